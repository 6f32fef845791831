/*
 * Runs on the main thread to hand one background result to Task.finish.
 */
package cn.briletia.common.task;

class TaskFinishRunnable implements Runnable {
    final Task task;
    final Object value;

    TaskFinishRunnable(Task task, Object value) {
        this.task = task;
        this.value = value;
    }

    @Override
    public void run() {
        task.finish(value);
    }
}
