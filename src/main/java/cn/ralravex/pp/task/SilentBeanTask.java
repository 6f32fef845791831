/*
 * Turns the loading dialog off; otherwise it behaves the same as NoDialogBeanTask.
 */
package cn.ralravex.pp.task;

import android.content.Context;

import cn.briletia.common.api.ApiParam;

public class SilentBeanTask extends BeanTask {
    public SilentBeanTask(Context context, ApiParam param) {
        super(context, param);
        setShowDialog(false);
    }
}
