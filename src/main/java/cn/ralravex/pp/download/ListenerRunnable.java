/*
 * Delivers one download event to one listener on the main thread, choosing the callback from the
 * status it was built with.
 */
package cn.ralravex.pp.download;

/** Tells a listener, on the main thread, the progress (status running) or the status of an entry. */
class ListenerRunnable implements Runnable {
    final DownloadListener listener;
    final DownloadEntry entry;
    final int status;
    final long loaded;
    final long size;

    ListenerRunnable(DownloadListener listener, DownloadEntry entry, int status, long loaded, long size) {
        this.listener = listener;
        this.entry = entry;
        this.status = status;
        this.loaded = loaded;
        this.size = size;
    }

    @Override
    public void run() {
        // RUNNING carries the byte counts from progress; tell passes 0 for both counts.
        if (status == DownloadEntry.RUNNING) {
            listener.onDownloadProgress(entry, loaded, size);
        } else if (status == DownloadEntry.FINISHED) {
            listener.onDownloadFinished(entry);
        } else if (status == DownloadEntry.FAILED) {
            listener.onDownloadFailed(entry);
        } else {
            // Every other status goes to onDownloadPaused; tell sends such a status only after
            // cancel has set PAUSED.
            listener.onDownloadPaused(entry);
        }
    }
}
