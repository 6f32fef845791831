/*
 * Posts notifications that show the app icon and, when tapped, open a link or the splash screen.
 * Each call takes a new id, so notifications pile up rather than replacing one another.
 */
package cn.ralravex.pp.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cn.briletia.common.util.StringUtils;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.SplashActivity;

/** The app's own notifications. */
public final class NotificationHelper {
    /**
     * Ids start at 100 and only grow while the process lives; they start at 100 again in a new
     * process.
     */
    private static int nextId = 100;

    private NotificationHelper() {
    }

    /**
     * A tap opens url (as LinkHelper does), or the app when it is empty; the notification goes away
     * on tap. sound plays the default sound, vibration and light.
     */
    public static void showNotification(Context context, String title, String text, String url,
            boolean sound) {
        // An empty url opens SplashActivity; otherwise the intent is the one LinkHelper would
        // start.
        Intent intent = StringUtils.isEmpty(url) ? new Intent(context, SplashActivity.class)
                : LinkHelper.intentFor(context, url);
        // The id also serves as the PendingIntent request code. With FLAG_UPDATE_CURRENT, a shared
        // code would let a new notification overwrite an older one's intent.
        int id = nextId++;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);
        if (sound) {
            // Without sound, no defaults are set, so the notification comes with no sound,
            // vibration or light.
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.getNotification());
    }
}
