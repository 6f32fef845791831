/*
 * Supplies the app's launcher-style shortcut grid. Saved shortcuts live in AppShortcutLoader, and
 * on first use the store is seeded once with three placeholder "add" entries, guarded by a
 * preference flag. The constructor resolves the SMS, dial and camera handlers through
 * PackageManager, getSystemShortcuts offers whichever of them exist, and getLauncherApps lists
 * installed user apps to pick from. App types tag entries as 1 dial, 2 SMS, 3 camera and 4
 * placeholder, and createIntent rebuilds the intent for types 1 to 3.
 */
package cn.ralravex.pp.cache;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import cn.ralravex.pp.R;
import cn.ralravex.pp.dao.AppShortcutLoader;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.model.ShotCutAppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShortcutManager {
    private Context context;
    private AppShortcutLoader shortcutStorage;
    private ShotCutAppInfo cameraShortcut;
    private ShotCutAppInfo dialShortcut;
    private ShotCutAppInfo smsShortcut;
    private PackageManager packageManager;

    /**
     * Preference key whose value, true or absent, means seeding has not happened yet.
     */
    public static String FIRST_USED_KEY = "key_first_used";

    /**
     * Private, so every caller shares the instance from getInstance. The three system shortcuts
     * are resolved once here and are not refreshed when apps are installed or removed later.
     */
    private ShortcutManager(Context context) {
        this.context = context.getApplicationContext();
        shortcutStorage = new AppShortcutLoader(this.context);
        packageManager = this.context.getPackageManager();
        smsShortcut = getSmsShortcut();
        dialShortcut = getDialShortcut();
        cameraShortcut = getCameraShortcut();
    }

    /**
     * Seeds only when the store is empty and the first-use flag is still true. The flag is cleared
     * even if nothing was added, so deleting all shortcuts later does not bring the placeholders
     * back.
     */
    public void initShortcuts() {
        int total = shortcutStorage.getCount();
        boolean firstTime = PrefUtil.getBoolean(context, FIRST_USED_KEY, true);
        if (total == 0 && firstTime) {
            List adds = getAddShortcuts();
            if (adds != null && !adds.isEmpty()) {
                Iterator it = adds.iterator();
                while (it.hasNext()) {
                    ShotCutAppInfo shotCutAppInfo = (ShotCutAppInfo) it.next();
                    shortcutStorage.addShortcut(shotCutAppInfo);
                }
            }

            PrefUtil.putBoolean(context, FIRST_USED_KEY, false);
        }
    }

    public void removeShortcut(long id) {
        shortcutStorage.deleteShortcut(id);
    }

    /**
     * Builds three placeholders of app type 4 that share one icon drawable, each with its own
     * package name: add1, add2 or add3.
     */
    public List getAddShortcuts() {
        List shorts = new ArrayList();
        Drawable normal = context.getResources().getDrawable(R.drawable.ic_add_shotcut);
        ShotCutAppInfo add1 = new ShotCutAppInfo();
        add1.setmAppType(4);
        add1.setmNormalDrawable(normal);
        add1.setmPackName("add1");

        ShotCutAppInfo add2 = new ShotCutAppInfo();
        add2.setmAppType(4);
        add2.setmNormalDrawable(normal);
        add2.setmPackName("add2");

        ShotCutAppInfo add3 = new ShotCutAppInfo();
        add3.setmAppType(4);
        add3.setmNormalDrawable(normal);
        add3.setmPackName("add3");

        shorts.add(add1);
        shorts.add(add2);
        shorts.add(add3);

        return shorts;
    }

    /**
     * Resolves an activity that views the SMS/MMS directory type; returns null when no installed
     * app handles it.
     */
    public ShotCutAppInfo getSmsShortcut() {
        Intent smsIntent = new Intent();
        smsIntent.setAction(Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");

        ShotCutAppInfo shot = resolveShortcut(smsIntent);
        if (shot != null) {
            shot.setmAppType(2);
        }
        return shot;
    }

    public ShotCutAppInfo getCameraShortcut() {
        Intent cameraIntent = new Intent();
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);

        ShotCutAppInfo shot = resolveShortcut(cameraIntent);
        if (shot != null) {
            shot.setmAppType(3);
        }
        return shot;
    }

    /**
     * An empty tel: URI opens the dialer with no number filled in.
     */
    public ShotCutAppInfo getDialShortcut() {
        Intent callIntent = new Intent();
        callIntent.setAction(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:"));

        ShotCutAppInfo shot = resolveShortcut(callIntent);
        if (shot != null) {
            shot.setmAppType(1);
        }
        return shot;
    }

    /**
     * True for non-system apps and for system apps that have received an update, so a preinstalled
     * app that was updated counts as a user app.
     */
    public boolean isUserApp(ApplicationInfo ai) {
        return (ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                || (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
    }

    /**
     * Takes only the first matching activity in the order PackageManager returns them, and returns
     * null when none match.
     */
    private ShotCutAppInfo resolveShortcut(Intent intent) {
        List<ResolveInfo> resolves = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        ShotCutAppInfo shot = null;
        if (resolves != null) {
            for(ResolveInfo info: resolves) {
                String packageName = info.activityInfo.packageName;
                String appName = (String)info.loadLabel(packageManager);
                Drawable icon = info.loadIcon(packageManager);
                shot = new ShotCutAppInfo();
                shot.setmNormalDrawable(icon);
                shot.setmPackName(packageName);
                shot.setmAppName(appName);

                break;
            }
        }

        return shot;
    }

    public ShotCutAppInfo findShortcut(long id) {
        return shortcutStorage.getShortcut(id);
    }

    /**
     * Lists launcher activities whose package has a launch intent and is a user app. If the
     * application info cannot be found, the entry is still added. A package with several launcher
     * activities appears once per activity.
     */
    public List getLauncherApps() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolves = packageManager.queryIntentActivities(mainIntent, PackageManager.GET_INTENT_FILTERS);

        List items = new ArrayList();

        for (ResolveInfo info: resolves) {
            String packageName = info.activityInfo.packageName;
            Intent launch = packageManager.getLaunchIntentForPackage(packageName);
            if (launch != null) {
                try {
                    ApplicationInfo ai = packageManager.getApplicationInfo(packageName, 0);
                    if (!isUserApp(ai)) {
                        continue;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                String appName = (String)info.loadLabel(packageManager);
                Drawable icon = info.loadIcon(packageManager);
                ShotCutAppInfo shot = new ShotCutAppInfo();
                shot.setmNormalDrawable(icon);
                shot.setmPackName(packageName);
                shot.setmAppName(appName);

                items.add(shot);
            }

        }

        return items;
    }

    /**
     * Rebuilds the intents used to resolve the system shortcuts, keyed by app type: 1 dial, 2 SMS,
     * 3 camera. Any other value returns null.
     */
    public Intent createIntent(int what) {
        Intent intent = new Intent();
        switch (what) {
            case 1:
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"));
                break;

            case 2:
                intent.setAction(Intent.ACTION_VIEW);
                intent.setType("vnd.android-dir/mms-sms");
                break;

            case 3:
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                break;

            default:
                intent = null;
        }

        return intent;
    }

    public void saveShortcut(ShotCutAppInfo shortcut, int index) {
        shortcutStorage.saveShortcut(shortcut, index);
    }

    /**
     * Order is SMS, dial, camera, skipping any that no installed app handles.
     */
    public List getSystemShortcuts() {
        List shots = new ArrayList();
        if (smsShortcut != null) {
            shots.add(smsShortcut);
        }
        if (dialShortcut != null) {
            shots.add(dialShortcut);
        }
        if (cameraShortcut != null) {
            shots.add(cameraShortcut);
        }

        return shots;
    }

    private static volatile ShortcutManager instance;

    /**
     * Double-checked lazy singleton; only the application context of the first caller is kept.
     */
    public static ShortcutManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ShortcutManager.class) {
                if (instance == null) {
                    instance = new ShortcutManager(context);
                }
            }
        }

        return instance;
    }
}
