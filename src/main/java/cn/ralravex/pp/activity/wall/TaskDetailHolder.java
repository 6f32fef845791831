/*
 * Holds a reference to the task detail activity and no other state.
 */
package cn.ralravex.pp.activity.wall;

public class TaskDetailHolder {

    final TaskDetailActivity activity;

    public TaskDetailHolder(TaskDetailActivity activity) {
        this.activity = activity;
    }
}
