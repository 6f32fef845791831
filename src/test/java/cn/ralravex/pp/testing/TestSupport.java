/*
 * A shared JUnit rule and wait helpers for the app's Robolectric tests. Before each test the rule
 * starts the stub server, clears every listed singleton and runs AppInitializer on the current
 * Application; after each test it clears the singletons again. The wait helpers all pump the main
 * looper between short sleeps, so work finished on background threads can post its results to the
 * main thread. The helpers differ only in when they stop.
 */
package cn.ralravex.pp.testing;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.briletia.common.task.Task;
import cn.ralravex.pp.AppInitializer;
import cn.ralravex.pp.stub.StubServer;

/**
 * What the app's tests share: the stub server, fresh singletons for each test set up as the app
 * does at start (the app's managers outlive a test's Application in one JVM), and waiting for background work to reach the main
 * thread. Use as `@Rule public TestSupport app = new TestSupport();`.
 */
public class TestSupport extends ExternalResource {
    /**
     * Fully qualified names of the app's singleton classes. Each name must load, or
     * resetSingletons throws; a singleton that is not listed keeps the instance built on an
     * earlier Application.
     */
    private static final String[] SINGLETONS = {
            "cn.briletia.share.ShareManager", "cn.briletia.common.location.LocationService",
            "cn.ralravex.pp.dao.DBHelper", "cn.ralravex.pp.cache.ShortcutManager",
            "cn.ralravex.pp.cache.BannerManager", "cn.ralravex.pp.cache.UserDataManager",
            "cn.ralravex.pp.cache.DownloadManager", "cn.ralravex.pp.cache.WallpaperManager",
            "cn.ralravex.pp.cache.TaskManager", "cn.ralravex.pp.cache.DistrictManager",
            "cn.ralravex.pp.cache.WeatherManager", "cn.ralravex.pp.cache.AdvertManager",
            "cn.ralravex.pp.cache.JokeManager", "cn.ralravex.pp.helper.StartupHelper",
            "cn.ralravex.pp.helper.PushRegIdCache", "cn.ralravex.pp.helper.ShareHelper",
            "cn.ralravex.pp.widget.ShakeToast", "cn.ralravex.pp.download.DownloadManager"};

    @Override
    protected void before() throws Throwable {
        StubServer.ensureStarted();
        // the Application was set up with the singletons a previous test may have left: do it again
        resetSingletons();
        AppInitializer.init(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        resetSingletons();
    }

    /** Drops every app singleton so the next use builds it on the current Application. */
    public static void resetSingletons() {
        for (String name : SINGLETONS) {
            try {
                Class<?> cls = Class.forName(name);
                for (Field field : cls.getDeclaredFields()) {
                    // Only static, non-final fields typed as the class itself are cleared; this is
                    // how the instance holder is told apart from constants and other static state.
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && field.getType() == cls) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                // A listed class that cannot be found, or a field that cannot be set, stops the
                // test with an IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper (and lets background work finish) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // The limit is ten seconds. The looper runs before each check so results posted from
        // background threads are seen, and a timeout fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for the app");
    }

    /** Runs the main looper until every background task that was started has finished. */
    public static void awaitTasks() {
        try {
            // Task keeps its pool in a static EXECUTOR field, which is read by reflection and cast
            // to ThreadPoolExecutor.
            Field field = Task.class.getDeclaredField("EXECUTOR");
            field.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
            // Equal counts mean every task submitted so far has finished; the last looper run then
            // delivers any result posted by the final task.
            await(() -> pool.getTaskCount() == pool.getCompletedTaskCount());
            ShadowLooper.idleMainLooper();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and the background work for the given time. */
    public static void settle(long millis) {
        // Unlike await, this always runs for the whole time, then idles the looper once more for
        // work posted during the last sleep.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
