/*
 * Runs one download on a FileCache worker thread. When a callback was given, it posts the result
 * to the main thread through a FileCacheFinishRunnable.
 */
package cn.briletia.common.io;

import java.io.File;

class FileCacheRunnable implements Runnable {
    final FileCache cache;
    final String url;
    final DownloadCallback callback;

    FileCacheRunnable(FileCache cache, String url, DownloadCallback callback) {
        this.cache = cache;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        File file = cache.fetch(url);
        // With a null callback nothing is posted, but the file is still fetched and cached.
        if (callback != null) {
            cache.mainHandler.post(new FileCacheFinishRunnable(callback, url, file));
        }
    }
}
