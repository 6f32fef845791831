/*
 * Checks InviteActivity once its account has one disciple. The test covers the counts, income,
 * level and rate shown, the banner pager's timed advance, sharing the invite code, and where each
 * banner and link leads. open sets this up on the stub server through Backend and keeps the invite
 * code in a field for the share check. clickStarts pops the intent each tap queues and asserts
 * which screen it targets.
 */
package cn.ralravex.pp.activity.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.WebViewActivity;
import cn.ralravex.pp.testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    @Rule
    public TestSupport app = new TestSupport();

    /**
     * Set by open and read when checking the shared text.
     */
    private String code;

    private InviteActivity open() throws Exception {
        Backend.signIn();
        code = Backend.inviteCode();
        // A second account redeems the code, so the server reports one disciple and 1.00 of
        // income.
        Backend.newDisciple(code);
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        TextView codeView = (TextView) activity.findViewById(R.id.tv_code);
        // the cached info (no disciple yet) shows first, then the server's
        TestSupport.await(() -> codeView.getText().toString().endsWith(code)
                && "1人".equals(text(activity, R.id.tv_disciples)));
        return activity;
    }

    private static String text(InviteActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent clickStarts(InviteActivity activity, int id, Class<?> screen) {
        activity.findViewById(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsTheInviteInfoAndSharesTheCode() throws Exception {
        InviteActivity activity = open();
        assertEquals("1人", text(activity, R.id.tv_disciples));
        assertEquals("1.00元", text(activity, R.id.tv_disciple_income));
        assertEquals("Lv1", text(activity, R.id.tv_level));
        assertEquals("10%", text(activity, R.id.tv_android_disciple_rate));
        assertEquals(2, activity.pageIndicator.getPageCount());
        int page = activity.pager.getCurrentItem();
        // Idling the main looper for five seconds runs the pager's timed advance once, moving it
        // one page on.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(page + 1, activity.pager.getCurrentItem());

        activity.findViewById(R.id.tv_invite).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        // The share panel's qq item starts an ACTION_SEND whose text ends with the code as a query
        // parameter.
        panel.findViewById(R.id.qq).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?code=" + code));
    }

    @Test
    public void bannersAndLinksOpenTheirScreens() throws Exception {
        InviteActivity activity = open();
        ViewGroup pager = activity.pager;
        // Every page in the banner pager is clicked, and what each one opens is collected below.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        List<String> opened = new ArrayList<String>();
        TestSupport.await(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                // Install intents carry a MIME type while web screens carry extra_url, so each
                // started intent is logged by whichever it has.
                opened.add(next.getType() != null ? next.getType() : next.getStringExtra("extra_url"));
            }
            // The wait ends only once an install intent for a package archive has been started;
            // the web link is checked after that.
            return opened.contains("application/vnd.android.package-archive");
        });
        assertTrue(opened.toString(), opened.contains("http://tasks.example/new-user"));

        clickStarts(activity, R.id.ll_level, LevelActivity.class);
        // The total-income link opens the records screen at page index 2; the getter's default of
        // 0 would fail this check.
        assertEquals(2, clickStarts(activity, R.id.ll_disciple_total_income, RecordesActivity.class)
                .getIntExtra("extra_page_index", 0));
        clickStarts(activity, R.id.ll_disciple_rank, DiscipleRankActivity.class);
        assertEquals("http://www.invite-app.example/index.php/index/inviteWhy?out=1",
                clickStarts(activity, R.id.ll_why_disciple, WebViewActivity.class).getStringExtra("extra_url"));
        assertEquals("http://www.invite-app.example/index.php/index/inviteWhat?out=1",
                clickStarts(activity, R.id.ll_how_disciple, WebViewActivity.class).getStringExtra("extra_url"));
    }
}
