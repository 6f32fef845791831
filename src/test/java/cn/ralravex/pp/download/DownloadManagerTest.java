/*
 * Drives the app's DownloadManager against a JDK HttpServer on a free loopback port that serves
 * only /a.gif, so one download succeeds and one fails. The listener appends "finished" or "failed"
 * to told. awaitTold pumps the main looper until the expected number of callbacks has arrived, so
 * the test checks both the outcome of each download and the order in which the listener heard of
 * them.
 */
package cn.ralravex.pp.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private final List<String> told = new ArrayList<String>();

    private final DownloadListener listener = new DownloadListener() {
        public void onDownloadFinished(DownloadEntry entry) {
            told.add("finished");
        }

        public void onDownloadProgress(DownloadEntry entry, long downloaded, long size) {
        }

        public void onDownloadFailed(DownloadEntry entry) {
            told.add("failed");
        }

        public void onDownloadPaused(DownloadEntry entry) {
        }
    };

    @Test
    public void downloadsToFinishedAndReportsFailure() throws Exception {
        byte[] body = "gif bytes".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back from getAddress when the
        // base URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path has a handler, so a request for any other path gets the server's 404
        // response; that is how the second download fails.
        server.createContext("/a.gif", exchange -> {
            // The declared length is the body's 9 bytes, so the response is complete once they are
            // written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/gifs";
            DownloadManager manager = DownloadManager.getInstance(RuntimeEnvironment.getApplication());

            manager.addListener(base + "/a.gif", listener);
            manager.enqueue(new DownloadRequest(base + "/a.gif", dir), true);
            awaitTold(1);
            DownloadEntry entry = manager.getEntry(base + "/a.gif");
            assertEquals(9, entry.getStatus());
            File file = manager.getFile(entry);
            assertNotNull(file);
            assertEquals("gif bytes", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

            manager.addListener(base + "/missing.gif", listener);
            manager.enqueue(new DownloadRequest(base + "/missing.gif", dir), true);
            awaitTold(2);
            assertEquals("[finished, failed]", told.toString());
            DownloadEntry failed = manager.getEntry(base + "/missing.gif");
            assertEquals(4, failed.getStatus());
            // A failed download yields no file from getFile.
            assertNull(manager.getFile(failed));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Waits up to 10 s, sleeping 20 ms between main-looper runs. On timeout it returns quietly,
     * and the assertions that follow fail instead.
     */
    private void awaitTold(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (told.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
