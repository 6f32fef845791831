/*
 * Tests the joke page that ScreenLockActivity shows as fragment 0. It covers the per-tab lists,
 * loading older jokes from the footer, refresh, the banner, votes with a queued retry, sharing and
 * promo rows. JokeManager is seeded before the fragment is built, so the fragment starts from that
 * cache. The helpers reach straight into the fragment's tab arrays (refreshLists, loadMoreHelpers,
 * bannerPagers, bannerAdapters) by tab index. Rows are built with the adapter's getView, so clicks
 * go through the adapter's own listeners.
 */
package cn.ralravex.pp.activity.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.WebViewActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.api.HttpManager;
import cn.ralravex.pp.cache.JokeManager;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.Joke;
import cn.ralravex.pp.model.SigninResp;
import cn.ralravex.pp.testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class JokeFeedTest {
    @Rule public TestSupport support = new TestSupport();
    private final Application app = RuntimeEnvironment.getApplication();

    private void signIn() throws Exception {
        // Calls the signin API synchronously and stores the reply, so that later requests go out
        // signed in.
        UserDataManager.getInstance(app).saveSigninResp((SigninResp) HttpManager.processApi(ApiRequests.signinRequest()));
    }

    /** The lock screen's joke page, its lists built. */
    private JokeFragment feed() {
        ScreenLockActivity activity = Robolectric.buildActivity(ScreenLockActivity.class).setup().get();
        JokeFragment feed = (JokeFragment) activity.getFragment(0);
        // loadMoreHelpers[2] is the last tab's helper. Once it exists, the lists of all three tabs
        // are built.
        TestSupport.await(() -> feed.loadMoreHelpers[2] != null);
        return feed;
    }

    private static JokeListAdapter adapter(JokeFragment feed, int tab) {
        ListView list = feed.refreshLists[tab].getRefreshableView();
        // The list wraps its adapter in a HeaderViewListAdapter because of the added header and
        // footer views, so the JokeListAdapter has to be unwrapped.
        return (JokeListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View row(JokeFragment feed, int tab, int position) {
        // With a null convertView, each call inflates a fresh row for that position.
        return adapter(feed, tab).getView(position, null, feed.refreshLists[tab].getRefreshableView());
    }

    /**
     * Builds one joke page with a model per id, in the given order, each with the text "joke
     * <id>".
     */
    private static Joke jokes(long... ids) {
        Joke joke = new Joke();
        joke.list = new Joke.JokeModel[ids.length];
        for (int i = 0; i < ids.length; i++) {
            joke.list[i] = new Joke.JokeModel();
            joke.list[i].post_id = ids[i];
            joke.list[i].content = "joke " + ids[i];
        }
        return joke;
    }

    @Test
    public void theFooterGetsOlderJokesAndRefreshesRepeatNone() {
        // Seeds tab 1 with a single joke, 1008. The footer then fetches older jokes until the tab
        // holds 5.
        JokeManager.getInstance(app).saveJokePage(jokes(1008), 1);
        JokeFragment feed = feed();
        feed.getView().findViewById(R.id.tv_joke).performClick();
        TestSupport.await(() -> adapter(feed, 1).getCount() == 5); // its footer came into view
        assertEquals("今天的体重秤坏了，显示的数字一点都不准。",
                ((TextView) row(feed, 1, 1).findViewById(R.id.comment)).getText().toString());
        for (int i = 0; i < 2; i++) { // the tab holds every joke: a refresh finds none it holds
            feed.getView().findViewById(R.id.fl_refresh).performClick();
            // A refresh is over once its spinning view has no animation left.
            TestSupport.await(() -> feed.refreshView.getAnimation() == null);
            assertEquals(5, adapter(feed, 1).getCount());
        }
    }

    @Test
    public void emptyFeedRefreshesAndItsBannerScrollsAndActsOnClick() {
        JokeFragment feed = feed();
        // With nothing cached, the fragment fetches. Tab 0 ends with 2 jokes and the banner with 2
        // pages, and the status text reports the count.
        TestSupport.await(() -> adapter(feed, 0).getCount() == 2 && feed.bannerAdapters[0].getCount() == 2);
        assertEquals("更新了2条段子", feed.statusText.getText().toString());
        for (int i = 0; i < feed.bannerPagers[0].getChildCount(); i++) {
            View page = feed.bannerPagers[0].getChildAt(i);
            // The page on screen is the one whose left edge equals the pager's scroll offset. Only
            // that page is clicked.
            if (page.getLeft() == feed.bannerPagers[0].getScrollX()) {
                page.performClick();
            }
        }
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://tasks.example/jokes-week", web.getStringExtra("extra_url"));
        int first = feed.bannerPagers[0].getCurrentItem();
        // Six seconds of idle time make the banner scroll on by exactly one page.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(first + 1, feed.bannerPagers[0].getCurrentItem());
    }

    @Test
    public void votesExcludeEachOtherAndAFailedOneIsSentLater() throws Exception {
        JokeFragment feed = feed();
        TestSupport.await(() -> adapter(feed, 0).getCount() == 2);
        View row = row(feed, 0, 0);
        row.findViewById(R.id.ll_praise).performClick(); // not signed in: the vote fails
        // The count and the selected icon change at once, without waiting for the failed request.
        assertEquals("121", ((TextView) row.findViewById(R.id.tv_praise_count)).getText().toString());
        assertTrue(row.findViewById(R.id.comment_iv_praise).isSelected());
        // The failed vote waits in JokeManager's submit list until a later lock screen sends it.
        TestSupport.await(() -> JokeManager.getInstance(app).getSubmitList().size() == 1);
        // After a praise, the stamp is refused with a toast and its count stays at 3. The two
        // votes exclude each other.
        row.findViewById(R.id.ll_stamp).performClick();
        assertEquals("您已顶过啦", ShadowToast.getTextOfLatestToast());
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_stamp_count)).getText().toString());

        View comment = ((android.view.ViewGroup) row.findViewById(R.id.ll_hot_comment)).getChildAt(0);
        // A hot comment's praise is counted apart from the joke's own vote.
        comment.findViewById(R.id.hot_ll_praise).performClick();
        assertEquals("16", ((TextView) comment.findViewById(R.id.tv_hot_praise_count)).getText().toString());

        signIn();
        feed(); // the next lock screen sends the queued vote
        TestSupport.await(() -> JokeManager.getInstance(app).getSubmitList().isEmpty());
    }

    @Test
    public void aJokeIsSharedToTheChosenPlatform() {
        JokeFragment feed = feed();
        TestSupport.await(() -> adapter(feed, 0).getCount() == 2);
        row(feed, 0, 0).findViewById(R.id.ll_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        assertEquals("老师：你为什么迟到？我：因为梦里的考试还没考完。 http://jokes.example/1008",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void promoRowsAreSetInTheListAndActOnClickOrByTheirButton() throws Exception {
        // Ids 2000 down to 1970 give 31 jokes. With the two cached promo items the list holds 33
        // rows, and the promos sit at positions 15 and 30.
        long[] ids = new long[31];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = 2000 - i;
        }
        JokeManager.getInstance(app).saveJokePage(jokes(ids), 0);
        JokeManager.getInstance(app).cacheJoke((Joke) HttpManager.processApi(ApiRequests.postAdRequest()));
        JokeFragment feed = feed();
        assertEquals(33, adapter(feed, 0).getCount());
        View promo = row(feed, 0, 15);
        assertEquals("推广", ((TextView) promo.findViewById(R.id.tv_hot)).getText().toString());
        // The download button opens the package's URL with ACTION_VIEW.
        promo.findViewById(R.id.tv_download).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/files/xiaoxiao.apk"));

        // Passing the promo row as convertView checks that a recycled row is reset. The event row
        // must hide the download button the promo row showed.
        View event = adapter(feed, 0).getView(30, promo, feed.refreshLists[0].getRefreshableView());
        assertEquals("活动", ((TextView) event.findViewById(R.id.tv_hot)).getText().toString());
        assertEquals(View.GONE, event.findViewById(R.id.tv_download).getVisibility());
        event.performClick();
        assertEquals("http://tasks.example/spring", shadowOf(app).getNextStartedActivity().getStringExtra("extra_url"));
    }
}
