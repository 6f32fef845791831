/*
 * When the cache-first download task request succeeds, takes its parsed bean as a download task
 * list and hands it to the fragment's showTasks(). Failures are ignored.
 */
package cn.ralravex.pp.activity.wall;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.model.DownloadTaskInfoList;
import cn.ralravex.pp.task.CacheFirstBeanTask;

class DownloadTaskCallback implements TaskCallback {

    final DownloadTaskListFragment fragment;
    final CacheFirstBeanTask request;

    DownloadTaskCallback(DownloadTaskListFragment fragment, CacheFirstBeanTask request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public void onSuccess(Task task, Object object) {
        // The result argument is unused. The data comes from the request object captured at
        // construction.
        DownloadTaskInfoList taskList = (DownloadTaskInfoList) request.getBean();
        fragment.showTasks(taskList);
    }

    @Override
    public void onFailure(Task task, Object object) {

    }
}
