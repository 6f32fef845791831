/*
 * Click handler shared by every item of the share dialog. It closes the dialog and then passes the
 * clicked view's id to the activity, which must implement OnShareItemSelectedListener.
 */
package cn.ralravex.pp.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.ralravex.pp.widget.OnShareItemSelectedListener;

class ShareClickListener implements View.OnClickListener {
    final Activity activity;
    final Dialog dialog;

    ShareClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the cast. If the activity does not implement
        // OnShareItemSelectedListener, the dialog is already closed when the ClassCastException is
        // thrown.
        dialog.dismiss();
        ((OnShareItemSelectedListener) activity).onShareItemSelected(v.getId());
    }
}
