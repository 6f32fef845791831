/*
 * When the cache-only rank request succeeds, stores its parsed bean on the disciple rank activity
 * and then has the activity build its content view.
 */
package cn.ralravex.pp.activity.wall;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.model.DiscipleRank;
import cn.ralravex.pp.task.CacheOnlyBeanTask;

class DiscipleRankCallback implements TaskCallback {

    final DiscipleRankActivity activity;
    final CacheOnlyBeanTask request;

    DiscipleRankCallback(DiscipleRankActivity activity, CacheOnlyBeanTask request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        // Assigned first so that the rank is in place when initContentView() is called.
        activity.rank = (DiscipleRank) request.getBean();
        activity.initContentView();
    }

    @Override
    public void onFailure(Task task, Object result) {

    }
}
