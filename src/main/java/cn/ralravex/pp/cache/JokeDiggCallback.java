/*
 * Completion handler for a single vote request on a joke post. In both outcomes the cached page
 * copy of the post is refreshed. On failure the vote is also queued locally by post id and vote
 * type, so uploadSubmits can send it later in a batch.
 */
package cn.ralravex.pp.cache;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskCallback;
import cn.ralravex.pp.model.Joke.JokeModel;

class JokeDiggCallback implements TaskCallback {
    final JokeManager jokeManager;
    final JokeModel model;
    final int pageType;
    final int voteType;

    JokeDiggCallback(JokeManager jokeManager, JokeModel model, int pageType, int voteType) {
        this.jokeManager = jokeManager;
        this.model = model;
        this.pageType = pageType;
        this.voteType = voteType;
    }


    @Override
    public void onSuccess(Task task, Object result) {
        jokeManager.refreshJokeModel(model, pageType);
    }

    @Override
    public void onFailure(Task task, Object result) {
        jokeManager.refreshJokeModel(model, pageType);
        jokeManager.addSubmit(model.post_id, voteType);
    }
};
