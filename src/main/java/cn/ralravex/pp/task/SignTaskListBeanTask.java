/*
 * Runs a BeanTask request whose constructor turns on both cache options after the base setup has
 * finished.
 */
package cn.ralravex.pp.task;

import android.content.Context;

import cn.briletia.common.api.ApiParam;

/**
 * Both cache flags set to true; dialog shown, not forced.
 */
public class SignTaskListBeanTask extends BeanTask {

    public SignTaskListBeanTask(Context context, ApiParam param) {
        super(context, param);
        // This call comes after super, so it overrides whatever cache options the base constructor
        // set.
        setCacheOptions(true, true);
    }

}
