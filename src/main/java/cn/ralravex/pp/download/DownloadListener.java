/*
 * Callbacks that DownloadManager posts through a main-looper handler as a download progresses,
 * finishes, fails or is paused.
 */
package cn.ralravex.pp.download;

/** Told on the main thread how the download of a URL goes. */
public interface DownloadListener {
    void onDownloadFinished(DownloadEntry entry);

    void onDownloadProgress(DownloadEntry entry, long downloaded, long size);

    void onDownloadFailed(DownloadEntry entry);

    void onDownloadPaused(DownloadEntry entry);
}
