/*
 * Static UI helpers. share opens the platform chooser dialog and hands the click to
 * ShareClickListener. showStatus shows a text for a while and then lets StatusHideRunnable hide
 * it.
 */
package cn.ralravex.pp.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.ralravex.pp.R;

public final class ShareUtil {
    /**
     * Each of these ids must exist in dialog_share. Otherwise findViewById returns null and the
     * setOnClickListener call below throws.
     */
    private static final int[] ITEMS = {R.id.weixin, R.id.friend_circle, R.id.weibo, R.id.qq};

    private ShareUtil() {
    }

    /** The platform chooser; the picked item's id goes to the activity's onShareItemSelected. */
    public static void share(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        // requestWindowFeature must be called before setContentView, or Android rejects it, so
        // these two lines cannot swap.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        // One listener serves all items; the id of the clicked view tells them apart.
        View.OnClickListener listener = new ShareClickListener(activity, dialog);
        for (int id : ITEMS) {
            dialog.findViewById(id).setOnClickListener(listener);
        }
        dialog.show();
    }

    /** Shows the text in the view for millis ms; nothing once the activity is gone (null). */
    public static void showStatus(Activity activity, final TextView view, String text, long millis) {
        // Only the activity is checked for null; the view must be non-null.
        if (activity == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        // Every call posts its own hide and no earlier hide is cancelled. With calls at t=0 and
        // t=2000, each for 3000 ms, the first hide still runs at t=3000.
        view.postDelayed(new StatusHideRunnable(view), millis);
    }
}
