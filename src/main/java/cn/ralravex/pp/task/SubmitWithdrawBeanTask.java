/*
 * Runs a BeanTask request that is switched to forced mode once construction has finished.
 */
package cn.ralravex.pp.task;

import android.content.Context;

import cn.briletia.common.api.ApiParam;

/**
 * BeanTask marked forced; both cache flags are left false.
 */
public class SubmitWithdrawBeanTask extends BeanTask {
    public SubmitWithdrawBeanTask(Context context, ApiParam param) {
        super(context, param);
        // This call runs after super, so forced is on for every instance of the class.
        setForced(true);
    }
}
