/*
 * Runs a subclass's doInBackground on a shared cached pool of daemon threads and delivers the
 * result on the main thread. execute shows the optional dialog, then TaskRunnable runs the work
 * and posts a TaskFinishRunnable, which calls finish. finish stores the result and dismisses the
 * dialog. Unless the task was cancelled or its activity is finishing and it is not forced, it then
 * toasts any mapped error text and calls the callback. Finish listeners are told in every case.
 * Cancelling only sets a flag; the background work itself keeps running.
 */
package cn.briletia.common.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.briletia.common.widget.Toaster;

/**
 * A piece of background work with an optional loading dialog. {@link #doInBackground} runs on a
 * worker thread; the callback is told on the main thread. The result Integer 1 is success; any
 * other result is a failure whose text, if one was set with {@link #setErrorMessage}, is toasted.
 */
public abstract class Task {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new TaskThreadFactory());

    private final Context context;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps an Integer failure result to the text toasted for it; a failure with no entry toasts
     * nothing.
     */
    private final SparseArray<String> errorMessages = new SparseArray<String>();
    private final List<TaskCallback> finishListeners = new ArrayList<TaskCallback>();
    private TaskCallback callback;
    private boolean showDialog;
    private boolean cancelable = true;
    private boolean forced;
    /**
     * Written on the main thread by cancel or the dialog's cancel listener; volatile, so a read
     * through isCancelled on the worker thread sees the change.
     */
    volatile boolean cancelled;
    private boolean finished;
    private Dialog dialog;
    private Object result;

    protected Task(Context context) {
        this.context = context;
    }

    /** The work; called off the main thread with an empty Void array. */
    protected abstract Object doInBackground(Object[] params);

    /** The loading dialog shown while the task runs, or null for none. */
    protected Dialog createDialog() {
        return null;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setErrorMessage(int code, String text) {
        errorMessages.put(code, text);
    }

    /** A forced task still reports after its dialog was cancelled or its activity finished. */
    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    /** Told after the callback whenever the task ends, even if it ended before this call. */
    public void addFinishListener(TaskCallback listener) {
        // Once the task is finished, the listener is told at once from the stored result instead
        // of being queued.
        if (finished) {
            report(listener);
        } else {
            finishListeners.add(listener);
        }
    }

    public Object getResult() {
        return result;
    }

    public void cancel() {
        cancelled = true;
        dismissDialog();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFinished() {
        return finished;
    }

    /** Starts the task; call on the main thread. The arguments are not handed on. */
    public void execute(Object... params) {
        showLoadingDialog();
        // The params are dropped; the worker always calls doInBackground with an empty array.
        EXECUTOR.execute(new TaskRunnable(this));
    }

    private void showLoadingDialog() {
        // No dialog is shown for a non-activity context or a finishing activity, because a dialog
        // needs a live activity window.
        if (!showDialog || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dialog = createDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(cancelable);
        // A user cancel only marks the task cancelled; the work goes on, and finish later skips
        // the toast and callback.
        dialog.setOnCancelListener(new TaskCancelListener(this));
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // the window is already gone
            }
            dialog = null;
        }
    }

    void finish(Object value) {
        result = value;
        finished = true;
        dismissDialog();
        // Example: a cancelled, unforced task with result 2 skips the toast and the callback but
        // still reaches its finish listeners.
        boolean gone = cancelled
                || (context instanceof Activity && ((Activity) context).isFinishing());
        if (!gone || forced) {
            if (!isSuccess()) {
                // Only Integer results can map to text; e.g. the -1 that TaskRunnable reports for
                // a thrown exception toasts whatever text was set for -1.
                String text = value instanceof Integer ? errorMessages.get((Integer) value) : null;
                if (text != null) {
                    Toaster.makeText(context, text).show();
                }
            }
            if (callback != null) {
                report(callback);
            }
        }
        for (TaskCallback listener : finishListeners) {
            report(listener);
        }
        // After clearing, listeners added later are told directly by addFinishListener, because
        // finished is now true.
        finishListeners.clear();
    }

    private boolean isSuccess() {
        // Comparing Integer.valueOf(1) to the result treats a null result as failure, and also a
        // Long 1 or the String "1".
        return Integer.valueOf(1).equals(result);
    }

    private void report(TaskCallback target) {
        if (isSuccess()) {
            target.onSuccess(this, result);
        } else {
            target.onFailure(this, result);
        }
    }
}
