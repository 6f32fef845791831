/*
 * Tests the app's start: what the Application's setup stores and registers, how SplashActivity
 * times its advert and next screen over three launches, and the three-page GuideActivity. The
 * package-private next helper is shared with MainActivityTest. It pops one started activity per
 * call and checks its class. The splash tests move the paused main looper by fixed amounts, so
 * every assertion sits at a known time after launch.
 */
package cn.ralravex.pp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.ralravex.pp.AppConstants;
import cn.ralravex.pp.R;
import cn.ralravex.pp.cache.AdvertManager;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.helper.PushRegIdCache;
import cn.ralravex.pp.testing.TestSupport;
import cn.ralravex.pp.widget.CirclePageIndicator;

/** The start of the app: its Application, the splash with its advert, the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule public TestSupport app = new TestSupport();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fails with the expected class name when nothing was started. It returns the intent so
     * callers can check its extras. Every call removes one entry from the activity's
     * started-activity queue.
     */
    static Intent next(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void applicationSetsUpTheMainProcessAndRegistersForPush() {
        // The Application has already run when the test starts, so its stored values can be read
        // at once.
        assertEquals(1, PrefUtil.getInt(context, AppConstants.PREF_KEY_LATEST_VERSION));
        // The device value holds three fields. Braces are escaped because `{` is a quantifier in
        // the split regex.
        assertEquals(3, PrefUtil.getString(context, AppConstants.PREF_KEY_LATEST_DEVICE).split("\\{#\\}").length);
        TestSupport.await(() -> PushRegIdCache.getInstance(context).getRegId() != null);
    }

    @Test
    public void splashShowsTheCachedAdvertOnceTheVersionWasUsed() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.await(() -> AdvertManager.getInstance(context).getSplashDrawable() != null);
        // The cached splash drawable exists by now, yet on the first run the advert stays hidden
        // at 0.9 s. At 900 + 2100 = 3000 ms the splash moves on to the guide.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, first.findViewById(R.id.advert).getVisibility()); // first run: no advert
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        next(first, GuideActivity.class);

        // On the second launch this version has been used, so the cached advert shows at 0.9 s.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, again.findViewById(R.id.advert).getVisibility());
        again.findViewById(R.id.ad_image).performClick(); // screen_type 0: the advert's page
        Intent page = next(again, WebViewActivity.class);
        assertEquals("http://tasks.example/spring", page.getStringExtra("extra_url"));
        // The page opened from the advert is told to lead back to the main screen.
        assertTrue(page.getBooleanExtra("extra_back_to_main_enabled", false));

        // With the guide already passed, a third launch left alone goes to MainActivity once the
        // advert's hold ends: 0.9 + 4 = 4.9 s, inside the 5 s idled.
        SplashActivity third = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the advert, shown at 0.9 s, holds the jump 4 s
        next(third, MainActivity.class);
    }

    @Test
    public void guideHasThreePagesAndStartsTheMainScreen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.pager);
        CirclePageIndicator indicator = guide.findViewById(R.id.indicator);
        assertEquals(3, indicator.getPageCount());
        // Index 2 is the last of the three pages, where the indicator is still visible.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        guide.findViewById(R.id.start).performClick();
        next(guide, MainActivity.class);
        assertTrue(guide.isFinishing());
    }
}
