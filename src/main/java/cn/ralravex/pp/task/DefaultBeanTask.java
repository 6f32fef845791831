/*
 * Plain BeanTask: dialog shown, both cache flags false, no forced flag set.
 */
package cn.ralravex.pp.task;

import android.content.Context;

import cn.briletia.common.api.ApiParam;

public class DefaultBeanTask extends BeanTask {

	public DefaultBeanTask(Context context, ApiParam param) {
		super(context, param);
	}
}
