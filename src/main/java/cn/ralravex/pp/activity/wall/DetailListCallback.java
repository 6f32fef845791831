/*
 * Handles an income detail request. On success it stores the fetched list in the user data cache
 * and asks the fragment to refresh its empty view.
 */
package cn.ralravex.pp.activity.wall;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.model.DetailList;
import cn.ralravex.pp.task.DetailListBeanTask;

class DetailListCallback implements TaskCallback {

    final IncomeRecordFragment fragment;
    final DetailListBeanTask request;

    DetailListCallback(IncomeRecordFragment fragment, DetailListBeanTask request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        DetailList list = (DetailList) request.getBean();
        // Only the cache is written here. No adapter is updated directly from this callback.
        cn.ralravex.pp.cache.UserDataManager.getInstance(fragment.context).updateDetails(list);
        fragment.updateEmptyView();
    }

    /**
     * Failures are ignored, so the cache and the view stay as they were.
     */
    @Override
    public void onFailure(Task task, Object result) {

    }
}
