/*
 * When feedback is sent, shows a thank-you toast and closes FeedbackActivity; a failed send does
 * nothing here, so the typed text stays on screen.
 */
package cn.ralravex.pp.activity.profile;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.briletia.common.widget.Toaster;

class FeedbackSuccessCallback implements TaskCallback {
    final FeedbackActivity activity;

    FeedbackSuccessCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        Toaster.makeText( activity, "您的意见已收到，谢谢反馈" ).show();
        activity.finish();
    }

    @Override
    public void onFailure(Task task, Object result) {
    }
}
