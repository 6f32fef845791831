/*
 * Downloads URLs on two daemon worker threads and stores each body under a "files" folder in the
 * cache directory. Each file is named by the hex MD5 of its URL, so the same URL always maps to
 * the same file. download queues a FileCacheRunnable, which calls fetch off the main thread and
 * posts the result back through mainHandler. fetch writes into a ".part" file and renames it only
 * after a complete 200 reply, so getFile never returns a half-written download. fileOf reads
 * CommonLib's context, so CommonLib.init must run before any call.
 */
package cn.briletia.common.io;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.briletia.common.core.CommonLib;
import cn.briletia.common.util.EncryptUtil;

/** Files fetched over HTTP, kept under the app's cache folder by the MD5 of their URL. */
public final class FileCache {
    private static final FileCache INSTANCE = new FileCache();
    private final ExecutorService executor = Executors.newFixedThreadPool(2, new FileCacheThreadFactory());
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FileCache() {
    }

    public static FileCache getInstance() {
        return INSTANCE;
    }

    /** The cached file of the URL, or null when it has not been downloaded. */
    public File getFile(String url) {
        File file = fileOf(url);
        return file.isFile() ? file : null;
    }

    /** Downloads the URL into the cache in the background; the callback may be null. */
    public void download(final String url, final DownloadCallback callback) {
        executor.execute(new FileCacheRunnable(this, url, callback));
    }

    /**
     * Returns an existing file at once without touching the network; otherwise it downloads and
     * returns null for any non-200 status, I/O or runtime error, or failed rename.
     */
    File fetch(String url) {
        File file = fileOf(url);
        if (file.isFile()) {
            return file;
        }
        // The download goes to a sibling ".part" file first, so the final name exists only once
        // the whole body has been written.
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = connection.getInputStream();
                    out = new FileOutputStream(part);
                    StreamUtils.copy(in, out);
                } finally {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                }
            } finally {
                connection.disconnect();
            }
            return part.renameTo(file) ? file : null;
        } catch (IOException | RuntimeException e) {
            // Removes a partly written ".part" file so a failed download leaves nothing behind
            // under the final name.
            part.delete();
            return null;
        }
    }

    private File fileOf(String url) {
        Context context = CommonLib.getContext();
        // getExternalCacheDir returns null when external storage is unavailable, and the internal
        // cache directory is used instead.
        File root = context.getExternalCacheDir();
        File dir = new File(root != null ? root : context.getCacheDir(), "files");
        dir.mkdirs();
        return new File(dir, EncryptUtil.encrypt(url));
    }
}
