/*
 * Shows the user's detail records in a pull-to-refresh list. onInitView first fills the list from
 * the UserDataManager cache and toggles the empty placeholder to match. A pull starts a
 * DetailListBeanTask whose DetailListCallback receives this fragment and the task, and
 * LoadingHelper ties the running task to the list view.
 */
package cn.ralravex.pp.activity.wall;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.BaseTitleFragment;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.helper.LoadingHelper;
import cn.ralravex.pp.task.DetailListBeanTask;

public class IncomeRecordFragment extends BaseTitleFragment implements PullToRefreshBase.OnRefreshListener {
    protected IncomeRecordAdapter adapter;
    private PullToRefreshListView listView;
    private View emptyView;

    /**
     * Wires the callback before execute so the result has somewhere to go, then attaches
     * LoadingHelper to listView once the task has started.
     */
    private void loadIncomeRecords() {
        DetailListBeanTask dloader = new DetailListBeanTask(getActivity(), ApiRequests.getDetailListRequest(null));
        dloader.setCallback(new DetailListCallback(this, dloader));
        dloader.execute();
        LoadingHelper.attach(dloader, listView, false);
    }

    @Override
    public boolean isTitleVisible() {
        return false;
    }

    /**
     * Reads the cache through loadCachedIncome, which also refreshes the adapter as a side effect;
     * a null or empty list shows emptyView, anything else hides it.
     */
    protected void updateEmptyView() {
        List items = loadCachedIncome();
        if (items == null || items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the cached details and, once the adapter exists, pushes them into it; before
     * onInitView creates the adapter only the list is returned.
     */
    protected List loadCachedIncome() {
        // Load cache
        UserDataManager manager = UserDataManager.getInstance(context);
        ArrayList items = manager.getDetails();
        if (adapter != null) {
            adapter.setItems(items);
        }
        return items;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        listView = (PullToRefreshListView) findViewInRoot(R.id.lv_income_list);
        emptyView = findViewInRoot(R.id.iv_empty);
        // The adapter must exist before updateEmptyView runs so the cached items reach it on first
        // display.
        adapter = new IncomeRecordAdapter(this, context);
        listView.setAdapter(adapter);
        updateEmptyView();
        // The refresh listener is set last, so pulls are handled only after the views and adapter
        // are ready.
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadIncomeRecords();
    }

    @Override
    protected int getLayoutResId() {
        return cn.ralravex.pp.R.layout.fragment_income_recorde;
    }
}
