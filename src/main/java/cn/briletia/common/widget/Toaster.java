/*
 * Builds Toast objects for callers to show, with a short duration unless one is given; nothing
 * appears until show() is called on the result.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.widget.Toast;

public final class Toaster {
    private Toaster() {
    }

    public static Toast makeText(Context context, CharSequence text) {
        return makeText(context, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
