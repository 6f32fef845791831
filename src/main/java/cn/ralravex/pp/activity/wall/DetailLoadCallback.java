/*
 * When a detail-list load succeeds, the result is stored in UserDataManager. Each
 * IncomeRecordFragment among RecordesActivity's first four fragments is then asked to refresh its
 * empty view. Failures are ignored.
 */
package cn.ralravex.pp.activity.wall;

import android.support.v4.app.Fragment;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.DetailList;
import cn.ralravex.pp.task.DetailListBeanTask;

class DetailLoadCallback implements TaskCallback {
    
    final RecordesActivity activity;
    final DetailListBeanTask request;
    
    DetailLoadCallback(RecordesActivity activity, DetailListBeanTask request) {
        this.activity = activity;
        this.request = request;
    }
    @Override
    public void onSuccess(Task task, Object result) {
        DetailList details = (DetailList) request.getBean();
        UserDataManager.getInstance(activity).updateDetails(details);
        // Indices 0 to 3 are checked. Anything that is not an IncomeRecordFragment, including
        // null, is skipped.
        for (int i = 0; i < 4; i++) {
            Fragment fragment = activity.getFragment(i);
            if(fragment instanceof IncomeRecordFragment){
                ((IncomeRecordFragment)fragment).updateEmptyView();
            }
        }
    }
    @Override
    public void onFailure(Task task, Object result) {
        
    }
}
