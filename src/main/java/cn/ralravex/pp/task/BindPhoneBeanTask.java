/*
 * Sends one server request with the given ApiParam through BeanTask and adds no settings of its
 * own.
 */
package cn.ralravex.pp.task;

import android.content.Context;

import cn.briletia.common.api.ApiParam;

/**
 * Plain BeanTask: dialog shown, both cache flags false.
 */
public class BindPhoneBeanTask extends BeanTask {

    public BindPhoneBeanTask(Context context, ApiParam param) {
        super(context, param);
    }

}
