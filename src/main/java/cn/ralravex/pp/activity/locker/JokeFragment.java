/*
 * Shows a three-tab joke feed (hot, joke, image) as pull-to-refresh lists inside a
 * NoScrollViewPager, and each list carries a banner header that scrolls by itself. The lifecycle
 * order matters. onAttach captures the JokeReceiver, and onCreate sets context and jokeManager and
 * reads the cached promo jokes. onCreateView then builds the tab bar and starts the cached-joke
 * load, and initViews relies on all of these. Every per-tab array, the request flags and the tab
 * click handler use the same index 0–2 for a tab. Refreshes go through loadJokeList, paging
 * through startLoad and banner data through loadBanner and refreshBanner, and each of these spins
 * refreshView while its task runs.
 */
package cn.ralravex.pp.activity.locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import cn.briletia.common.net.ApiRequest;
import cn.briletia.common.task.Task;
import cn.briletia.common.util.ApkInstaller;
import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.WebViewActivity;
import cn.ralravex.pp.activity.callback.JokeReceiver;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.api.HttpManager;
import cn.ralravex.pp.cache.JokeManager;
import cn.ralravex.pp.helper.AnalyticsHelper;
import cn.ralravex.pp.helper.LoadingHelper;
import cn.ralravex.pp.model.Joke;
import cn.ralravex.pp.model.JokeBanner;
import cn.ralravex.pp.task.SilentRetryBeanTask;
import cn.ralravex.pp.task.PostListBeanTask;
import cn.ralravex.pp.widget.CirclePageIndicator;
import cn.ralravex.pp.widget.LoadMoreFooter;
import cn.ralravex.pp.widget.LoadMoreHelper;
import cn.ralravex.pp.widget.NoScrollViewPager;
import cn.ralravex.pp.widget.loopviewpager.LoopViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ResourceType")
public class JokeFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    Context context;

    /**
     * Each of these arrays holds one entry per tab, indexed 0 hot, 1 joke, 2 image, the same order
     * as tabViews and the cases in onClick.
     */
    private ListView[] listViews = new ListView[3];

    PullToRefreshListView[] refreshLists = new PullToRefreshListView[3];

    LoadMoreHelper[] loadMoreHelpers = new LoadMoreHelper[3];

    private View[] headerViews = new View[3];

    LoopViewPager[] bannerPagers = new LoopViewPager[3];

    CirclePageIndicator[] bannerIndicators = new CirclePageIndicator[3];

    private List cachedJokes;

    JokeManager jokeManager;

    Task loadTask, moreTask;

    /**
     * Holds one AutoScrollRunnable per banner pager; refreshBanner posts these on handler.
     */
    Runnable[] bannerRunnables = new Runnable[3];

    Handler handler = new Handler();

    Animation plusOneAnimation;

    View refreshView;

    View animTipsView;

    List[] insertQueues = new ArrayList[]{
            new ArrayList<>(),
            new ArrayList<>(),
            new ArrayList<>()};

    JokeReceiver jokeReceiver;

    TextView statusText;

    JokeBanner banner;

    BannerLoopAdapter[] bannerAdapters = {
            new BannerLoopAdapter(this),
            new BannerLoopAdapter(this),
            new BannerLoopAdapter(this)};

    private JokeListAdapter[] listAdapters = {
            new JokeListAdapter(this, 0),
            new JokeListAdapter(this, 1),
            new JokeListAdapter(this, 2)};

    /**
     * Holds a rotating queue of cached promo jokes that insertPromoItems draws from. It is
     * refilled from cachedJokes whenever it runs dry, so the promos repeat in a cycle.
     */
    private List insertQueue = new ArrayList<>();

    /**列表页面*/
    private View[] listPages;

    boolean autoRefresh = true;
    boolean touchScrolling;

    //缓存的笑话
    Joke[] jokeCache = new Joke[3];

    /**跳转的viewpager*/
    private NoScrollViewPager jokePager;
    private JokePagerAdapter jokePagerAdapter;

    private View[] tabViews;
    int currentIndex;

    private Animation rotateAnimation;

    protected boolean[] tabEnabled = new boolean[]{true, true, true, true};

    /**
     * Starts the asynchronous cached-joke load, and ReloadCallback gets the result; context must
     * already be set by onCreate.
     */
    private void loadCachedJokes() {
        JokeLoadTask task=new JokeLoadTask(this,context);
        task.setCallback(new ReloadCallback(this));
        task.execute();
    }



    /**
     * Needs jokePager from onCreateView and jokeManager from onCreate, so it can only run after
     * both. Header views are built first because the lists take them as headers, and they are
     * attached before initLoadMore hands each list's adapter to its LoadMoreHelper.
     */
    final void initViews() {
        for (int i = 0; i < headerViews.length; i++) {
            headerViews[i] = View.inflate(context, R.layout.list_item_joke_header, null);
            bannerPagers[i] = (LoopViewPager) headerViews[i].findViewById(R.id.pager);
            bannerIndicators[i] = (CirclePageIndicator) headerViews[i].findViewById(R.id.indicator);
        }
        for (int i = 0; i < bannerPagers.length; i++) {
            bannerPagers[i].setScrollDuration(600);
            bannerPagers[i].setOnPageChangeListener(new PageSwitchListener(this, i));
        }
        listPages = new View[] {
                View.inflate(context, R.layout.view_joke, null),
                View.inflate(context, R.layout.view_joke, null),
                View.inflate(context, R.layout.view_joke, null)};
        for (int i = 0; i < listPages.length; i++) {
            refreshLists[i] = (PullToRefreshListView) listPages[i].findViewById(R.id.lv_container);
            LoadingHelper.attach(refreshLists[i], this, null);
        }
        for (int i = 0; i < refreshLists.length; i++) {
            listViews[i] = refreshLists[i].getRefreshableView();
            listViews[i].addHeaderView(headerViews[i]);
        }
        initLoadMore();
        for (int i = 0; i < bannerRunnables.length; i++) {
            bannerRunnables[i] = new AutoScrollRunnable(this, i);
        }
        // Only an empty joke store triggers an automatic first fetch, and it happens on tab 0
        // alone.
        if (jokeManager.isJokeListEmpty()) {
            refreshLists[0].setRefreshing();
            onRefresh(refreshLists[0]); // this library's setRefreshing() tells no listener
        }
        jokePagerAdapter = new JokePagerAdapter(this,listPages);
        jokePager.setAdapter(jokePagerAdapter);
        jokePager.setOnPageChangeListener(new PageSelectedListener(this));
        // A cached banner response is shown at once, and loadBanner still fetches a fresh one.
        banner = (JokeBanner) HttpManager.getCached(ApiRequests.postBannerRequest());
        if (banner != null) {
            refreshBanner();
        }
        loadBanner();
    }

    private void initLoadMore() {
        for (int i = 0; i < loadMoreHelpers.length; i++) {
            loadMoreHelpers[i] = new LoadMoreHelper(refreshLists[i].getRefreshableView());
            LoadMoreFooter footer = loadMoreHelpers[i].getFooter();
            if (footer != null) {
                footer.setTip(LoadMoreFooter.STATE_NO_MORE, "在拉也拉不出新段子了，要不等等？");
            }
            loadMoreHelpers[i].setFooter(footer);
            loadMoreHelpers[i].setAdapter(listAdapters[i]);
            loadMoreHelpers[i].setLoadListener(new JokeLoadMoreListener(this, i));
            loadMoreHelpers[i].setLimit(Integer.MAX_VALUE, 30);
            loadMoreHelpers[i].setScrollListener(new ListScrollListener(this));
        }
    }

    /**
     * Builds, but does not execute, a load-more task for one tab; the caller must run it. The
     * cursor is the post id of the last item whose label is not 2, found by scanning from the end.
     * For example, items with post ids 10 and 11 followed by a label-2 item give "11". position
     * picks the flags: 0 sends (1,1,0), 1 sends (1,0,0) and 2 sends (1,0,1). A position outside
     * 0–2 leaves request null. insertIndex is only passed through to JokeLoadMoreCallback.
     */
    Task startLoad(LoadMoreHelper helper, int insertIndex, int position) {
            refreshView.startAnimation(rotateAnimation);
            String ids = null;
            List items = helper.getItems();
            if (items != null) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    Joke.JokeModel model = (Joke.JokeModel) items.get(i);
                    if (model != null && model.label != 2) {
                        ids = "" + model.getPost_id();
                        break;
                    }
                }
            }
            ApiRequest request = null;
            switch (position) {
                case 0:
                    request = ApiRequests.postListRequest("" + ids, 1, 1, 0);
                    break;
                case 1:
                    request = ApiRequests.postListRequest("" + ids, 1, 0, 0);
                    break;
                case 2:
                    request = ApiRequests.postListRequest("" + ids, 1, 0, 1);
                    break;
            }
            PostListBeanTask task = new PostListBeanTask(context, request);
            task.setCallback(new JokeLoadMoreCallback(this, task, helper, position,
                    insertIndex));
            LoadingHelper.attach(task, refreshLists[position], false);
            return task;
    }

    /**
     * Marks only the chosen tab as selected, skipping null tab views, and pages jokePager to it;
     * currentIndex is not changed here.
     */
    void selectTab(int whichTab) {
        for (int i = 0; i < tabViews.length; i++) {
            View v = tabViews[i];
            if (whichTab == i) {
                if (v != null) v.setSelected(true);
            } else {
                if (v != null) v.setSelected(false);
            }
        }
        jokePager.setCurrentItem(whichTab);
    }

    private void showTips(View rootView) {
        showAnimTips(rootView, true);
    }

    void setBannerClick(View bannerPager, final JokeBanner.JokeBannerModel currentItem) {
        if (bannerPager != null)
            bannerPager.setOnClickListener(new BannerClickListener(this,currentItem));
    }

    /**
     * The icon's width is known only after layout, so the slide animation is built in a global
     * layout listener. showAnim only sets the container's visibility, and the listener is
     * registered either way.
     */
    private void showAnimTips(View rootView, boolean showAnim) {
        final View tipIcon = rootView.findViewById(R.id.iv_anim_tips);
        final View root = (View) tipIcon.getParent();
        if (showAnim) {
            root.setVisibility(View.VISIBLE);
        } else {
            root.setVisibility(View.GONE);
        }
        root.getViewTreeObserver().addOnGlobalLayoutListener(
          new TipsAnimationListener(this,root,tipIcon));
    }

    /**
     * Inserts cached promo jokes into list in place at indexes 15, 30, 45 and so on, while the
     * index is below the list's current size, which grows with each insert. For example, 40 items
     * get inserts at 15 (size 41) and at 30 (size 42); 45 is not below 42, so the loop stops. A
     * null list or an empty cachedJokes leaves the list unchanged.
     */
    void insertPromoItems(List list) {
        if (insertQueue.isEmpty()) {
            insertQueue.addAll(cachedJokes);
        }
        if (list == null) {
            return;
        }
        int count = 1;
        if (cachedJokes == null || cachedJokes.isEmpty())
            return;
        while (true) {
            int i = count * 15;
            if (i < list.size()) {
                if (!insertQueue.isEmpty()) {
                    list.add(i, insertQueue.remove(0));
                } else {
                    insertQueue.addAll(cachedJokes);
                    list.add(i, insertQueue.remove(0));
                }
                count++;
            } else {
                break;
            }
        }
    }

    /**
     * With no banner items, every tab's header is removed. Otherwise all three pagers share the
     * same banner array, go back to item 0 and have their auto-scroll rescheduled.
     */
    final void refreshBanner() {
        if (banner == null || banner.getList() == null || banner.getList().length == 0) {
            for (int i=0;i<headerViews.length;i++) {
                listViews[i].removeHeaderView(headerViews[i]);
            }
            return;
        }
        for (int i = 0; i < bannerPagers.length; i++) {
            JokeBanner.JokeBannerModel[] list = banner.getList();
            bannerAdapters[i].setBanners(list);
            bannerPagers[i].setAdapter(bannerAdapters[i]);
            bannerPagers[i].setScrollingEnable(true);
            bannerPagers[i].setCurrentItem(0);
            // A single banner cannot be swiped.
            if (list != null && list.length <= 1) {
                bannerPagers[i].setScrollingEnable(false);
            }
            // Removing the runnable first keeps repeated calls from stacking several auto-scroll
            // posts on one pager; the first advance comes 5000 ms later.
            handler.removeCallbacks(bannerRunnables[i]);
            handler.postDelayed(bannerRunnables[i], 5000);
        }
    }

    /**
     * Runs a full refresh for one tab. The first request argument is the joke count jokeManager
     * stores for that tab, the second flag is 0 (startLoad sends 1), and the last two flags pick
     * the tab as in startLoad. All three requests are built, but only requests[position] is sent.
     * Nothing happens while context is unset.
     */
    private void loadJokeList(int position) {
        if (context == null) return;
        refreshView.startAnimation(rotateAnimation);
        ApiRequest[] requests = new ApiRequest[]{
                ApiRequests.postListRequest("" + jokeManager.getJokeCount(position), 0, 1, 0),
                ApiRequests.postListRequest("" + jokeManager.getJokeCount(position), 0, 0, 0),
                ApiRequests.postListRequest("" + jokeManager.getJokeCount(position), 0, 0, 1)};
        PostListBeanTask task = new PostListBeanTask(context,requests[position]);
        task.setCallback(new JokeRefreshCallback(this, position,task));
        task.execute();
        LoadingHelper.attach(task,refreshLists[position],false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.view_joke_page, null);
        refreshView = view.findViewById(R.id.fl_refresh);
        jokePager = (NoScrollViewPager) view.findViewById(R.id.viewpager);
        refreshView.setOnClickListener(this);
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        rotateAnimation.setFillAfter(true);
        refreshView.setAnimation(rotateAnimation);
        refreshView.clearAnimation();
        View hotTab = view.findViewById(R.id.tv_hot);
        View image = view.findViewById(R.id.tv_image);
        View joke = view.findViewById(R.id.tv_joke);
        statusText = (TextView) view.findViewById(R.id.tv_status);
        animTipsView = view.findViewById(R.id.fl_anim_tips);
        tabViews = new View[]{hotTab, joke, image};
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setOnClickListener(this);
        }
        hotTab.setSelected(true);
        // The cached-joke load starts before the view is returned.
        loadCachedJokes();
        showTips(view);
        return view;
    }

    /**
     * 顶部轮播的大图
     */
    protected void loadBanner() {
        if (context == null) return;
        SilentRetryBeanTask bannerLoadTask = new SilentRetryBeanTask(context, ApiRequests
                .postBannerRequest());
        bannerLoadTask.setCallback(new BannerLoadCallback(this, bannerLoadTask));
        bannerLoadTask.execute();
    }


    /**
     * Acts on a banner by type. Type 0 opens WebViewActivity with the URL, the title and a share
     * flag, and type 1 passes the URL to ApkInstaller.install. Type 3 fires an ACTION_VIEW intent,
     * but only for URLs that start with "qm-loker". Any other type, or an empty URL, does nothing.
     * Each branch catches and drops its exceptions, so a failed launch never escapes.
     */
    protected void handleAction(int mActionType, String mTargetUrl, String mTitle) {
        if (StringUtils.isEmpty(mTargetUrl)) return;
        Intent intent;
        switch (mActionType) {
            case 0:
                try {
                    if (!StringUtils.isEmpty(mTargetUrl)) {
                        intent = new Intent();
                        intent.putExtra("extra_url", mTargetUrl);
                        intent.putExtra("extra_title", mTitle);
                        intent.putExtra("extra_show_share", true);
                        intent.setClass(context, WebViewActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception ignored) {
                }
                break;
            case 1:
                try {
                    ApkInstaller.install(context, mTargetUrl);
                } catch (Exception ignored) {
                }
                break;
            case 3:
                try {
                    if (!StringUtils.isEmpty(mTargetUrl) && mTargetUrl.startsWith("qm-loker")) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(mTargetUrl));
                        startActivity(intent);
                    }
                } catch (Exception ignored) {
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement JokeReceiver; any other activity makes attaching fail with a
        // RuntimeException.
        if (!(activity instanceof JokeReceiver)) {
            throw new RuntimeException("activity must implents IndicatorListener");
        }
        jokeReceiver = (JokeReceiver) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set here rather than in onAttach, and the later loads check it or use it.
        context = getActivity();
        jokeManager = JokeManager.getInstance(context);
        jokeManager.uploadSubmits();
        plusOneAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_plus_one);
        // Read once on creation; insertPromoItems cycles through this list.
        cachedJokes = jokeManager.getCachedJokeModels();
    }

    /**
     * Rebuilds hotLayout with one row per hot comment, and changes nothing when an argument is
     * null or the array is empty. A null entry stops the loop and keeps only the rows added before
     * it. A comment counts as liked when digg is 1 or jokeManager has it as a favorite; this
     * selects the praise icon and colors the count blue.
     */
    public void showHotComments(final Joke.JokeModel model, ViewGroup hotLayout, final Joke.Comment[] hotComments,final int index) {
            if (hotComments == null || hotComments.length == 0 || model == null || hotLayout == null) {
                return;
            }
            hotLayout.removeAllViews();
            for (int i = 0; i < hotComments.length; i++) {
                View item = View.inflate(context, R.layout.list_joke_hot_comment, null);
                TextView tvContent = (TextView) item.findViewById(R.id.tv_comment);
                AsyncImageView avatar = (AsyncImageView) item.findViewById(R.id.hot_avatar);
                TextView name = (TextView) item.findViewById(R.id.hot_name);
                View btnPraise = item.findViewById(R.id.iv_praise);
                View llPraise= item.findViewById(R.id.hot_ll_praise);
                TextView praiseCount = (TextView) item.findViewById(R.id.tv_hot_praise_count);
                TextView mPlus = (TextView) item.findViewById(R.id.plus);
                final Joke.Comment comment = hotComments[i];
                if (comment == null) return;
                llPraise.setOnClickListener(new CommentDiggListener(this, btnPraise, praiseCount, comment, mPlus, model, hotComments, index));
                boolean hadDigged = comment.digg == 1 || jokeManager.isFavorite(comment.comment_id);
                btnPraise.setSelected(hadDigged);
                praiseCount.setTextColor(hadDigged ? getResources().getColor(R.color.blue) : getResources().getColor(R.color.text_gray));
                //noinspection ResourceType
                tvContent.setText("" + comment.getContent());
                //noinspection ResourceType
                avatar.setImageUrl("" + comment.getAvatar());
                //noinspection ResourceType
                name.setText("" + comment.getNickname());
                //noinspection ResourceType
                praiseCount.setText("" + comment.getDigg_count());
                hotLayout.addView(item);
            }

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The parameter hides the refreshView field. Whichever list triggered the call, the tab at
        // currentIndex is reloaded, together with the banner.
        AnalyticsHelper.reportEvent(context, "LOKER_JOKE_PULLREFRESH");
        loadJokeList(currentIndex);
        loadBanner();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hot:
                AnalyticsHelper.reportEvent(context, "LOKER_JOKE_HOT");
                selectTab(0);
                break;
            case R.id.tv_joke:
                AnalyticsHelper.reportEvent(context, "LOKER_JOKE");
                selectTab(1);
                break;
            case R.id.tv_image:
                AnalyticsHelper.reportEvent(context, "LOKER_JOKE_IMAGE");
                selectTab(2);
                break;
            case R.id.fl_refresh:
                AnalyticsHelper.reportEvent(context,"LOKER_JOKE_REFRESH");
                // setRefreshing only shows the spinner, so the load is started here by hand.
                refreshLists[currentIndex].setRefreshing();
                onRefresh(refreshLists[currentIndex]);
                break;
            default:
                break;

        }
    }

}
