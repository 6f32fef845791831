/*
 * Task callback that, once the startup advert request succeeds, hands the advert bean held by the
 * task to AdvertManager for caching. Failures are ignored, so any advert cached earlier stays in
 * place.
 */
package cn.ralravex.pp.cache;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.model.Advert;
import cn.ralravex.pp.task.StartupAdBeanTask;

class AdvertLoadCallback implements TaskCallback {
    final AdvertManager manager;
    final StartupAdBeanTask task;

    AdvertLoadCallback(AdvertManager manager, StartupAdBeanTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        // The result argument is not used; the advert is read from the task captured at
        // construction.
        Advert advert = (Advert)this.task.getBean();
        manager.cacheAdvert(advert);
    }

    @Override
    public void onFailure(Task task, Object result) {
        // Do Nothing
    }
}
