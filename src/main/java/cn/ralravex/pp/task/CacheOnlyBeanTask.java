/*
 * Sets both cache flags to true like CacheFirstBeanTask, and also sets Task's forced flag.
 */
package cn.ralravex.pp.task;

import android.content.Context;

import cn.briletia.common.api.ApiParam;

public class CacheOnlyBeanTask extends BeanTask {
    public CacheOnlyBeanTask(Context context, ApiParam param) {
        super(context, param);
        setCacheOptions(true, true);
        setForced(true);
    }
}
