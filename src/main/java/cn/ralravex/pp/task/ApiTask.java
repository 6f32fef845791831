/*
 * Base for API tasks: doInBackground hands off through runBackground to runRequest, which calls
 * the subclass's requestData and turns failures into a result code. If requestData throws
 * APIException, the error response is kept in lastResp. onApiError then posts that response's
 * message to a handler, which shows it as a toast on the thread that built the task. runRequest
 * repeats the request only while onApiError returns true and attempts remain.
 */
package cn.ralravex.pp.task;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.briletia.common.task.Task;
import cn.briletia.common.exception.CustomException;
import cn.briletia.common.util.StringUtils;
import cn.ralravex.pp.exception.APIException;
import cn.ralravex.pp.model.OldApiRespMsg;
import cn.ralravex.pp.widget.LoadingDialog;

/**
 * 对Task的二次封装，实现了一些基本的通用操作，以及相应的扩展接口。
 */
public abstract class ApiTask extends Task {
    /**
     * Attempts left for the retry in runRequest. It is set to 3 and only in the constructor, so
     * one run makes at most three calls to requestData: 3→2 retry, 2→1 retry, 1→0 stop.
     */
    private int retryCount = 0;
	protected OldApiRespMsg lastResp;
	/**
	 * Created along with the task, so it posts to the Looper of the constructing thread; build the
	 * task on a thread that has one.
	 */
	private Handler msgHandler = new ErrorToastHandler(this);
	protected Context context;

	public ApiTask(Context context) {
		super(context);
		this.context = context;

		setShowDialog(true);
		
		//定义后台之外的默认错误提示内容
        setErrorMessage(-1, "哎呀，网络好像不太好，检查一下吧");
        retryCount = 3;
	}


	protected final Object runBackground(Void... params) {
		return runRequest();
	}

	@Override
	protected Dialog createDialog() {
		return new LoadingDialog(context);
	}

	/**
	 * Returning true asks runRequest to try again. This version only toasts the server's message,
	 * when there is one, and returns false, so no retry happens unless a subclass overrides it.
	 */
	protected boolean onApiError(int result) {
		if (lastResp != null && StringUtils.isNotEmpty(lastResp.getErrormsg())) {
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = lastResp.getErrormsg();
			msgHandler.sendMessage(msg);
		}
		return false;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runBackground((Void[]) params);
	}

	protected Object runRequest() {
		// Cleared first so that a response from an earlier attempt can't decide this attempt's
		// return code.
		lastResp = null;

		boolean processed = false;
		try {
			return requestData();
        } catch (APIException e) {
            OldApiRespMsg resp = e.getError();
            lastResp = resp;
            Log.d("AuthTask", "request api failed. error resp = " + resp);
            if (resp != null) {
                processed = onApiError(resp.getResult());
            }
		} catch (CustomException e) {
		    Log.d("AuthTask", "request api failed. ce=", e);
		} catch (Exception e) {
		    Log.v("AuthTask", "task running fail. ", e);
		}

        if (processed && --retryCount > 0) {
            return runRequest();
        }

		// With no error response, as after a CustomException or any other exception, the result is
		// -1; otherwise it is the server's result code.
		return lastResp == null ? -1 : lastResp.getResult();
	}
	

	protected abstract Object requestData() throws CustomException;
}
