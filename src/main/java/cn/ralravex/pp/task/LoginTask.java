/*
 * Login request with Task's forced flag set; its loading dialog shows the update icon and a
 * logging-in message.
 */
package cn.ralravex.pp.task;

import android.app.Dialog;
import android.content.Context;

import cn.briletia.common.api.ApiParam;
import cn.ralravex.pp.R;
import cn.ralravex.pp.widget.LoadingDialog;

public class LoginTask extends BeanTask {

	public LoginTask(Context context, ApiParam param) {
		super(context, param);
		setForced(true);
	}

	@Override
	protected Dialog createDialog() {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setIcon(R.drawable.ic_update_big);
		dialog.setMessage("正在登录...");
		return dialog;
	}

}
