/*
 * Ends a sign task fetch started by SignTaskListFragment. On success it passes the loader's bean
 * to showTasks, and on either outcome it stops the pull-to-refresh animation.
 */
package cn.ralravex.pp.activity.wall;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.model.DownloadTaskInfoList;
import cn.ralravex.pp.task.SignTaskListBeanTask;

class SignTaskLoadCallback implements TaskCallback {
    final SignTaskListFragment fragment;
    final SignTaskListBeanTask loader;

    SignTaskLoadCallback(SignTaskListFragment fragment, SignTaskListBeanTask loader) {
        this.fragment = fragment;
        this.loader = loader;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        // The result argument is ignored; the list is read from the loader's bean.
        DownloadTaskInfoList tasks = (DownloadTaskInfoList) loader.getBean();
        fragment.showTasks(tasks);
        fragment.refreshList.onRefreshComplete();
    }

    @Override
    public void onFailure(Task task, Object result) {
        // A failed fetch only stops the animation and leaves the shown list as it was.
        fragment.refreshList.onRefreshComplete();
    }
}
