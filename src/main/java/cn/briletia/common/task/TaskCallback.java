/*
 * Both methods receive the task itself, so one callback can tell apart several tasks.
 */
package cn.briletia.common.task;

/**
 * Told on the main thread how a {@link Task} ended: onSuccess when its result is 1, onFailure with
 * the result otherwise.
 */
public interface TaskCallback {
    void onSuccess(Task task, Object result);

    void onFailure(Task task, Object result);
}
