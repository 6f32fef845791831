/*
 * Helpers for Task that accept null: they cancel a task that may not exist and ask whether a task
 * has stopped.
 */
package cn.ralravex.pp.helper;

import cn.briletia.common.task.Task;

/** Task checks that take a task not made yet (null). */
public final class AsyncTaskUtils {
    private AsyncTaskUtils() {
    }

    public static void cancelQuietly(Task task) {
        if (task != null) {
            task.cancel();
        }
    }

    /** True when there is no task, or it finished or was cancelled. */
    public static boolean isTaskDone(Task task) {
        // A task that was never created counts as done, so a new one may be started.
        return task == null || task.isFinished() || task.isCancelled();
    }
}
