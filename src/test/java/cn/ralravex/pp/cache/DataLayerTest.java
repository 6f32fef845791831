/*
 * Robolectric checks of the data rules the lock screen's jobs rely on, run against the stub
 * backend: the database schema, the order in which tasks are picked, the queueing and upload of
 * joke votes, and mapping a located district to its id. The TestSupport rule gives each test
 * freshly built singletons, set up as at app start, so every manager obtained with getInstance
 * here is bound to this test's Application. Tests that call the backend run signin first, which
 * stores the stub server's signin response in preferences.
 */
package cn.ralravex.pp.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import com.amap.api.location.AMapLocation;

import cn.briletia.common.location.LocationService;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.api.HttpManager;
import cn.ralravex.pp.dao.DBHelper;
import cn.ralravex.pp.dao.TaskInfoDao;
import cn.ralravex.pp.model.SigninResp;
import cn.ralravex.pp.model.TaskInfoList.TaskInfo;
import cn.ralravex.pp.testing.TestSupport;

/** The data rules the lock screen's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    @Rule
    public TestSupport app = new TestSupport();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sends the signin request through HttpManager to the stub server and writes the response with
     * SigninResp.writeToPref; the task and joke tests call it before anything that talks to the
     * backend.
     */
    private void signin() throws Exception {
        SigninResp.writeToPref(context, (SigninResp) HttpManager.processApi(ApiRequests.signinRequest()));
    }

    @Test
    public void everyRegisteredTableIsCreatedOnANewDatabase() {
        List<String> tables = new ArrayList<String>();
        // Opening the writable database makes DBHelper create its schema, and sqlite_master then
        // lists every table that was made.
        Cursor c = DBHelper.getInstance(context).getWritableDatabase()
                .rawQuery("select name from sqlite_master where type = 'table'", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        // A table missing from the new database fails the test with its own name as the message.
        for (String table : new String[] {"profile", "notice", "detail_records", "record", "withdraw_records",
                "api_cache", "ad", "downapp_info", "taskinfo", "joke_praise", "joke_comment_praise", "joke_ad",
                "joke_page", "shortcut", "taskcount_info", "weather_info", "wall", "packageinfo"}) {
            assertTrue(table, tables.contains(table));
        }
    }

    @Test
    public void firstPickTakesTheFirstUnactivatedDownloadTaskAndLaterPicksSkipShownOnes() throws Exception {
        signin();
        TaskManager manager = TaskManager.getInstance(context);
        // refreshTasks fetches in the background, so the test waits until the stub's three tasks
        // are stored before it picks any.
        manager.refreshTasks(true);
        TaskInfoDao store = new TaskInfoDao(context);
        TestSupport.await(() -> store.loadAll().size() == 3);

        // The first pick is task 101, and each later pick returns a task not shown yet. After
        // three picks nothing is left, so pickTask gives null.
        assertEquals("101", manager.pickTask(false).task_id);
        TaskInfo second = manager.pickTask(false);
        TaskInfo third = manager.pickTask(false);
        assertNotEquals("101", second.task_id);
        assertNotEquals("101", third.task_id);
        assertNotEquals(second.task_id, third.task_id);
        assertNull("all shown", manager.pickTask(false));
    }

    @Test
    public void queuedVotesAreSentAndClearedByUploadSubmits() throws Exception {
        signin();
        JokeManager jokes = JokeManager.getInstance(context);
        // A vote counts as submitted as soon as it is queued, before uploadSubmits sends it. The
        // upload runs in the background, so the test waits for the queue to empty.
        jokes.addSubmit(1007, 0);
        jokes.addSubmit(1003, 1);
        assertTrue(jokes.isDiggSubmitted(1007));
        jokes.uploadSubmits();
        TestSupport.await(() -> jokes.getSubmitList().isEmpty());
    }

    @Test
    public void locatedDistrictMapsToItsIdFromRawCity() {
        // what the AMap provider hands the location service for a point in Haidian
        LocationService.getInstance(context).onLocationChanged(
                new AMapLocation(new Location(LocationManager.NETWORK_PROVIDER), "海淀区"));

        DistrictManager districts = DistrictManager.getInstance(context);
        assertEquals("海淀区", districts.getCurrentDistrict());
        assertEquals("101010200", districts.getDistrictId());
    }
}
