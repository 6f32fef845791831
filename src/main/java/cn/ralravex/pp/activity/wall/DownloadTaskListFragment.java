/*
 * Lists download tasks in a pull-to-refresh list. Each onResume shows the cached list at once and
 * requests a fresh one, while a pull requests without the cache; DownloadTaskCallback receives the
 * outcome, and showTasks filters rows through TaskFilter into the shared tasks list that
 * DownloadTaskAdapter reads. Clicking a task needs a bound phone from the cached UserMoney:
 * without one a bind dialog appears, otherwise the task opens as a web page or in
 * TaskDetailActivity.
 */
package cn.ralravex.pp.activity.wall;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.briletia.common.util.LogUtil;
import cn.briletia.common.util.StringUtils;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.WebViewActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.api.HttpManager;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.DownloadTaskInfoList;
import cn.ralravex.pp.model.TaskInfoList.TaskInfo;
import cn.ralravex.pp.model.UserMoney;
import cn.ralravex.pp.task.CacheFirstBeanTask;
import cn.ralravex.pp.helper.LoadingHelper;
import cn.ralravex.pp.helper.TaskFilter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 任务列表
 */
public class DownloadTaskListFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
    /**
     * DownloadTaskAdapter reads rows from this list directly. Any change to it must be followed by
     * notifyDataSetChanged.
     */
    final List tasks = new ArrayList<>();
    private PullToRefreshListView listView;
    /**
     * The ListView inside listView; its header count offsets click positions.
     */
    private ListView list;
    private View emptyView;

    private DownloadTaskAdapter adapter;
    /**
     * Null before the first onResume, which onItemClick treats the same as having no phone.
     */
    private UserMoney userMoney;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent, so no container applies layout params from the XML root.
        View rootView = View.inflate(getActivity(), R.layout.fragment_download_task_list, null);

        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_container);
        emptyView = rootView.findViewById(R.id.iv_no_task);
        // The adapter and click listener sit on the inner ListView, so click positions include its
        // header rows.
        list = listView.getRefreshableView();
        // The adapter gets the fragment so it can read tasks.
        adapter = new DownloadTaskAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        // Pull-to-refresh calls back into onRefresh(), which reloads without showing the cache first.
        LoadingHelper.attach(listView, this, null);
    }

    /**
     * Same as a pull: loads without showing the cache first.
     */
    protected void refresh() {
        loadTasks(true);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        refresh();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Subtracts the header count to get the adapter position. An out-of-range result (a header
        // or footer row) opens nothing.
        Object object = adapter.getItem(position - list.getHeaderViewsCount());
        // Rows that are not TaskInfo are ignored; e.g. with one header, a tap on position 1 reads
        // item 0.
        if (object instanceof TaskInfo) {
            // A task opens only when a phone number is known. If userMoney is missing or has no
            // phone, the bind dialog shows instead.
            if (userMoney == null || StringUtils.isEmpty(userMoney.phone)) {
                showBindPhoneDialog();
                return;
            }
            TaskInfo model = (TaskInfo) object;
            Intent intent = new Intent();
            // CLEAR_TOP with SINGLE_TOP brings back an existing instance of the target activity
            // instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // types 3 and 5 open as web pages
            if (model.type == 3 || model.type == 5) {
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("extra_url", model.url);
                LogUtil.debug(" model.url===" + model.url);
            } else {
                intent.setClass(getActivity(), TaskDetailActivity.class);
                // All other types open TaskDetailActivity with the task itself and a detail URL
                // built from its task id.
                intent.putExtra("extra_task", model);
                intent.putExtra("extra_url", "http://tasks.example/coupon3.7/view/android/fast/index.php/download/taskDetail?task_id=" + model.getTask_id());
            }
            // The flags added above apply to both targets.
            startActivity(intent);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tasks load before userMoney is re-read; both happen in the same onResume call, so any
        // later click sees the fresh value.
        loadTasks(false);
        // Re-read on each onResume(), so the phone check uses the latest cached value.
        userMoney = UserDataManager.getInstance(getActivity()).getUserMoney();
    }

    /**
     * is_click is true for a pull to refresh. Otherwise the cached list is shown at once, before
     * the request runs.
     */
    private void loadTasks(boolean is_click) {
        // Each call builds a new task, and the cache lookup below uses its own freshly built
        // request.
        CacheFirstBeanTask task = new CacheFirstBeanTask(getActivity(), ApiRequests.downloadTaskListRequest());
        if (!is_click) {
            // Shown before the request starts, so the old list appears while the new one loads.
            DownloadTaskInfoList taskList = (DownloadTaskInfoList) HttpManager.getCached(ApiRequests.downloadTaskListRequest());
            showTasks(taskList);
        }
        task.setCallback(new DownloadTaskCallback(this, task));
        LoadingHelper.attach(task, listView, false);
        task.execute();
    }

    /**
     * Called with the cached list from loadTasks; it replaces all rows each time rather than
     * appending.
     */
    void showTasks(DownloadTaskInfoList taskList) {
        // The rows are whatever TaskFilter.filterPendingInstall returns for this list. A null or
        // empty result clears the rows and shows the empty image.
        List list = TaskFilter.filterPendingInstall(getActivity(), taskList);
        if (list == null || list.isEmpty()) {
            tasks.clear();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        // Hides the empty image before filling, and clears then refills tasks so rows from an
        // earlier load never linger.
        emptyView.setVisibility(View.GONE);
        tasks.clear();
        tasks.addAll(list);
        // Notifying after the refill keeps the adapter's count in step with tasks.
        adapter.notifyDataSetChanged();

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            TaskInfo taskModel = (TaskInfo) iterator.next();
        }
    }


    /**
     * 点击列表项，若未绑定手机
     */

    private void showBindPhoneDialog() {
        // The dialog is built only when getActivity() is non-null and shown only when it is not finishing.
        if (getActivity() != null) {
            // A new builder and dialog on each call, so a second tap shows another dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("绑定手机号");
            View v = View.inflate(getActivity(), R.layout.dialog_message_view, null);
            builder.setView(v);
            builder.setNegativeButton("取消", null);
            // Only the positive button opens the binding screen. Cancel just closes the dialog.
            builder.setPositiveButton("去绑定", new BindPhoneClickListener(this));

            if (!getActivity().isFinishing()) {
                builder.create().show();
            }
        }
    }
}
