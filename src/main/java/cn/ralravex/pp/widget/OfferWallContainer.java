/*
 * Builds an offer-wall panel from inflated layout parts: update takes a banner list and the
 * current and previous configs, merges the custom tasks by cache key, and then either shows the
 * web container or lays out the banner pager, the quick-task section and the task grid. The merged
 * tasks are kept in the tasks field and rendered two per row by refreshTasks, each cell showing a
 * new-marker until PrefUtil records that task as clicked. Banner clicks are dispatched by type in
 * onBannerClick, and a shared Handler reposts the auto-scroll runnable. init runs in every
 * constructor and looks up all views and the adapter, so it must finish before update is called.
 */
package cn.ralravex.pp.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.briletia.common.util.ApkInstaller;
import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.WebViewActivity;
import cn.ralravex.pp.activity.callback.FlagController;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.model.BannerList;
import cn.ralravex.pp.model.BasicConfig;
import cn.ralravex.pp.widget.loopviewpager.LoopViewPager;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 积分墙中任务的容器。
 * 将任务按每行两个显示。
 */
public class OfferWallContainer extends LinearLayout {

	WebView webView;
	LoopViewPager pager;
	CirclePageIndicator indicator;
	private View pageContainer;
	private View quickTaskContainer;
	private View shoppingContainer;
	private View webContainer;

	/**
	 * Bound to the looper of the thread that builds the view; setupBanners clears and reposts the
	 * auto-scroll runnable on it.
	 */
	Handler handler = new Handler();

	BannerPagerAdapter adapter;
	TaskClickListener taskClickListener;
	private FlagController taskUpdateListener;

	/**
	 * Tasks from the latest update after merging; refreshTasks copies this list rather than
	 * consuming it, so it stays intact for notifyTaskStatus and later refreshes.
	 */
	private List<BasicConfig.Task> tasks;
	ProgressBar progressBar;
	private ViewGroup offerWallLayout;
	private WebViewClient webViewClient = new OfferWallWebViewClient(this);
	Context context;
	
	Runnable autoScrollTask = new AutoScrollTask(this);
	
	public OfferWallContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OfferWallContainer(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Inflates one grid row and fills its two cells; either task may be null, and bindTask then
	 * leaves that cell as inflated, e.g. the second cell of the last row when the task count is
	 * odd.
	 */
	private View createTaskRow(BasicConfig.Task task1, BasicConfig.Task task2) {
		View view = View.inflate(context, R.layout.list_item_offer_wall, null);
		View container1 = view.findViewById(R.id.fl_task_container1);
		View container2 = view.findViewById(R.id.fl_task_container2);
		AsyncImageView image1 = (AsyncImageView) view.findViewById(R.id.task_image1);
		AsyncImageView image2 = (AsyncImageView) view.findViewById(R.id.task_image2);
		TextView title1 = (TextView) view.findViewById(R.id.tv_task_title1);
		TextView title2 = (TextView) view.findViewById(R.id.tv_task_title2);
		View tag1 = view.findViewById(R.id.iv_task_new1);
		View tag2 = view.findViewById(R.id.iv_task_new2);
		bindTask(container1, task1, image1, title1, tag1);
		bindTask(container2, task2, image2, title2, tag2);
		return view;
	}

	private void bindTask(View container, BasicConfig.Task task, AsyncImageView image, TextView title, View tag) {
		if (task == null) {
			return;
		}
		title.setText(StringUtils.isEmpty(task.title) ? "" : task.title);
		if (!StringUtils.isEmpty(task.img)) {
			image.setImageUrl(task.img);
		}
		// 判断是否是新任务
		tag.setVisibility(PrefUtil.isTaskClicked(context, task.key) ? View.INVISIBLE : View.VISIBLE);
		// Each cell gets its own handler carrying its task, so a click reaches the task that cell
		// shows.
		container.setClickable(true);
		container.setOnClickListener(new TaskClickHandler(this, task));
	}

	private void setupBanners(List<BannerList.Banner> banners) {
		adapter.setBanners(banners);
		pager.setAdapter(adapter);
		pager.setScrollingEnable(true);
		pager.setCurrentItem(0);
		// A single banner cannot be swiped; a null list leaves scrolling enabled, though update
		// only calls this with a non-empty list.
		if (banners != null && banners.size() <= 1) {
			pager.setScrollingEnable(false);
		}
		// Removing first keeps repeated updates from stacking several pending auto-scroll posts;
		// the first scroll is due 5000 ms later.
		handler.removeCallbacks(autoScrollTask);
		handler.postDelayed(autoScrollTask, 5000);
	}

	/**
	 * Keeps only banners whose position is 1. Returns null for null or empty input but an empty
	 * list when banners exist and none match, so callers must check both.
	 */
	private List<BannerList.Banner> filterBanners(List<BannerList.Banner> banners) {
		List<BannerList.Banner> result = null;
		if (banners != null && !banners.isEmpty()) {
			result = new ArrayList<BannerList.Banner>();
			for (BannerList.Banner banner : banners) {
				if (banner.position == 1) {
					result.add(banner);
				}
			}
		}
		return result;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		webView.setInitialScale(1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(new WebDownloadListener(this));
	}

	/**
	 * Tells the listener whether at least one task is still unclicked: allClicked starts true and
	 * is ANDed per task, so three tasks with one unclicked give setFlags(0, true). Null or empty
	 * lists send nothing and leave the previous flag in place.
	 */
	private void notifyTaskStatus(List<BasicConfig.Task> tasks) {
		if (tasks == null || tasks.isEmpty()) {
			return;
		}
		boolean allClicked = true;
		for (BasicConfig.Task task : tasks) {
			boolean clicked = PrefUtil.isTaskClicked(context, task.key);
			allClicked &= clicked;
		}
		if (taskUpdateListener != null) {
			taskUpdateListener.setFlags(0, !allClicked);
		}
	}

	/**
	 * Collects the non-null custom tasks and sets each one's key from its url through toCacheKey;
	 * a null config or array yields an empty list, never null, which mergeTasks relies on.
	 */
	private List<BasicConfig.Task> collectCustomTasks(BasicConfig config) {
		List<BasicConfig.Task> customTasks = new ArrayList<BasicConfig.Task>();
		if (config != null && config.getCustom() != null) {
			BasicConfig.Task[] cuntomTaskArray = config.getCustom();
			int customTaskSize = cuntomTaskArray.length;
			for (int i = 0; i < customTaskSize; i++) {
				BasicConfig.Task task = cuntomTaskArray[i];
				if (task != null) {
					task.setKey(toCacheKey(task.url));
					customTasks.add(task);
				}
			}
		}
		return customTasks;
	}

	/**
	 * Linear search that returns the first task with an equal key, so later tasks sharing that key
	 * are never found.
	 */
	private BasicConfig.Task findTaskByKey(String key, List<BasicConfig.Task> tasks) {
		if (StringUtils.isEmpty(key) || tasks == null || tasks.isEmpty()) {
			return null;
		}
		for (BasicConfig.Task taskFromTasks : tasks) {
			if (key.equals(taskFromTasks.key)) {
				return taskFromTasks;
			}
		}
		return null;
	}

	/**
	 * Inflates the layout into this view and caches its children; setupWebView has to run after
	 * webView is looked up.
	 */
	private void init(Context context) {
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_offer_wall, this);
		pager = (LoopViewPager) findViewById(R.id.pager);
		pageContainer = findViewById(R.id.fl_page_container);
		quickTaskContainer = findViewById(R.id.fl_quick_task);
		shoppingContainer = findViewById(R.id.fl_shopping);
		offerWallLayout = (ViewGroup) findViewById(R.id.ll_offer_wall);
		webView = (WebView) findViewById(R.id.web);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		webContainer = findViewById(R.id.fl_web_container);
        setupWebView();


		adapter = new BannerPagerAdapter(this);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pager.setScrollDuration(600);
		pager.setOnPageChangeListener(new PageChangeListener(this));
	}

	void bindBannerClick(View bannerView, BannerList.Banner banner) {
		if (bannerView != null) {
			bannerView.setOnClickListener(new BannerClickListener(this, banner));
		}
	}

	/**
	 * Dispatches by banner type: 1 installs from the url, 0 opens it in WebViewActivity with
	 * sharing enabled, 3 opens it as a view intent only when it starts with qp-pp, and any other
	 * type does nothing. Banners without a url are ignored.
	 */
	protected void onBannerClick(BannerList.Banner banner) {
		if (banner != null && !StringUtils.isEmpty(banner.getUrl())) {
			try {
				int type = banner.getType();
				String url = banner.getUrl();
				switch (type) {
				case 1:
					ApkInstaller.install(context, url);
					break;
				case 0: {
					Intent intent = new Intent();
					intent.putExtra("extra_url", url);
					intent.putExtra("extra_show_share", true);
					intent.setClass(context, WebViewActivity.class);
					context.startActivity(intent);
					break;
				}
				case 3:
					if (url.startsWith("qp-pp")) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						Uri uri = Uri.parse(url);
						intent.setData(uri);
						context.startActivity(intent);	
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Any failure, such as no activity handling the intent, is logged here instead of
				// propagating to the click handler.
				if (e != null) Log.d("OfferWall", String.valueOf(e.getMessage()));
			}
		}
	}

	/**
	 * Rebuilds the grid from scratch on every call; with no tasks it only clears the layout and
	 * skips notifyTaskStatus.
	 */
	public void refreshTasks() {
		if (tasks == null || tasks.isEmpty()) {
			offerWallLayout.removeAllViews();
			return;
		}
		// Rows take tasks from the front of the list, so working on a copy keeps the field from
		// being emptied.
		List<BasicConfig.Task> taskList = new ArrayList<BasicConfig.Task>();
		taskList.addAll(tasks);
		// Rounds up: 5 tasks give (5+1)/2 = 3 rows, the last row holding a single task.
		int rowCount = (taskList.size() + 1) / 2;
		offerWallLayout.removeAllViews();
		for (int i = 0; i < rowCount; i++) {
			BasicConfig.Task task1 = null;
			BasicConfig.Task task2 = null;
			if (!taskList.isEmpty()) {
				task1 = taskList.remove(0);
			}
			if (!taskList.isEmpty()) {
				task2 = taskList.remove(0);
			}
			View row = createTaskRow(task1, task2);
			offerWallLayout.addView(row);
		}
		notifyTaskStatus(tasks);
	}

	/**
	 * Returns the current tasks. For each one whose key also appears in the previous config but
	 * whose task differs by equals, the stored clicked flag is cleared so its new-marker shows
	 * again. Tasks with no previous match keep whatever flag is stored for their key.
	 */
	private List<BasicConfig.Task> mergeTasks(BasicConfig config, BasicConfig previousConfig) {
		List<BasicConfig.Task> currentTasks = collectCustomTasks(config);
		List<BasicConfig.Task> previousTasks = collectCustomTasks(previousConfig);
		for (BasicConfig.Task task : currentTasks) {
			String taskKey = task.key;
			BasicConfig.Task previousTask = findTaskByKey(taskKey, previousTasks);
			if (previousTask != null) {
				// 任务有变化时重新标记为新任务
				if (!task.equals(previousTask)) {
					PrefUtil.setTaskClicked(context, taskKey, false);
				}
			}
		}
		return currentTasks;
	}

	/**
	 * Does nothing when config is null. Merging runs before refreshTasks, so any cleared flags are
	 * already stored when the new-markers are drawn.
	 */
	public void update(BannerList bannerList, BasicConfig config, BasicConfig previousConfig) {
		if (config != null) {
			tasks = mergeTasks(config, previousConfig);

			// In this mode only the web container is shown; the grid and banners are not
			// refreshed, although tasks still holds the merged list.
			boolean isHidden = config.isHidden;
			if (isHidden) {
				webContainer.setVisibility(View.VISIBLE);
				webViewClient.shouldOverrideUrlLoading(webView, "http://m.coupons.example/coupon3.7/view/android/web.php");
			} else {
				webContainer.setVisibility(View.GONE);
				List<BannerList.Banner> banners = filterBanners(bannerList);
				boolean hasBanner = banners != null && !banners.isEmpty();
				boolean hasQuickTask = config.fast != null && !config.fast.isHidden;
				pageContainer.setVisibility(hasBanner ? View.VISIBLE : View.GONE);
				quickTaskContainer.setVisibility(hasQuickTask ? View.VISIBLE : View.GONE);
				refreshTasks();

				if (hasBanner) {
					setupBanners(banners);
				}
			}
		}
	}

	public void setTaskClickListener(TaskClickListener listener) {
		taskClickListener = listener;
	}

	/**
	 * 设置标记是否有新活动。
	 *
	 * @param taskUpdateListener 标记监听器
	 */
	public void setTaskUpdateListener(FlagController taskUpdateListener) {
		this.taskUpdateListener = taskUpdateListener;
	}

	/**
	 * Joins host with path and query, then turns each run of characters other than digits, word
	 * characters, dots and underscores into one underscore. For example, host a.b with file
	 * /x/y?z=1 gives a.b_x_y_z_1.
	 */
	private String toCacheKey(String url) {
		// 解析失败时使用原地址
		String key = url;
		try {
			URL urlObj = new URL(url);
			key = urlObj.getHost() + urlObj.getFile();
			Matcher matcher = INVALID_CHARS.matcher(key);
			key = matcher.replaceAll("_");
		} catch (Throwable e) {
		}
		return key;
	}

	private static final Pattern INVALID_CHARS = Pattern.compile("[^\\d\\w\\._]+");
}
