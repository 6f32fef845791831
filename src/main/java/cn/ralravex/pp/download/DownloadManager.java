/*
 * Runs URL downloads on a pool of two daemon workers and tracks each URL as one DownloadEntry.
 * enqueue creates or resets the entry and hands a FetchRunnable to the pool. fetch then streams
 * the response into the file and reports to listeners through posts to the main thread. cancel,
 * pause and remove stop a worker by raising the entry's run number, which fetch checks before each
 * chunk. The entries and listeners maps are guarded by the manager's lock, and finished downloads
 * are saved in the "downloads" preferences as URL to path.
 */
package cn.ralravex.pp.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.briletia.common.util.EncryptUtil;
import cn.briletia.common.util.StringUtils;

/**
 * Downloads URLs over HTTP into the folders their requests name, a few at a time, one entry per
 * URL; a file is named by the MD5 of its URL. Listeners are told on the main thread. Finished
 * entries are kept in preferences, so their files are found again after a restart.
 */
public class DownloadManager {
    /**
     * One instance per process, made from the application context on first use.
     */
    private static DownloadManager instance;

    private final Map<String, DownloadEntry> entries = new HashMap<String, DownloadEntry>();
    private final Map<String, List<DownloadListener>> listeners =
            new HashMap<String, List<DownloadListener>>();
    /**
     * With two threads, at most two downloads run at once; later ones wait in the queue with
     * status WAITING.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, new DownloadThreadFactory());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SharedPreferences finished;

    private DownloadManager(Context context) {
        finished = context.getSharedPreferences("downloads", Context.MODE_PRIVATE);
        // Each saved pair maps a URL to a file path. The entry comes back as finished, with both
        // sizes taken from the file, which gives 0 when the file is gone.
        for (Map.Entry<String, ?> saved : finished.getAll().entrySet()) {
            DownloadEntry entry = new DownloadEntry(saved.getKey(), (String) saved.getValue());
            entry.status = DownloadEntry.FINISHED;
            entry.contentSize = entry.loadedSize = new File(entry.path).length();
            entries.put(entry.url, entry);
        }
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The entry of the URL, or null when it was never enqueued. */
    public synchronized DownloadEntry getEntry(String url) {
        return entries.get(url);
    }

    /** Pauses the URL's download (see {@link #cancel}); its entry, or null when there is none. */
    public synchronized DownloadEntry pause(String url) {
        cancel(url);
        return entries.get(url);
    }

    /** Starts the paused URL's download again; its entry, or null when there is none. */
    public synchronized DownloadEntry resume(String url) {
        DownloadEntry entry = entries.get(url);
        if (entry != null && entry.status == DownloadEntry.PAUSED) {
            // The folder is the parent of the old path, so the file name, made from the URL, comes
            // out the same. The download restarts from zero rather than continuing the partial
            // file.
            enqueue(new DownloadRequest(url, new File(entry.path).getParent()), true);
        }
        return entry;
    }

    /** The finished entry's file, or null when it isn't finished or its file is gone. */
    public File getFile(DownloadEntry entry) {
        if (entry == null || !entry.isLoadFinished()) {
            return null;
        }
        File file = new File(entry.path);
        return file.exists() ? file : null;
    }

    /** The listener hears about the URL's download until it finishes or fails. */
    public synchronized void addListener(String url, DownloadListener listener) {
        List<DownloadListener> list = listeners.get(url);
        if (list == null) {
            list = new ArrayList<DownloadListener>();
            listeners.put(url, list);
        }
        // A listener added twice is told only once.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * Queues the download; true when it is queued or already under way. force downloads again a
     * finished URL whose file is still there; without it that file is kept and false returned.
     */
    public synchronized boolean enqueue(DownloadRequest request, boolean force) {
        if (StringUtils.isEmpty(request.url)) {
            return false;
        }
        DownloadEntry entry = entries.get(request.url);
        // An entry that is already waiting or running keeps its worker, and no second worker is
        // queued.
        if (entry != null && (entry.status == DownloadEntry.WAITING
                || entry.status == DownloadEntry.RUNNING)) {
            return true;
        }
        // getFile also returns null for paused and failed entries, so only a finished entry whose
        // file still exists stops here.
        if (!force && getFile(entry) != null) {
            return false;
        }
        // From here on the entry is new, paused, failed, or finished and forced; all of these are
        // reset the same way.
        if (entry == null) {
            entry = new DownloadEntry(request.url, null);
            entries.put(request.url, entry);
        }
        entry.path = new File(request.dir, EncryptUtil.encrypt(request.url)).getPath();
        entry.status = DownloadEntry.WAITING;
        entry.contentSize = 0;
        entry.loadedSize = 0;
        // The saved record is cleared so that a restart never mistakes a partial or failed file
        // for a finished one.
        finished.edit().remove(entry.url).apply();
        // The new run number makes this start the only current one. For example, after enqueue
        // (run 1), cancel (run 2) and resume (run 3), the first worker holds 1 and stops at its
        // next check.
        executor.execute(new FetchRunnable(this, entry, ++entry.run));
        return true;
    }

    /** Stops the URL's download; its entry stays, paused, until it is enqueued again. */
    public synchronized void cancel(String url) {
        DownloadEntry entry = entries.get(url);
        if (entry != null && (entry.status == DownloadEntry.WAITING
                || entry.status == DownloadEntry.RUNNING)) {
            // Raising run stops the worker before its next chunk, or before it begins; the partial
            // file stays on disk.
            entry.run++;
            entry.status = DownloadEntry.PAUSED;
            // Listeners stay registered, because a paused download may be resumed.
            tell(entry, false);
        }
    }

    /** Stops the URL's download and forgets it, deleting its file. */
    public synchronized void remove(String url) {
        DownloadEntry entry = entries.remove(url);
        listeners.remove(url);
        if (entry != null) {
            // The worker also stops because the map no longer holds this entry. The listeners are
            // dropped without being told.
            entry.run++;
            finished.edit().remove(url).apply();
            if (entry.path != null) {
                new File(entry.path).delete();
            }
        }
    }

    private synchronized boolean isCurrent(DownloadEntry entry, int run) {
        // Both checks are needed. After remove and a fresh enqueue, the new entry counts from run
        // 1 again, so only the identity check stops a worker that still holds the old entry's run
        // 1.
        return entry.run == run && entries.get(entry.url) == entry;
    }

    /**
     * FetchRunnable calls this on a worker thread. The network and file work runs outside the lock
     * so that other calls are not held up.
     */
    void fetch(DownloadEntry entry, int run) {
        synchronized (this) {
            // If the entry was cancelled or removed while waiting in the queue, the worker ends
            // without telling anyone.
            if (!isCurrent(entry, run)) {
                return;
            }
            entry.status = DownloadEntry.RUNNING;
        }
        File file = new File(entry.path);
        HttpURLConnection connection = null;
        boolean done = false;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(entry.url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length, and listeners receive
            // that value as it is.
            entry.contentSize = connection.getContentLength();
            // Starting at 0 guarantees that the first chunk is always reported.
            long reported = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // When superseded, the worker leaves at once and changes neither the status
                    // nor the file. The finally blocks still close the streams and the connection.
                    if (!isCurrent(entry, run)) {
                        return;
                    }
                    out.write(buffer, 0, count);
                    entry.loadedSize += count;
                    long now = System.currentTimeMillis();
                    // Progress goes out at most once every 500 ms. The last bytes may go
                    // unreported, but the finished call follows.
                    if (now - reported >= 500) {
                        reported = now;
                        progress(entry, entry.loadedSize, entry.contentSize);
                    }
                }
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }
            done = true;
        } catch (IOException | RuntimeException e) {
            // told as failed below
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        synchronized (this) {
            // When superseded after the transfer, the newer start or the removal decides the
            // entry's state.
            if (!isCurrent(entry, run)) {
                return;
            }
            if (done) {
                entry.status = DownloadEntry.FINISHED;
                // The path is saved by URL so that the constructor finds the file again after a
                // restart.
                finished.edit().putString(entry.url, entry.path).apply();
            } else {
                entry.status = DownloadEntry.FAILED;
                // A failed start deletes its partial file.
                file.delete();
            }
            // Finished and failed both end the download, so the listeners are dropped after this
            // one call.
            tell(entry, true);
        }
    }

    private void progress(final DownloadEntry entry, final long loaded, final long size) {
        for (DownloadListener listener : listenersOf(entry.url, false)) {
            // Progress is posted from the worker to the same handler as the final tell, so
            // progress calls reach listeners before the finished or failed call.
            mainHandler.post(new ListenerRunnable(listener, entry, DownloadEntry.RUNNING, loaded, size));
        }
    }

    /** Tells the entry's status to its listeners; ended drops them afterwards. */
    private void tell(final DownloadEntry entry, boolean ended) {
        // The status is captured now, so the runnable reports this status even if it changes
        // before the main thread runs.
        final int status = entry.status;
        for (DownloadListener listener : listenersOf(entry.url, ended)) {
            mainHandler.post(new ListenerRunnable(listener, entry, status, 0, 0));
        }
    }

    private synchronized List<DownloadListener> listenersOf(String url, boolean drop) {
        // A copy is returned, and never null, so callers can loop outside the lock while the map
        // changes.
        List<DownloadListener> list = drop ? listeners.remove(url) : listeners.get(url);
        return list == null ? new ArrayList<DownloadListener>() : new ArrayList<DownloadListener>(list);
    }
}
