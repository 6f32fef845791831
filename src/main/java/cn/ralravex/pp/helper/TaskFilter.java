/*
 * Keeps only the tasks whose app, identified by bundle_id, is not on the device, leaving the input
 * list untouched.
 */
package cn.ralravex.pp.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.briletia.common.util.AppUtils;
import cn.ralravex.pp.model.TaskInfoList.TaskInfo;

public final class TaskFilter {
    private TaskFilter() {
    }

    /** A new list of the tasks whose app is not installed yet; empty for null. */
    public static List<TaskInfo> filterPendingInstall(Context context, List<TaskInfo> tasks) {
        // A fresh list is returned every time, so a null or empty input gives an empty list and
        // never null.
        List<TaskInfo> pending = new ArrayList<TaskInfo>();
        if (tasks != null) {
            for (TaskInfo task : tasks) {
                // Tasks are checked one by one and keep their original order in the result.
                if (!AppUtils.isInstalled(context, task.bundle_id)) {
                    pending.add(task);
                }
            }
        }
        return pending;
    }
}
