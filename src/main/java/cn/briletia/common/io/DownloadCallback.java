/*
 * Callback through which FileCache reports how one download ended.
 */
package cn.briletia.common.io;

import java.io.File;

/** Told on the main thread when a download ends: the file, or null when it failed. */
public interface DownloadCallback {
    void onFinished(String url, File file);
}
