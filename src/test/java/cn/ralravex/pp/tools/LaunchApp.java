/*
 * Drives the app in Robolectric as a device would for a scripted run, printing what happens rather
 * than asserting. launch picks the first activity from system properties, then steps the main
 * looper in 100 ms slices. After each step, followStarts builds the activities and services the
 * app asked to start, new toasts are printed, finished activities give way to the one below, and
 * once a second the next tap is applied. At the end, the current activity's view tree is printed
 * by dump and drawn to a PNG by screenshot.
 */
package cn.ralravex.pp.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.ralravex.pp.stub.StubServer;

/**
 * The host's part of a start, as a device would do it: starts the stub backend, boots the
 * manifest's Application and its launcher activity (or -Dapp.start=<activity class>, or the
 * activity that takes the link -Dapp.data=<uri>), runs the
 * app's own timers for -Dapp.seconds (default 6) while starting the activities and services the
 * app starts itself, taps the views named in -Dapp.taps=<id>,<id>... (one a second; <id>=<text>
 * types the text, or clicks the row at that position of a list, sms:<phone> the code the stub
 * server sent there; an open dialog's buttons are button1, button2), prints each toast, goes back to the activity below a finished one, then
 * prints the screen's view tree and writes a PNG of it (-Dapp.screenshot, default
 * target/screenshots/launch.png; empty for none). Not a test: run it with RunApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    /**
     * The activity treated as on screen; taps, the final dump and the screenshot all use it.
     */
    private Activity current;
    /**
     * Activities covered by later starts, most recent on top, restored as the ones above them
     * finish.
     */
    private final Deque<Activity> below = new ArrayDeque<Activity>();
    /**
     * The last toast printed, compared by identity so each toast is printed once.
     */
    private Toast toast;

    @Test
    public void launch() throws Exception {
        StubServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        String start = System.getProperty("app.start", "");
        String data = System.getProperty("app.data", "");
        // A link in app.data wins over app.start, and app.start wins over the manifest's launcher
        // activity; the link's activity is found by resolving the intent against the package
        // manager.
        if (!data.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        } else if (start.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
            }
        } else {
            intent = new Intent().setClassName(app, start);
        }
        System.out.println("Application: " + app.getClass().getName());
        startActivity(intent);

        // Splitting an empty property gives one empty string, so the loop checks taps[0] to tell
        // that no taps were asked for.
        String[] taps = System.getProperty("app.taps", "").split(",");
        int tapIndex = 0;
        long seconds = Long.getLong("app.seconds", 6L);
        // Runs seconds × 10 steps of 100 ms, and longer while taps remain. For example, with 6
        // seconds and eight taps, the taps fall on steps 9, 19, … 79 and the loop ends at step 80,
        // past the 60 steps.
        for (int step = 0; step < seconds * 10 || tapIndex < taps.length && !taps[0].isEmpty(); step++) {
            // Idling advances the looper clock so the app's timers fire; the short real sleep
            // gives background threads time to post their results.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            followStarts(app);
            if (ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Several activities may finish in one step, so this pops until it reaches one that is
            // not finishing. If the stack empties first, the finished activity stays current.
            while (current.isFinishing() && !below.isEmpty()) {
                System.out.println("Finished: " + current.getClass().getName());
                current = below.pop();
            }
            if (step % 10 == 9 && tapIndex < taps.length && !taps[tapIndex].isEmpty()) {
                tap(app, taps[tapIndex++]);
            }
        }

        View root = current.getWindow().getDecorView();
        System.out.println("Screen: " + current.getClass().getName() + (current.isFinishing() ? " (finished)" : ""));
        dump(root, "");
        screenshot(root);
    }

    private void startActivity(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName());
        System.out.println("Activity started: " + cls.getName() + " " + intent.getExtras());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        if (controller.get().isFinishing()) { // finished in onCreate: as on a device, it goes no further
            System.out.println("Activity finished: " + cls.getName());
            // The first activity stays current even if it finished in onCreate, so the run still
            // has a screen to print; later activities that finish at once are dropped.
            current = current == null ? controller.get() : current;
        } else {
            // Only an activity that survives onCreate is taken through start, postCreate, resume
            // and visible, and it covers the previous activity, which is pushed below.
            if (current != null) {
                below.push(current);
            }
            current = controller.start().postCreate(null).resume().visible().get();
        }
    }

    /**
     * Drains every activity start the app has recorded, resolving implicit intents first; an
     * intent no activity takes is reported and skipped. Each recorded service is then created and
     * started with start id 1.
     */
    private void followStarts(Application app) throws ClassNotFoundException {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                next.setComponent(next.resolveActivity(app.getPackageManager()));
            }
            if (next.getComponent() == null) {
                System.out.println("No activity handles " + next);
            } else {
                startActivity(next);
            }
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(
                    next.getComponent().getClassName());
            System.out.println("Service started: " + cls.getName());
            Robolectric.buildService(cls, next).create().startCommand(0, 1);
        }
    }

    private void tap(Application app, String step) {
        // Splits only on the first "=", so typed text may itself contain "=".
        String[] idText = step.split("=", 2);
        int id = app.getResources().getIdentifier(idText[0], "id", app.getPackageName());
        // An id not found in the app's package is looked up among the platform's ids; this is how
        // a dialog's button1 and button2 are found.
        id = id != 0 ? id : app.getResources().getIdentifier(idText[0], "id", "android");
        View view = id == 0 ? null : current.findViewById(id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // If the id is not in the current activity, a showing dialog is searched next.
        if (view == null && dialog != null && dialog.isShowing()) {
            view = dialog.findViewById(id);
        }
        System.out.println((idText.length > 1 ? "Type " : "Tap ") + step + (view == null ? ": not on screen" : ""));
        if (view instanceof AdapterView && idText.length > 1) {
            AdapterView<?> list = (AdapterView<?>) view;
            int position = Integer.parseInt(idText[1]);
            // Child views are indexed from the first visible row, so the position is offset by
            // getFirstVisiblePosition.
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                    list.getItemIdAtPosition(position));
        } else if (view != null && idText.length > 1) {
            ((TextView) view).setText(idText[1].startsWith("sms:") ? StubServer.codeSentTo(idText[1].substring(4)) : idText[1]);
        } else if (view != null) {
            view.performClick();
        }
    }

    private static void screenshot(View root) throws Exception {
        String out = System.getProperty("app.screenshot", "target/screenshots/launch.png");
        // Nothing is written when the property is empty or the screen was never laid out.
        if (out.isEmpty() || root.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, and missing folders are created.
        File file = new File(out).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot " + root.getWidth() + "x" + root.getHeight() + ": " + file);
    }

    /**
     * Prints one line per view: its class, id name (or hex id when the id has no resource name),
     * the text of a TextView, position in the window, size and visibility. Only visible groups are
     * descended into, with two more spaces of indent per level.
     */
    private static void dump(View v, String indent) {
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                sb.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        sb.append(" [").append(xy[0]).append(',').append(xy[1]).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        System.out.println(sb);
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
