/*
 * Supplies the worker threads for DownloadManager's executor, each named after the manager.
 */
package cn.ralravex.pp.download;

import java.util.concurrent.ThreadFactory;

/** The download workers: daemon threads, so they keep no process alive. */
class DownloadThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "DownloadManager");
        thread.setDaemon(true);
        return thread;
    }
}
