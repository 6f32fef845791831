/*
 * Makes FileCache's worker threads, named "FileCache" and set as daemons so they never keep the
 * process alive.
 */
package cn.briletia.common.io;

import java.util.concurrent.ThreadFactory;

class FileCacheThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "FileCache");
        thread.setDaemon(true);
        return thread;
    }
}
