/*
 * Update check whose dialog can't be cancelled and shows an update icon with a
 * checking-for-updates message.
 */
package cn.ralravex.pp.task;

import android.app.Dialog;
import android.content.Context;

import cn.briletia.common.api.ApiParam;
import cn.ralravex.pp.R;
import cn.ralravex.pp.widget.LoadingDialog;

public class CheckUpdateTask extends BeanTask {

	
	public CheckUpdateTask(Context context, ApiParam param) {
		super(context, param);
		setCancelable(false);
	}
	
	/** A manual check shows the checking dialog; the silent one doesn't. */
	public void setManualCheck(boolean manual) {
		// Call before running; it replaces the dialog default of true set in ApiTask.
		setShowDialog(manual);
	}

	@Override
    protected Dialog createDialog() {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setIcon(R.drawable.ic_update_big);
        dialog.setMessage("检查更新中");
        return dialog;
    }

}
