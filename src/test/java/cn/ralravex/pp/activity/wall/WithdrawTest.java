/*
 * Checks WithdrawActivity's success path and both refusal paths. open signs in a new account,
 * optionally earns 1元 from task 201, and stores the basic config and money replies. It then builds
 * the screen and picks the wheel's first amount. enterAccount fills in a phone account and a name
 * and presses withdraw. The balance refusal and the success both come back asynchronously after
 * the click.
 */
package cn.ralravex.pp.activity.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.ralravex.pp.R;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.BasicConfig;
import cn.ralravex.pp.model.UserMoney;
import cn.ralravex.pp.model.WithdrawList;
import cn.ralravex.pp.testing.TestSupport;
import cn.ralravex.pp.widget.wheelview.WheelView;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    @Rule
    public TestSupport app = new TestSupport();

    /** The withdraw screen as the offer wall leaves it: config and money stored; 1元 picked. */
    private static WithdrawActivity open(boolean earned) throws Exception {
        Backend.signIn();
        if (earned) {
            Backend.call(ApiRequests.submitTaskRequest("201", "5", 2));
        }
        // Both replies are stored before the activity is built, so the screen starts from them.
        UserDataManager.getInstance(RuntimeEnvironment.getApplication()).saveConfig(
                (BasicConfig) Backend.call(ApiRequests.getHomeRequests()[1]),
                (UserMoney) Backend.call(ApiRequests.userMoneyRequest()));
        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        ((WheelView) activity.findViewById(R.id.wheelview)).setCurrentItem(0);
        return activity;
    }

    private static void enterAccount(WithdrawActivity activity) {
        ((EditText) activity.findViewById(R.id.et_account_number)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.et_account_name)).setText("张三");
        activity.findViewById(R.id.btn_withdraw).performClick();
    }

    @Test
    public void prizeIsWithdrawnToTheAccountAndConfirmed() throws Exception {
        WithdrawActivity activity = open(true);
        // The 1.00 earned from task 201 shows as the available balance.
        assertEquals("可用余额:￥1.00元", ((TextView) activity.findViewById(R.id.tv_balance)).getText().toString());
        enterAccount(activity);
        // The activity finishes only after the withdrawal is accepted, and then ApplyActivity is
        // started. The stored record puts amount, kind, account and name into one info string.
        TestSupport.await(activity::isFinishing);
        assertEquals(ApplyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        WithdrawList records = (WithdrawList) Backend.call(ApiRequests.withdrawListRequest(null));
        assertEquals("1元 话费 13800000000 张三", records.get(0).info);

        // ApplyActivity is built on its own here; its continue button closes it.
        ApplyActivity confirmation = Robolectric.buildActivity(ApplyActivity.class).setup().get();
        confirmation.findViewById(R.id.btn_continue).performClick();
        assertTrue(confirmation.isFinishing());
    }

    @Test
    public void incompleteAccountAndShortBalanceAreRefused() throws Exception {
        WithdrawActivity activity = open(false);
        // With both fields empty, the refusal toast is already present right after the click, so
        // no wait is needed.
        activity.findViewById(R.id.btn_withdraw).performClick();
        assertEquals("请输入完整账号", ShadowToast.getTextOfLatestToast());

        enterAccount(activity);
        // With no earnings, the 1元 withdrawal is refused. The short settle after the toast gives a
        // late finish or start time to appear before both are checked to be absent.
        TestSupport.await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.settle(100);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
