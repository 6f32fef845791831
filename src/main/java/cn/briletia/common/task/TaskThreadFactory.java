/*
 * Makes the "Task" daemon threads of Task's shared pool, which never keep the process alive.
 */
package cn.briletia.common.task;

import java.util.concurrent.ThreadFactory;

class TaskThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "Task");
        thread.setDaemon(true);
        return thread;
    }
}
