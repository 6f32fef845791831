/*
 * Sends a single API parameter through HttpManager and stores the decoded bean, returning 1 when a
 * bean arrived and -1 otherwise. Subclasses only preset the dialog, forced and cache flags.
 */
package cn.ralravex.pp.task;

import android.content.Context;

import cn.briletia.common.api.ApiParam;
import cn.briletia.common.exception.CustomException;
import cn.briletia.common.json.JSONBean;
import cn.ralravex.pp.api.HttpManager;

public abstract class BeanTask extends ApiTask {
    private JSONBean bean = null;

	private boolean cacheFirst = false;
	private boolean cacheOnly = false;
	private long startTime = -1;
	private long endTime = -1;

	private ApiParam params;
	/**
	 * requestData reads these flags, so call this before the task runs.
	 */
	public void setCacheOptions(boolean cacheFirst, boolean cacheOnly) {
		this.cacheFirst = cacheFirst;
		this.cacheOnly = cacheOnly;
	}

    public BeanTask(Context context, ApiParam param) {
        super(context);
        params = param;
        this.context = context;
        setShowDialog(true);
    }


    @Override
    protected Object requestData() throws CustomException {
		// Both times start at -1, which selects the cached path; any non-negative value selects
		// the time-range request.
		if (startTime < 0 && endTime < 0) {
            bean = HttpManager.processApiWithCache(params, cacheFirst, cacheOnly);
		} else {
            bean = HttpManager.processApiInRange(params, startTime, endTime);
		}

		return bean != null ? 1 : -1;
	}

	public Object getBean() {
        if (bean != null) {
            try {
                return bean;
            } catch (Throwable e) {
            }
        }

        return null;
	}

}
