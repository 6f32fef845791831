/*
 * Shows the account's sign tasks in a pull-to-refresh list. Each onResume first shows the cached
 * signTaskList reply from HttpManager and then fetches it again, while a pull fetches it without
 * that first step. SignTaskLoadCallback passes the fetched list to showTasks and ends the refresh
 * animation. A tap on a task opens TaskDetailActivity with the task and its detail page address.
 */
package cn.ralravex.pp.activity.wall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralravex.pp.R;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.api.HttpManager;
import cn.ralravex.pp.model.DownloadTaskInfoList;
import cn.ralravex.pp.model.TaskInfoList;
import cn.ralravex.pp.task.SignTaskListBeanTask;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SignTaskListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Package-private so SignTaskLoadCallback can end the pull animation through it.
     */
    PullToRefreshListView refreshList;
    private View emptyView;
    /**
     * Raw list that the shown code only clears and refills, never replaces, so anything holding it
     * sees each new load.
     */
    List tasks = new ArrayList();
    private SignTaskAdapter adapter;
    private ListView listView;

    /**
     * Must run before showTasks or loadTasks, since the adapter and the empty view are only set
     * here.
     */
    private void initViews(View contentView) {
        refreshList = (PullToRefreshListView) contentView.findViewById(R.id.lv_container);
        emptyView = contentView.findViewById(R.id.iv_no_task);
        // The rows live in the inner ListView, so click positions count its header views too.
        listView = (ListView) refreshList.getRefreshableView();
        adapter = new SignTaskAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setupRefresh();
    }

    /**
     * A null list, meaning no cached reply or no bean, is treated like an empty one. The list is
     * cleared and redrawn before the empty image shows, so no stale rows stay under it.
     */
    void showTasks(DownloadTaskInfoList list) {
        if (list == null || list.isEmpty()) {
            tasks.clear();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            tasks.clear();
            tasks.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing while the fragment has no activity. With forceLoad false the cached reply is
     * shown at once, and in both cases a new fetch follows.
     */
    private void loadTasks(boolean forceLoad) {
        Activity ctx = getActivity();
        if (ctx != null) {
            SignTaskListBeanTask task = new SignTaskListBeanTask(ctx, ApiRequests.signTaskListRequest());
            if (!forceLoad) {
                // May be null when nothing is cached yet, and showTasks then shows the empty image
                // until the fetch returns.
                DownloadTaskInfoList tasks = (DownloadTaskInfoList) HttpManager.getCached(ApiRequests.signTaskListRequest());
                showTasks(tasks);
            }
            // The callback keeps the task, because it reads the reply from the task's bean rather
            // than from the callback's result.
            task.setCallback(new SignTaskLoadCallback(this, task));
            task.execute();
        }
    }

    private void setupRefresh() {
        refreshList.getLoadingLayoutProxy().setPullLabel("\u4e0b\u62c9\u67e5\u8be2");
        refreshList.getLoadingLayoutProxy().setRefreshingLabel("\u52aa\u529b\u67e5\u8be2\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85");
        refreshList.getLoadingLayoutProxy().setReleaseLabel("\u91ca\u653e\u5f00\u59cb\u67e5\u8be2");
        // A pull goes through SignTaskRefreshListener to refreshTasks, which forces a load.
        refreshList.setOnRefreshListener(new SignTaskRefreshListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the container passed in is not used.
        View root = View.inflate(getActivity(), R.layout.fragment_download_task_list, null);
        initViews(root);
        return root;
    }

    protected void refreshTasks() {
        loadTasks(true);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Turns the list position into an adapter index. For example, with one header, position 3
        // becomes item 2.
        int realIndex = position - listView.getHeaderViewsCount();
        Object tag = adapter.getItem(realIndex);
        if (tag instanceof TaskInfoList.TaskInfo) {
            TaskInfoList.TaskInfo info = (TaskInfoList.TaskInfo) tag;
            Intent intent = new Intent();
            // Together with SINGLE_TOP, an open TaskDetailActivity is brought back and reused
            // instead of being stacked again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(getActivity(), TaskDetailActivity.class);
            intent.putExtra("extra_task", info);
            // The detail page address ends with the task's id.
            String url = "http://mk.taskwall.example/coupon3.7/view/android/fast/index.php/download/taskDetail?task_id=" + info.getTask_id();
            intent.putExtra("extra_url", url);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is shown from cache and then fetched
        // again.
        loadTasks(false);
    }
}
