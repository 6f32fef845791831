/*
 * When the withdraw list request succeeds, caches the parsed list, shows it in the fragment's
 * adapter and updates the empty view from the same list.
 */
package cn.ralravex.pp.activity.wall;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.WithdrawList;
import cn.ralravex.pp.task.WithdrawListBeanTask;

class WithdrawListCallback implements TaskCallback {

    final WithdrawRecordFragment fragment;
    final WithdrawListBeanTask request;

    WithdrawListCallback(WithdrawRecordFragment fragment, WithdrawListBeanTask request) {
        this.fragment = fragment;
        this.request = request;
    }


    @Override
    public void onSuccess(Task task, Object result) {
        // If the bean is null, setItems() ignores it and the adapter keeps its old rows, while
        // updateEmptyView() shows the empty image.
        WithdrawList list = (WithdrawList) request.getBean();
        UserDataManager.getInstance(fragment.context).updateWithdrawals(list);
        fragment.adapter.setItems(list);
        fragment.updateEmptyView(list);
    }

    @Override
    public void onFailure(Task task, Object result) {

    }
}
