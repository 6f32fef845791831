/*
 * Completion handler for the batched vote upload. On success it empties the local vote queue; on
 * failure the queue is kept, so the same votes go out on the next upload.
 */
package cn.ralravex.pp.cache;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;

class JokeRefreshCallback implements TaskCallback {
    final JokeManager jokeManager;

    JokeRefreshCallback(JokeManager jokeManager) {
        this.jokeManager = jokeManager;
    }

    @Override
    public void onSuccess(Task task, Object result) {
        jokeManager.clearSubmits();
    }

    @Override
    public void onFailure(Task task, Object result) {

    }
}
