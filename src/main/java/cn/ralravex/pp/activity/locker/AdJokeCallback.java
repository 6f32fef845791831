/*
 * Hands the joke that SilentBeanTask loaded to the ScreenLockActivity's manager for caching;
 * failures are dropped silently.
 */
package cn.ralravex.pp.activity.locker;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.model.Joke;
import cn.ralravex.pp.task.SilentBeanTask;

class AdJokeCallback implements TaskCallback {

        final ScreenLockActivity activity;
        final SilentBeanTask loader;

        AdJokeCallback(ScreenLockActivity activity, SilentBeanTask loader) {
            this.activity = activity;
            this.loader = loader;
        }

        @Override
        public void onSuccess(Task task, Object result) {
            // The joke comes from the loader's bean, not from result, and the cast needs it to be
            // a Joke.
            Joke joke = (Joke) loader.getBean();
            activity.manager.cacheJoke(joke);
        }

        @Override
        public void onFailure(Task task, Object result) {

        }
    }
