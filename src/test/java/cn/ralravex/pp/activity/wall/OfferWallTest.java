/*
 * Drives MainActivity under Robolectric and checks the offer wall's home figures and which screen
 * each tappable area opens. showWall builds the activity and waits until the balance text is
 * filled in. It then drains every activity start already queued. clickStarts reads the next
 * started activity right after a click, so this draining lets it see only the start that its own
 * click caused. Every click in these tests must therefore come after showWall.
 */
package cn.ralravex.pp.activity.wall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.MainActivity;
import cn.ralravex.pp.activity.WebViewActivity;
import cn.ralravex.pp.testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
    @Rule
    public TestSupport app = new TestSupport();

    private MainActivity showWall() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView balance = activity.findViewById(R.id.tv_balance);
        // Waiting for a non-empty balance first means the draining below runs only after the home
        // data has been shown.
        TestSupport.await(() -> balance.getText().length() > 0);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the tab started on its own
        }
        return activity;
    }

    /**
     * Clicks the view and asserts that the next queued start targets screen, by comparing class
     * names. It returns that intent so the caller can check its extras. The check holds only if
     * the queue was empty before the click.
     */
    private static Intent clickStarts(Activity activity, View view, Class<?> screen) {
        view.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsTheHomeDataAndATaskLosesItsBadgeOnceOpened() {
        MainActivity activity = showWall();
        // These exact strings fix the formatting: a yen sign with two decimals, the task count
        // after a colon, and the invite reward with its percentage.
        assertEquals("￥0.00", ((TextView) activity.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("今日任务数:3", ((TextView) activity.findViewById(R.id.tv_task_num)).getText().toString());
        assertEquals("可得1.00元+10%的收徒奖励",
                ((TextView) activity.findViewById(R.id.tv_invite_info)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_task_new1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_offer_new).getVisibility());

        // Opening the first task starts WebViewActivity with that task's URL and also clears both
        // badges. The two badges are hidden in different ways: the task badge becomes INVISIBLE
        // and the offer badge becomes GONE.
        Intent web = clickStarts(activity, activity.findViewById(R.id.fl_task_container1), WebViewActivity.class);
        assertEquals("http://tasks.example/sign", web.getStringExtra("extra_url"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_task_new1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_offer_new).getVisibility());
    }

    @Test
    public void bannerAndLinksOpenTheirScreens() {
        MainActivity activity = showWall();
        View wall = activity.findViewById(R.id.offer_wall_container);
        TestSupport.await(() -> wall.findViewById(R.id.image) != null); // the banners come after the balance
        // The image itself is not the click target; its parent is the clickable banner.
        View banner = (View) wall.findViewById(R.id.image).getParent();
        Intent web = clickStarts(activity, banner, WebViewActivity.class);
        assertEquals("http://tasks.example/new-user", web.getStringExtra("extra_url"));

        // Each clickStarts call consumes the start it checks, so these calls can run back to back
        // without draining in between.
        clickStarts(activity, activity.findViewById(R.id.tv_balance), RecordesActivity.class);
        clickStarts(activity, activity.findViewById(R.id.tv_withdraw), WithdrawActivity.class);
        clickStarts(activity, activity.findViewById(R.id.ll_quick_task), TaskListActivity.class);
        clickStarts(activity, activity.findViewById(R.id.ll_invite), InviteActivity.class);
        Intent shop = clickStarts(activity, activity.findViewById(R.id.fl_shopping), WebViewActivity.class);
        assertEquals("http://app.example/index.php/shop/index?out=1", shop.getStringExtra("extra_url"));
    }
}
