/*
 * Exercises the app's custom widgets inside a Robolectric activity. The widgets are a paging list
 * footer, image and GIF caching, a looping pager, a countdown label and a drag-operated locker.
 * Tests drive them by direct calls, clicks or synthetic touch events, and advance the main
 * looper's clock with ShadowLooper so posted callbacks and scrolls run without real waiting. Views
 * that need a size go through show first, and small nested adapters feed the list and the pager.
 */
package cn.ralravex.pp.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.briletia.common.widget.AsyncImageView;
import cn.ralravex.pp.R;
import cn.ralravex.pp.widget.loopviewpager.BoundaryViewProvider;
import cn.ralravex.pp.widget.loopviewpager.LoopViewPager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * JUnit makes a new instance per test method, so every test gets its own set-up Activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Lays the view out at w x h inside the activity's window. */
	private <V extends View> V show(V view, int w, int h) {
		activity.setContentView(view, new FrameLayout.LayoutParams(w, h));
		// Measuring and laying out directly with EXACTLY specs gives the view its w x h bounds as
		// soon as show returns.
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, w, h);
		return view;
	}

	/**
	 * notified counts refreshes so tests can check how often the helper called
	 * notifyDataSetChanged; getView ignores convertView.
	 */
	static class Items extends BaseAdapter implements ItemSource {
		final List<Object> items = new ArrayList<Object>();
		int notified;

		public List getItems() { return items; }
		public int getCount() { return items.size(); }
		public Object getItem(int i) { return items.get(i); }
		public long getItemId(int i) { return i; }
		public View getView(int i, View convertView, ViewGroup parent) { return new TextView(parent.getContext()); }
		@Override public void notifyDataSetChanged() { notified++; super.notifyDataSetChanged(); }
	}

	@Test
	public void loadMorePagesUntilTheLimitOrAShortPage() {
		LoadMoreHelper helper = new LoadMoreHelper(new ListView(activity));
		LoadMoreFooter footer = helper.getFooter();
		// This text is expected later, once the list has reached its limit.
		footer.setTip(3, "no more jokes");
		helper.setFooter(footer);
		Items adapter = new Items();
		helper.setAdapter(adapter);
		final List<Integer> asked = new ArrayList<Integer>();
		helper.setLoadListener(new OnLoadMoreListener() {
			public void onLoadMore(StatefulItemView view, int position) {
				asked.add(position);
				// The footer stays loading and busy until the test calls loadMore.
				view.setState(1);
				view.setBusy(true);
			}
		});
		// Per the checks below, 5 is the item limit and 2 the page size: a batch shorter than 2
		// ends the paging.
		helper.setLimit(5, 2);

		footer.performClick(); // empty list: nothing to page on
		helper.appendItems(Arrays.asList("a", "b", "c"));
		assertEquals(1, adapter.notified);
		// The first click asks to load from position 3, the list size; the second finds the footer
		// busy and asks nothing.
		footer.performClick();
		footer.performClick(); // still loading
		assertEquals("[3]", asked.toString());

		// loadMore closes the pending load: the footer is idle and not busy before the new rows
		// arrive.
		helper.loadMore(5, 2);
		assertEquals(StatefulItemView.STATE_IDLE, footer.getState());
		assertFalse(footer.isBusy());
		// Inserting at index 1 gives five items, the limit, so the footer turns to no-more and
		// ignores clicks.
		helper.insertItems(1, Arrays.asList("x", "y"));
		assertEquals("[a, x, y, b, c]", adapter.items.toString());
		assertEquals(2, adapter.notified);
		assertEquals(StatefulItemView.STATE_NO_MORE, footer.getState()); // 5 = max
		assertEquals("no more jokes", ((TextView) footer.findViewById(R.id.tv_load_more)).getText().toString());
		footer.performClick();
		assertEquals("[3]", asked.toString());

		// A limit of 10 reopens paging; the next click asks from position 5.
		helper.loadMore(10, 2);
		footer.performClick();
		assertEquals("[3, 5]", asked.toString());
		helper.loadMore(10, 2);
		helper.insertItems(5, Arrays.asList("z")); // shorter than a page: the last one
		assertEquals(StatefulItemView.STATE_NO_MORE, footer.getState());
	}

	/**
	 * Boundary copies are labelled copy n to tell them from the real pages; both kinds are removed
	 * the same way.
	 */
	static class Pages extends PagerAdapter implements BoundaryViewProvider {
		public int getCount() { return 3; }
		public boolean isViewFromObject(View view, Object object) { return view == object; }
		public Object instantiateItem(ViewGroup container, int position) { return add(container, "" + position); }
		public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
		public Object instantiateBoundaryItem(ViewGroup container, int position, boolean isFirst) {
			return add(container, "copy " + position);
		}
		public void destroyBoundaryItem(ViewGroup container, int position, boolean isFirst, Object object) {
			destroyItem(container, position, object);
		}
		private View add(ViewGroup container, String text) {
			TextView view = new TextView(container.getContext());
			view.setText(text);
			container.addView(view);
			return view;
		}
	}

	@Test
	public void asyncImageOfARecycledRowDropsTheImageItShowedBefore() {
		AsyncImageView view = new AsyncImageView(activity);
		view.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		view.setImageUrl("");
		assertNull(view.getDrawable());
	}

	@Test
	public void gifCacheTrimKeepsTheNewestHalf() throws Exception {
		AsyncGifView view = new AsyncGifView(activity);
		// A limit of 2 against the three files below means exactly one must go.
		view.maxCacheFiles = 2;
		new File(view.downloadDir).mkdirs();
		for (int i = 1; i <= 3; i++) {
			File file = new File(view.downloadDir, i + ".gif");
			file.createNewFile();
			file.setLastModified(i * 1000000L);
		}
		new GifCacheTrimmer(view).run(); // the oldest of 3 goes
		String[] left = new File(view.downloadDir).list();
		// File.list gives no order, so the names are sorted before comparing.
		Arrays.sort(left);
		assertEquals("[2.gif, 3.gif]", Arrays.toString(left));
	}

	@Test
	public void loopViewPagerWrapsPastTheLastPage() {
		LoopViewPager pager = show(new LoopViewPager(activity), 300, 200);
		// 600 ms is under the one second idled per step, so each scroll finishes before
		// computeScroll runs.
		pager.setScrollDuration(600);
		final List<Integer> selected = new ArrayList<Integer>();
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selected.add(position);
			}
		});
		pager.setAdapter(new Pages());
		pager.setCurrentItem(0);
		// Drops selections reported while setting up, leaving only those of the four showNextPage
		// calls.
		selected.clear();
		for (int i = 0; i < 4; i++) {
			pager.showNextPage();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			pager.computeScroll(); // the scroller's last step
			pager.computeScroll(); // settled: idle
		}
		// 0 -> 1 -> 2 -> the copy of 0, which hands over to 0 itself -> 1
		assertEquals("[1, 2, 0, 0, 1]", selected.toString());
	}

	@Test
	public void countDownShowsTheSecondsThenTheTextAgain() {
		CountDownTextView view = show(new CountDownTextView(activity), 200, 50);
		view.setText("获取验证码");
		view.setClickable(true);
		view.startCountDown(3);
		assertEquals("3秒", view.getText().toString());
		assertFalse(view.isClickable());
		// Each idled second lowers the count by one; after 3 s in all, the original text and
		// clickability are back.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("2秒", view.getText().toString());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("获取验证码", view.getText().toString());
		assertTrue(view.isClickable());

		view.startCountDown(90);
		// Reset mid-count restores the view at once; the 2 s idle after it checks that no pending
		// tick writes a number back.
		view.reset();
		assertEquals("获取验证码", view.getText().toString());
		assertTrue(view.isClickable());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("获取验证码", view.getText().toString());
	}

	@Test
	public void screenLockerReportsTheButtonReleasedOver() {
		ScreenLocker locker = show(new ScreenLocker(activity), 480, 800);
		final List<Integer> clicked = new ArrayList<Integer>();
		locker.setOnLockerButtonClickedListener(new OnLockerButtonClickListener() {
			public boolean onClick(int id) {
				clicked.add(id);
				return false;
			}
		});
		float density = activity.getResources().getDisplayMetrics().density;
		float x = 240, y = 800 - (12 + 5 + 52) * density; // the ring's rest position
		float side = 190 * density;
		drag(locker, x, y, x + side, y);
		drag(locker, x, y, x - side, y);
		drag(locker, x, y, x, y - 20 * density); // released over no button
		// The drag ending 20 dp above the start reports nothing, so only right then left are
		// recorded.
		assertEquals(Arrays.asList(R.id.btn_locker_right, R.id.btn_locker_left), clicked);
	}

	/** Sums the translations, which while the ring idles end at its centre. */
	static class TranslationCanvas extends Canvas {
		float x, y;
		TranslationCanvas() { super(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)); }
		@Override public void translate(float dx, float dy) { x += dx; y += dy; super.translate(dx, dy); }
	}

	@Test
	public void screenLockerWithPaddingTakesTheTouchWhereItDrawsTheRing() {
		ScreenLocker locker = new ScreenLocker(activity);
		locker.setPadding(40, 100, 40, 100);
		show(locker, 480, 800);
		final List<Integer> clicked = new ArrayList<Integer>();
		locker.setOnLockerButtonClickedListener(new OnLockerButtonClickListener() {
			public boolean onClick(int id) {
				clicked.add(id);
				return false;
			}
		});
		TranslationCanvas canvas = new TranslationCanvas();
		// One draw records where the ring is translated to, so the drag below starts from the
		// drawn centre.
		locker.draw(canvas);
		assertEquals(240, canvas.x, 0.5f); // the middle of the 400 px between the paddings
		// With equal side padding x is 40 + 400 / 2 = 240 either way; taking canvas.y as well
		// keeps the drag on the drawn ring whatever the vertical padding did.
		drag(locker, canvas.x, canvas.y, canvas.x + 190 * activity.getResources().getDisplayMetrics().density, canvas.y);
		assertEquals(Arrays.asList(R.id.btn_locker_right), clicked);
	}

	private void drag(ScreenLocker locker, float x, float y, float toX, float toY) {
		// All three events share down time t, marking one gesture, and follow it by 50 and 100 ms.
		long t = SystemClock.uptimeMillis();
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// If the locker refused the down, the move and release below would test nothing.
		assertTrue(locker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)));
		locker.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
		locker.draw(canvas); // the frame that finds the button under the ring
		locker.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
	}
}
