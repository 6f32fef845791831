package cn.ralravex.pp.activity.wall;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.o;

class DownloadTaskRefreshListener implements o {
    final DownloadTaskFragment fragment;

    DownloadTaskRefreshListener(DownloadTaskFragment downloadTaskFragment) {
        this.fragment = downloadTaskFragment;
    }

    @Override
    public void a(PullToRefreshBase refreshView) {
        fragment.refreshTasks();
    }
}
