/*
 * Checks that a shortcut slot on the slot settings screen takes the app picked from the app list,
 * and that the list's first row empties the slot again. Clicking a slot row only queues the
 * started intent, so open builds the picker from that intent and polls until its list has an
 * adapter. choose then clicks the matching row. The slot screen is paused and resumed before each
 * check, so the assertions see what it shows on coming back to the foreground.
 */
package cn.ralravex.pp.activity.locker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import cn.ralravex.pp.R;
import cn.ralravex.pp.testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ShortcutSlotsTest {
    @Rule public TestSupport support = new TestSupport();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the app list the slot's row opens, once its apps are loaded. */
    private ShotCutActivity open(ShotCutSetActivity slots, int rowId) {
        slots.findViewById(rowId).performClick();
        // Robolectric does not launch the started activity, so this pops the intent the row click
        // queued and the picker is built from it by hand.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ShotCutActivity apps = Robolectric.buildActivity(ShotCutActivity.class, intent).setup().get();
        TestSupport.await(() -> {
            // Each poll runs the main-looper work due within 50 ms, so the list's loading can
            // finish and its adapter be set.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return apps.listView.getAdapter() != null;
        });
        return apps;
    }

    private static void choose(ShotCutActivity apps, String appName) {
        ListView list = apps.listView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // && binds tighter than ||, so a null name picks row 0, and any other name picks the
            // first row whose item's app name equals it.
            if (i == 0 && appName == null || item != null && appName != null
                    && appName.equals(((cn.ralravex.pp.model.ShotCutAppInfo) item).getmAppName())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + appName);
    }

    @Test
    public void aSlotTakesTheChosenAppAndNoneClearsIt() {
        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        // Registering an activity with a DIAL filter for the tel scheme in the default category
        // gives the picker a dialler to list; its row is matched by the activity's class name.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, dial);

        ActivityController<ShotCutSetActivity> controller = Robolectric.buildActivity(ShotCutSetActivity.class).setup();
        ShotCutSetActivity slots = controller.get();
        TextView label = (TextView) slots.findViewById(R.id.tv_shotcut_two);
        assertEquals("无", label.getText().toString());

        choose(open(slots, R.id.ll_shotcut_two), "com.example.dialer.Dial"); // sms, dial, camera lead the list
        // Pausing and resuming makes the slot screen show the slot as it stands after the pick.
        controller.pause().resume();
        assertEquals("com.example.dialer.Dial", label.getText().toString());
        assertEquals(View.VISIBLE, slots.findViewById(R.id.iv_shotcut_two).getVisibility());

        // A null name clicks row 0, which empties the slot: the label returns to the unset text
        // and the icon turns invisible.
        choose(open(slots, R.id.ll_shotcut_two), null);
        controller.pause().resume();
        assertEquals("无", label.getText().toString());
        assertEquals(View.INVISIBLE, slots.findViewById(R.id.iv_shotcut_two).getVisibility());
    }
}
