/*
 * Coordinates joke data between the server and several local stores: pages of jokes per list type,
 * a separately cached joke, votes not yet delivered, and praised ids. Vote and comment actions
 * start background tasks and write the updated post back into the cached page that contains it,
 * through refreshJokeModel. JokeDiggCallback queues votes that fail to send, and uploadSubmits
 * later sends them together; on success its JokeRefreshCallback clears the queue. The
 * submitted-state checks treat vote type 0 as digg and 1 as bury.
 */
package cn.ralravex.pp.cache;

import android.content.Context;

import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.dao.JokeAdHandler;
import cn.ralravex.pp.dao.JokeCommentPraiseHandler;
import cn.ralravex.pp.dao.JokePageStorage;
import cn.ralravex.pp.dao.JokePraiseHandler;
import cn.ralravex.pp.model.Joke;
import cn.ralravex.pp.model.Joke.Comment;
import cn.ralravex.pp.model.Joke.JokeModel;
import cn.ralravex.pp.model.MultipleSubmitModel;
import cn.ralravex.pp.task.CommentOptionBeanTask;
import cn.ralravex.pp.task.PostOptionBeanTask;
import cn.ralravex.pp.task.MultiPostOptionBeanTask;

import java.util.ArrayList;
import java.util.List;

public class JokeManager {
    private Context context;
    /**
     * Queue of votes not yet accepted by the server, read back as MultipleSubmitModel entries.
     */
    private JokePraiseHandler submitCache;
    /**
     * Holds the ids that isFavorite checks against.
     */
    private JokeCommentPraiseHandler favoriteCache;
    private JokeAdHandler jokeCache;
    private JokePageStorage jokeListCache;

    public JokeManager(Context context) {
        this.context = context.getApplicationContext();
        submitCache = new JokePraiseHandler(this.context);
        favoriteCache = new JokeCommentPraiseHandler(this.context);
        jokeCache = new JokeAdHandler(this.context);
        jokeListCache = new JokePageStorage(this.context);
    }

    /**
     * The comment option request is sent without a callback. The local copy is updated at once,
     * whatever the request's outcome: the joke takes the whole comments array, not just the new
     * comment, and is written back to its page.
     */
    public void addComment(JokeModel joke, Comment comment, Comment[] comments, int type) {
        if (comment != null && joke != null && comments != null) {
            CommentOptionBeanTask task = new CommentOptionBeanTask(context, ApiRequests.updateCommentOptionRequest(comment.getComment_id() + ""));
            task.execute();

            joke.setComment_list(comments);
            int ptype = toPageType(type);
            refreshJokeModel(joke, ptype);
        }

    }

    /**
     * Does nothing when the post is in no cached page of that type, so posts shown from elsewhere
     * are not stored here.
     */
    public void refreshJokeModel(JokeModel joke, int type) {
        if (joke != null) {
            Joke jk = updateJokeModel(joke, type);
            if (jk != null) {
                saveJokePage(jk, type);
            }
        }
    }

    /**
     * Scans pages in order and copies vote state and comments from the given post onto the first
     * cached post with the same post_id. That list entry is modified in place. Returns the page
     * that now needs saving, or null if no page holds the post.
     */
    private Joke updateJokeModel(JokeModel joke, int type) {
        List jokes = getJokePages(type);
        if (jokes == null || jokes.isEmpty())
            return null;

        for (Object o : jokes) {
            Joke jk = (Joke)o;
            if (jk != null && jk.list != null && jk.list.length > 0) {
                for (JokeModel js : jk.list) {
                    if (js.post_id == joke.post_id) {
                        js.setBury(joke.bury);
                        js.setBury_count(joke.getBury_count());
                        js.setDigg(joke.getDigg());
                        js.setDigg_count(joke.getDigg_count());

                        js.setComment_list(joke.getComment_list());
                        return jk;
                    }
                }
            }
        }

        return null;
    }

    public void saveJokePage(Joke joke, int type) {
        int ptype = toPageType(type);
        jokeListCache.savePage(joke, ptype);
    }

    public void cacheJoke(Joke joke) {
        jokeCache.saveJoke(joke);
    }

    public boolean isJokeListEmpty() {
        int total = jokeListCache.getTotalCount();
        return total == 0;
    }

    /**
     * Flattens all cached pages of the type into one list, keeping page order and the order within
     * each page. Returns an empty list, never null.
     */
    public List getJokeModelsByPage(int type) {
        List jokeModels = new ArrayList();
        List pages = getJokePages(type);
        if (pages == null || pages.isEmpty()) {
            return jokeModels;
        }

        for (Object page : pages) {
            Joke pg = (Joke) page;
            if (pg != null && pg.list != null && pg.list.length > 0) {
                for (JokeModel joke : pg.list) {
                    jokeModels.add(joke);
                }
            }
        }
        return jokeModels;
    }

    /**
     * Returns the posts of the single joke held by jokeCache, or an empty list when it has none.
     */
    public List getCachedJokeModels() {
        List jokeModels = new ArrayList();
        Joke joke = jokeCache.getJoke();
        if (null != joke && joke.list != null && joke.list.length != 0) {
            JokeModel models[] = joke.list;
            if (null != models && models.length != 0) {
                for (JokeModel model: models) {
                    jokeModels.add(model);
                }
            }
        }

        return jokeModels;
    }

    public List getSubmitList() {
        return submitCache.getPraises();
    }

    /**
     * type is the vote type sent to the server and queued on failure. listType selects which page
     * cache receives the refreshed post.
     */
    public void requestDigg(final JokeModel model, final int type, int listType) {
        if (model != null) {
            int ptype = toPageType(listType);
            PostOptionBeanTask task = new PostOptionBeanTask(context, ApiRequests.updatePostOptionRequest(model.post_id + "", type));
            task.setCallback(new JokeDiggCallback(this, model, ptype, type));
            task.execute();
        }
    }

    /**
     * Identity mapping for 0, 1 and 2; any other value, such as 5 or -1, becomes 0.
     */
    public int toPageType(int type) {
        int ptype = 0;
        switch (type) {
            case 0:
                ptype = 0;
                break;

            case 1:
                ptype = 1;
                break;

            case 2:
                ptype = 2;
                break;
        }

        return ptype;
    }

    /**
     * Sends every queued vote in one request, and sends nothing when the queue is empty. The queue
     * is cleared only after success, so after a failed upload the votes remain for the next
     * attempt.
     */
    public void uploadSubmits() {
        List pairs = getSubmitList();
        if (pairs != null && !pairs.isEmpty()) {
            MultiPostOptionBeanTask task = new MultiPostOptionBeanTask(context, ApiRequests.multiUpdatePostOptionRequest(pairs));
            task.setCallback(new JokeRefreshCallback(this));
            task.execute();
        }
    }

    public void clearSubmits() {
        submitCache.deleteAll();
    }

    public int getJokeCount(int type) {
        int ptype = toPageType(type);
        return jokeListCache.getCount(ptype);
    }

    public List getJokePages(int type) {
        return jokeListCache.getPages(type);
    }

    /**
     * Collects the ids of queued votes whose type matches. Returns null when the queue is empty,
     * and an empty list when the queue has entries but none match.
     */
    public List getSubmitIdsByType(int type) {
        List submit = getSubmitList();
        List ids = null;
        if (submit != null && !submit.isEmpty()) {
            ids = new ArrayList();
            for (Object obj : submit) {
                MultipleSubmitModel model = (MultipleSubmitModel)obj;
                if (model.getType() == type) {
                    ids.add(model.getId());
                }
            }
        }
        return ids;
    }

    /**
     * Membership relies on the list's equals, so a long id matches only stored entries that are
     * Long values.
     */
    public boolean isFavorite(long jokeId) {
        List favorites = favoriteCache.getPraises();
        if (favorites != null && !favorites.isEmpty()) {
            return favorites.contains(jokeId);
        }
        return false;
    }

    /**
     * True only while a bury vote (type 1) for this id is still waiting in the queue; a vote the
     * server already accepted is not counted.
     */
    public boolean isBurySubmitted(long jokeId) {
        List buryIds = getSubmitIdsByType(1);
        if (buryIds != null && !buryIds.isEmpty()) {
            return buryIds.contains(jokeId);
        }
        return false;
    }

    /**
     * Same check for digg votes, type 0.
     */
    public boolean isDiggSubmitted(long jokeId) {
        List diggIds = getSubmitIdsByType(0);
        if (diggIds != null && !diggIds.isEmpty()) {
            return diggIds.contains(jokeId);
        }
        return false;
    }

    public void addSubmit(long id, int type) {
        submitCache.addPraise(id, type);
    }

    private static volatile JokeManager instance;

    /**
     * Double-checked lazy singleton; only the application context of the first caller is kept.
     */
    public static JokeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (JokeManager.class) {
                if (instance == null) {
                    instance = new JokeManager(context);
                }
            }
        }

        return instance;
    }
}
