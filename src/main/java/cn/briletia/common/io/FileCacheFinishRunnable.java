/*
 * Carries one download's URL and file to the main thread, where run hands them to the callback;
 * the file is null on failure.
 */
package cn.briletia.common.io;

import java.io.File;

class FileCacheFinishRunnable implements Runnable {
    final DownloadCallback callback;
    final String url;
    final File file;

    FileCacheFinishRunnable(DownloadCallback callback, String url, File file) {
        this.callback = callback;
        this.url = url;
        this.file = file;
    }

    @Override
    public void run() {
        callback.onFinished(url, file);
    }
}
