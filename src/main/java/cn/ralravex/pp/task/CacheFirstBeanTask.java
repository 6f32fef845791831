/*
 * Passes true for both cacheFirst and cacheOnly, the same flags CacheOnlyBeanTask sets.
 */
package cn.ralravex.pp.task;

import android.content.Context;

import cn.briletia.common.api.ApiParam;

public class CacheFirstBeanTask extends BeanTask {
    public CacheFirstBeanTask(Context context, ApiParam param) {
        super(context, param);
        setCacheOptions(true, true);
    }
}
