/*
 * Robolectric tests that drive MainActivity through its first start, the double back press, the
 * personal centre rows, sharing the invite and the update check. Each test builds the activity and
 * waits with TestSupport.await until the background replies are stored in UserDataManager or
 * cached by HttpManager. It then clicks views and reads the started services, started activities,
 * dialogs and toasts from Robolectric shadows. Preferences and the UserDataManager singleton keep
 * state between the steps of one test. That is why a second start inside a test sees the answers
 * given in the first.
 */
package cn.ralravex.pp.activity;

import static cn.ralravex.pp.activity.StartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.locker.ShotCutSetActivity;
import cn.ralravex.pp.activity.profile.AboutActivity;
import cn.ralravex.pp.activity.profile.BinDingPhoneActivity;
import cn.ralravex.pp.activity.profile.EditInfoActivity;
import cn.ralravex.pp.activity.profile.FeedbackActivity;
import cn.ralravex.pp.activity.wall.BonusActivity;
import cn.ralravex.pp.activity.wall.LevelActivity;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.api.HttpManager;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.model.InviteInfo;
import cn.ralravex.pp.model.UserMoney;
import cn.ralravex.pp.service.HostService;
import cn.ralravex.pp.testing.TestSupport;
import cn.ralravex.pp.widget.LoadingDialog;

/** The main screen with its two tabs, the personal centre and the update check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public TestSupport app = new TestSupport();
    private final Application context = RuntimeEnvironment.getApplication();

    /** The main screen once its signin, offer wall and invite replies are in. */
    private MainActivity start() {
        // setup() runs create, start and resume, so the activity's requests go out here. Returning
        // only after the signin reply, the basic config and the invite reply are all in keeps the
        // later assertions from racing the network callbacks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserDataManager data = UserDataManager.getInstance(context);
        TestSupport.await(() -> data.getSigninResp() != null && data.getBasicConfig() != null
                && HttpManager.getCached(ApiRequests.inviteRequest()) != null);
        return main;
    }

    /**
     * Drains the shadow's queue of started services and returns the last one, or null if none was
     * started. Earlier starts, such as the one made in onCreate, are thrown away, so callers check
     * the service started by their most recent action.
     */
    private static Intent lastService(MainActivity main) {
        Intent service = null;
        // The loop's update step `service = i` runs after each non-null poll, so service ends as
        // the last service in the queue.
        for (Intent i; (i = shadowOf(main).getNextStartedService()) != null; service = i) {
        }
        return service;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The button's handler and the dialog's dismissal are posted to the main looper. Idling it
        // lets that work run before the test reads preferences or services.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstStartAsksForTheLockerShowsTheTipsThenTheBonus() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // HostService is started from the first launch itself, before any reply or answer.
        assertEquals(HostService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        AlertDialog locker = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("开启锁屏,更多惊喜", shadowOf(locker).getTitle().toString());
        UserDataManager data = UserDataManager.getInstance(context);
        // The invite tips and the bonus below depend on these replies, so the test waits for them
        // before answering the locker question.
        TestSupport.await(() -> data.getSigninResp() != null && data.getBasicConfig() != null);

        // The positive answer stores the foreground preference and starts HostService again, which
        // lastService picks up over the launch-time start.
        press(locker, DialogInterface.BUTTON_POSITIVE);
        assertTrue(PrefUtil.getBoolean(context, "extra_setto_foreground"));
        assertEquals(HostService.class.getName(), lastService(main).getComponent().getClassName());
        View tips = main.findViewById(R.id.fl_invite_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        tips.performClick();
        assertEquals(View.GONE, tips.getVisibility());
        // Tapping the tips hides them and opens the bonus screen. After that the signin reply's
        // bonus carries isHidden 1.
        next(main, BonusActivity.class);
        assertEquals(1, data.getSigninResp().bonus.isHidden);

        // the locker question and the tips come once; the silent update check once a day
        long alerts = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count();
        MainActivity again = start();
        assertEquals(View.GONE, again.findViewById(R.id.fl_invite_tips).getVisibility());
        assertEquals(alerts, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only shows the toast. Robolectric's clock does not move between the two
        // calls, so the second press falls inside the two-second window and finishes the activity.
        main.onBackPressed();
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void personalCentreShowsTheAccountAndOpensItsRows() {
        MainActivity main = start();
        UserMoney local = new UserMoney();
        local.phone = "13800000000";
        UserDataManager.getInstance(context).updateUserMoney(local);
        main.findViewById(R.id.rl_setting).performClick(); // shown: the money request goes out
        TextView phone = main.findViewById(R.id.tv_phone_num);
        assertEquals("13800000000", phone.getText().toString());
        TestSupport.await(() -> phone.getText().length() == 0); // the server knows no bound phone
        assertEquals("绑定手机号", ((TextView) main.findViewById(R.id.tv_phone_tips)).getText().toString());
        assertEquals(UserDataManager.getInstance(context).getSigninResp().username,
                ((TextView) main.findViewById(R.id.tv_account)).getText().toString());
        TextView levelTips = main.findViewById(R.id.tv_level_tips);
        TestSupport.await(() -> levelTips.length() > 0); // the invite reply may come after the money
        assertEquals("升级还需要10元", levelTips.getText().toString());

        // The checkbox does what the locker dialog's positive button does: it stores the
        // preference and starts HostService. It also reveals the shortcut row.
        main.findViewById(R.id.cb_start).performClick();
        assertTrue(PrefUtil.getBoolean(context, "extra_setto_foreground"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_shotcut).getVisibility());
        assertEquals(HostService.class.getName(), lastService(main).getComponent().getClassName());

        // rows[i] must open screens[i]. Each next call consumes one started activity, so the two
        // arrays must stay the same length and in the same order.
        int[] rows = {R.id.ll_level, R.id.ll_account, R.id.ll_binding_phone, R.id.rl_shotcut,
                R.id.rl_help, R.id.rl_feedback, R.id.ll_about};
        Class<?>[] screens = {LevelActivity.class, EditInfoActivity.class, BinDingPhoneActivity.class,
                ShotCutSetActivity.class, WebViewActivity.class, FeedbackActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            next(main, screens[i]);
        }
    }

    @Test
    public void shareChooserSharesTheInviteToThePickedPlatform() {
        MainActivity main = start();
        main.findViewById(R.id.rl_setting).performClick();
        TestSupport.awaitTasks(); // a first start may sign in twice: the last invite reply stays cached
        main.findViewById(R.id.rl_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin).performClick();
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        // The expected texts come from the cached invite reply. EXTRA_TEXT is share_content, a
        // single space, then share_url.
        InviteInfo invite = (InviteInfo) HttpManager.getCached(ApiRequests.inviteRequest());
        assertEquals("一起来赚零花钱", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(invite.share_content + " " + invite.share_url, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(invite.share_url.startsWith("http://invite.example/share"));
    }

    @Test
    public void updateCheckOffersTheNewerVersionSilentlyAndOnTapThenInstallsIt() {
        MainActivity main = start();
        // A one-element array lets the lambdas assign the latest dialog, because a captured local
        // must stay effectively final.
        AlertDialog[] update = new AlertDialog[1];
        TestSupport.await(() -> (update[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && "有新的升级".equals(String.valueOf(shadowOf(update[0]).getTitle()))); // the silent check
        AlertDialog silent = update[0];
        // The number of dialogs shown so far is the index of the next one. A manual check must
        // show the LoadingDialog there before any result.
        int dialogs = ShadowDialog.getShownDialogs().size();
        main.findViewById(R.id.rl_update).performClick();
        assertTrue(ShadowDialog.getShownDialogs().get(dialogs) instanceof LoadingDialog); // a manual check shows it
        // The manual check's answer is a new AlertDialog, different from the silent one.
        TestSupport.await(() -> (update[0] = ShadowAlertDialog.getLatestAlertDialog()) != silent);
        press(update[0], DialogInterface.BUTTON_POSITIVE);
        // Installing starts an activity through the application with the APK MIME type. The
        // activity may start after a background step, so the test polls the application's queue.
        TestSupport.await(() -> {
            Intent started = shadowOf(context).getNextStartedActivity();
            return started != null && "application/vnd.android.package-archive".equals(started.getType());
        });
    }
}
