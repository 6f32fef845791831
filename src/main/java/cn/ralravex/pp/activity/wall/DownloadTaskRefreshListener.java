package cn.ralravex.pp.activity.wall;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class DownloadTaskRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final DownloadTaskFragment fragment;

    DownloadTaskRefreshListener(DownloadTaskFragment downloadTaskFragment) {
        this.fragment = downloadTaskFragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        fragment.refreshTasks();
    }
}
