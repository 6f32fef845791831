/*
 * BeanTask with the loading dialog turned off; everything else is inherited unchanged.
 */
package cn.ralravex.pp.task;

import android.content.Context;

import cn.briletia.common.api.ApiParam;

public class NoDialogBeanTask extends BeanTask {
    public NoDialogBeanTask(Context context, ApiParam param) {
        super(context, param);
        setShowDialog(false);
    }
}
