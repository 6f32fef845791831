/*
 * Shows the user's withdrawal history in a pull-to-refresh list. View setup fills the adapter from
 * the cached withdrawals. After that, every resume and every pull starts a network request. The
 * request's callback caches the result, replaces the adapter's rows and shows or hides the empty
 * image.
 */
package cn.ralravex.pp.activity.wall;

import android.view.View;

import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseTitleFragment;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.task.WithdrawListBeanTask;
import cn.ralravex.pp.helper.LoadingHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 */
public class WithdrawRecordFragment extends BaseTitleFragment implements PullToRefreshBase.OnRefreshListener {


    private PullToRefreshListView listView;
    private View emptyView;

    /**
     * Package-private so that WithdrawListCallback can push fresh results into it.
     */
    WithdrawRecordAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_withdraw_recorde;
    }

    @Override
    public void onResume() {
        // Each onResume() runs the base class first, then reloads the withdraw list from the server.
        super.onResume();
        loadWithdrawList();
    }

    private void loadWithdrawList() {

        // Each load builds a new task with its own callback, so every callback reads the bean from
        // the request it was created with.
        WithdrawListBeanTask task = new WithdrawListBeanTask(getActivity(), ApiRequests.withdrawListRequest(null));
        task.setCallback(new WithdrawListCallback(this, task));
        task.execute();

        // Attaches the loading helper to the running task and the list view.
        LoadingHelper.attach(task, listView, false);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        emptyView = findViewInRoot(R.id.iv_empty);
        listView = (PullToRefreshListView) findViewInRoot(R.id.lv_withdraw_list);
        adapter = new WithdrawRecordAdapter(this, context);
        listView.setAdapter(adapter);

        // Cached withdrawals fill the list first, so rows are shown until a request's callback
        // replaces them.
        ArrayList withdrawals = UserDataManager.getInstance(context).getWithdrawals();
        adapter.setItems(withdrawals);

        // A pull to refresh calls onRefresh(), which sends the same request again.
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadWithdrawList();
    }

    /**
     * Null and empty lists both show the empty image. The list view itself is never hidden here.
     */
    protected void updateEmptyView(List list) {
        if (list == null || list.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isTitleVisible() {
        // Returning false hides the base class title for this fragment.
        return false;
    }


}
