/*
 * Holds the state of one URL's download, which DownloadManager's worker threads and the main
 * thread share. Most fields are volatile because a worker writes them while listeners read them on
 * another thread.
 */
package cn.ralravex.pp.download;

/** The state of one URL's download and the file it goes to. */
public class DownloadEntry {
    public static final int WAITING = 1;
    public static final int RUNNING = 2;
    public static final int PAUSED = 3;
    public static final int FAILED = 4;
    public static final int FINISHED = 9;

    /**
     * url is the key of DownloadManager's maps and never changes. run is read and changed only
     * inside DownloadManager's synchronized code, which is why it is the one field without
     * volatile.
     */
    final String url;
    /**
     * path is set again at every start, from the request's folder.
     */
    volatile String path;
    volatile int status;
    volatile long contentSize;
    /**
     * loadedSize is reset to 0 at each start, because every start writes the file from the
     * beginning.
     */
    volatile long loadedSize;
    /** Counts the starts; a worker whose start is no longer the latest stops. */
    int run;

    DownloadEntry(String url, String path) {
        this.url = url;
        this.path = path;
    }

    /** 1 waiting, 2 running, 3 paused, 4 failed, 9 finished. */
    public int getStatus() {
        return status;
    }

    public String getPath() {
        return path;
    }

    public long getContentSize() {
        return contentSize;
    }

    public long getLoadedSize() {
        return loadedSize;
    }

    public boolean isLoadFinished() {
        return status == FINISHED;
    }

    /** A failed download keeps nothing: its partial file is deleted. */
    public boolean isFailed() {
        return status == FAILED;
    }
}
