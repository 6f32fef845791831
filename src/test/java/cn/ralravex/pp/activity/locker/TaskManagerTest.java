/*
 * Checks that TaskManager and WallpaperManager fetch, store and send their data through the stub
 * server, and reads the results back from the DAOs and from DownloadManager entries. Their work
 * finishes off the test thread. Each check therefore polls with TestSupport.await, or waits a
 * fixed time with settle where the point is that nothing arrives.
 */
package cn.ralravex.pp.activity.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.api.HttpManager;
import cn.ralravex.pp.cache.TaskManager;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.cache.WallpaperManager;
import cn.ralravex.pp.dao.PackageInfoDao;
import cn.ralravex.pp.dao.TaskInfoDao;
import cn.ralravex.pp.dao.WallDao;
import cn.ralravex.pp.download.DownloadEntry;
import cn.ralravex.pp.download.DownloadManager;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.model.SigninResp;
import cn.ralravex.pp.model.TaskInfoList.TaskInfo;
import cn.ralravex.pp.testing.TestSupport;

/** The work behind the lock screen: its task list, task views, installed packages and walls. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
    @Rule public TestSupport support = new TestSupport();
    private final Application app = RuntimeEnvironment.getApplication();

    private boolean downloaded(String url) {
        // An image counts as downloaded only when it has an entry and that entry is FINISHED; a
        // null entry means it was never queued.
        DownloadEntry entry = DownloadManager.getInstance(app).getEntry(url);
        return entry != null && entry.getStatus() == DownloadEntry.FINISHED;
    }

    @Test
    public void taskListIsFetchedAtMostEveryFiveMinutesWithItsImages() {
        TaskManager tasks = TaskManager.getInstance(app);
        TaskInfoDao store = new TaskInfoDao(app);
        tasks.refreshTasks(false);
        TestSupport.await(() -> store.loadAll().size() == 3);
        TaskInfo first = store.loadAll().get(0);
        TestSupport.await(() -> downloaded(first.float_img) && downloaded(first.big_img));

        // With the store emptied, a second non-forced refresh right after the first must fetch
        // nothing, so the count is still 0 after a 500 ms wait.
        store.deleteAll();
        tasks.refreshTasks(false);
        TestSupport.settle(500);
        assertEquals(0, store.loadAll().size());
        // Moving the last update time back 5 × 60 × 1000 = 300000 ms makes the next refresh fetch
        // the three tasks again.
        PrefUtil.putLong(app, "key_last_update_time", System.currentTimeMillis() - 5 * 60 * 1000);
        tasks.refreshTasks(false);
        TestSupport.await(() -> store.loadAll().size() == 3);
    }

    @Test
    public void viewsAreSentFiveAtATimeAndInstalledPackagesOnce() throws Exception {
        // The stored signin is in place before any view is recorded.
        UserDataManager.getInstance(app).saveSigninResp((SigninResp) HttpManager.processApi(ApiRequests.signinRequest()));
        TaskManager tasks = TaskManager.getInstance(app);
        TaskInfo task = new TaskInfo();
        task.task_id = "101";
        // Recording the same task four times counts as four queued views, and nothing is sent
        // while fewer than five are waiting.
        for (int i = 0; i < 4; i++) {
            tasks.recordTask(task);
        }
        TestSupport.settle(300);
        assertEquals(4, tasks.getTaskCount());
        // The fifth view completes the batch, which is sent and emptied, so the count drops to 0.
        tasks.recordTask(task);
        TestSupport.await(() -> tasks.getTaskCount() == 0);

        tasks.uploadPackageInfo(false);
        // The upload stores the app's own package name in the PackageInfoDao.
        TestSupport.await(() -> new PackageInfoDao(app).loadAll().contains(app.getPackageName()));
    }

    @Test
    public void wallsAreRefreshedAndTheirImagesDownloaded() {
        WallpaperManager.getInstance(app).refreshWalls();
        TestSupport.await(() -> new WallDao(app).loadAll().size() == 2);
        String url = ((cn.ralravex.pp.model.Wall.WallModel) new WallDao(app).loadAll().get(0)).url;
        TestSupport.await(() -> downloaded(url));
        assertTrue(url.endsWith("/files/wall-1.jpg"));
    }
}
