/*
 * For message code 2, the code ApiTask.onApiError sends, shows msg.obj as a toast using the owning
 * task's context; other codes are ignored.
 */
package cn.ralravex.pp.task;

import android.os.Handler;
import android.os.Message;

import cn.briletia.common.widget.Toaster;

class ErrorToastHandler extends Handler {
    final ApiTask owner;

    ErrorToastHandler(ApiTask task) {
        owner = task;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                Toaster.makeText(owner.context, (String) msg.obj).show();
                break;

            default:
                break;
        }
    }
}
