/*
 * Keeps one shared toast with a custom layout, centered and shown for the long duration. obtain
 * reuses it while its view's window is visible and otherwise builds a new one from the given
 * context.
 */
package cn.ralravex.pp.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.ralravex.pp.R;

public class ShakeToast extends Toast {

	private static ShakeToast instance;

	public ShakeToast(Context context) {
		super(context);
	}

	public static ShakeToast obtain(Context context) {
		if (instance == null
				|| instance.getView().getWindowVisibility() != View.VISIBLE) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.widget_toast_shake, null);
			instance = new ShakeToast(context);
			instance.setView(view);
			instance.setGravity(Gravity.CENTER, 0, 0);
			instance.setDuration(Toast.LENGTH_LONG);
		}
		return instance;
	}
}
