/*
 * Carries an entry and the run number it was queued with into the pool, so fetch can tell whether
 * this start is still the latest.
 */
package cn.ralravex.pp.download;

/** One start of an entry's download, on a worker thread. */
class FetchRunnable implements Runnable {
    final DownloadManager manager;
    final DownloadEntry entry;
    final int run;

    FetchRunnable(DownloadManager manager, DownloadEntry entry, int run) {
        this.manager = manager;
        this.entry = entry;
        this.run = run;
    }

    @Override
    public void run() {
        manager.fetch(entry, run);
    }
}
