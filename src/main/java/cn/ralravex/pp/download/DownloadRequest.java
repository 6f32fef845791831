/*
 * Pairs a URL with the folder its file goes into; DownloadManager reads both fields directly.
 */
package cn.ralravex.pp.download;

/** A URL to download into a folder. */
public class DownloadRequest {
    final String url;
    final String dir;

    public DownloadRequest(String url, String dir) {
        this.url = url;
        this.dir = dir;
    }

    /** TaskManager marks a task's big image with the flag; nothing here acts on it. */
    public DownloadRequest(String url, String dir, boolean bigFile) {
        this(url, dir);
    }
}
