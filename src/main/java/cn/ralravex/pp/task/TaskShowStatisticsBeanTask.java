/*
 * Runs one BeanTask request with the given parameters and keeps the base settings unchanged.
 */
package cn.ralravex.pp.task;

import android.content.Context;

import cn.briletia.common.api.ApiParam;

/**
 * Plain BeanTask: dialog shown, both cache flags false.
 */
public class TaskShowStatisticsBeanTask extends BeanTask {

    public TaskShowStatisticsBeanTask(Context context, ApiParam param) {
        super(context, param);
    }

}
