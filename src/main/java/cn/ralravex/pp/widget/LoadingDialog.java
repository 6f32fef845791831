/*
 * Title-less dialog over its own layout that an outside touch does not close; setIcon shows the
 * icon view and setMessage replaces the text.
 */
package cn.ralravex.pp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralravex.pp.R;

/**
 * Progress dialog with an optional icon and a message ("加载中..." until one is set).
 */
public class LoadingDialog extends Dialog {

	private ImageView iconView;
	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context);
		// A window feature has to be requested before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_loading_dialog);
		setCanceledOnTouchOutside(false);
		iconView = (ImageView) findViewById(R.id.iv_loading_icon);
		messageView = (TextView) findViewById(R.id.tv_loading_message);
	}

	public void setIcon(int resId) {
		iconView.setImageResource(resId);
		iconView.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}
}
