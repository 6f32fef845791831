/*
 * Only turns off the dialog; retry handling stays with ApiTask and is driven by onApiError.
 */
package cn.ralravex.pp.task;

import android.content.Context;

import cn.briletia.common.api.ApiParam;

public class SilentRetryBeanTask extends BeanTask {
    public SilentRetryBeanTask(Context context, ApiParam param) {
        super(context, param);
        setShowDialog(false);
    }
}
