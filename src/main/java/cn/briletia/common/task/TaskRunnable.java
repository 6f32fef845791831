/*
 * Runs the task's work on a pool thread and posts the result to the main thread.
 */
package cn.briletia.common.task;

class TaskRunnable implements Runnable {
    final Task task;

    TaskRunnable(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        Object value;
        try {
            value = task.doInBackground(new Void[0]);
        } catch (Throwable t) {
            // Any throwable becomes the Integer -1, a failure result, so finish always runs.
            value = -1;
        }
        task.mainHandler.post(new TaskFinishRunnable(task, value));
    }
}
