/*
 * Builds the intent for a link and starts it; NotificationHelper reuses intentFor for notification
 * taps.
 */
package cn.ralravex.pp.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import cn.ralravex.pp.activity.WebViewActivity;

/** Opens links from any context: web pages in WebViewActivity, app links as a VIEW intent. */
public final class LinkHelper {
    private LinkHelper() {
    }

    public static void open(Context context, String url) {
        context.startActivity(intentFor(context, url));
    }

    static Intent intentFor(Context context, String url) {
        Intent intent;
        // isNetworkUrl accepts http and https links; anything else, such as another scheme, is
        // sent as ACTION_VIEW.
        if (URLUtil.isNetworkUrl(url)) {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("extra_url", url);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // NEW_TASK lets the intent start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
