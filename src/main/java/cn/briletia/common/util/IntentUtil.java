/*
 * Opens a URL with an ACTION_VIEW intent; an empty URL is ignored, and a missing handler is logged
 * instead of thrown.
 */
package cn.briletia.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentUtil {
    private IntentUtil() {
    }

    /** Opens the URL in the browser, or whatever app handles it. */
    public static void openBrowser(Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.debug("no app opens " + url);
        }
    }
}
