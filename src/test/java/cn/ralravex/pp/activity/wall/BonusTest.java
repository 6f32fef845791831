/*
 * Checks BonusActivity's two red packets against the stub server. The invite packet needs a code,
 * and the plain packet needs the agreement box ticked. Each screen opens for a freshly signed-in
 * account, and the balance read back from the server afterwards shows what was credited.
 */
package cn.ralravex.pp.activity.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.ralravex.pp.R;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.model.UserMoney;
import cn.ralravex.pp.testing.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BonusTest {
    @Rule
    public TestSupport app = new TestSupport();

    private static BonusActivity open() throws Exception {
        // Every call signs in a new account, so the screen belongs to an account that has claimed
        // nothing yet.
        Backend.signIn();
        return Robolectric.buildActivity(BonusActivity.class).setup().get();
    }

    private static String balance() throws Exception {
        return ((UserMoney) Backend.call(ApiRequests.userMoneyRequest())).balance;
    }

    @Test
    public void inviteBonusNeedsAValidCode() throws Exception {
        // The first account only supplies the invite code; open then signs in a second account,
        // which redeems that code.
        Backend.signIn();
        String code = Backend.inviteCode();
        BonusActivity activity = open();
        assertEquals("领取1.0元邀请红包", ((TextView) activity.findViewById(R.id.btn_open_bonus)).getText().toString());
        // With the code field empty, the screen shows a toast and stays open.
        activity.findViewById(R.id.btn_open_bonus).performClick();
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        activity.findViewById(R.id.btn_open_bonus).performClick();
        TestSupport.await(activity::isFinishing);
        assertEquals("红包领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1.00", balance());
    }

    @Test
    public void unknownCodeFailsAndCloses() throws Exception {
        BonusActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_code)).setText("1");
        activity.findViewById(R.id.btn_open_bonus).performClick();
        TestSupport.await(activity::isFinishing);
        assertEquals("红包领取失败", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", balance());
    }

    @Test
    public void plainBonusNeedsTheAgreement() throws Exception {
        BonusActivity activity = open();
        TextView plain = (TextView) activity.findViewById(R.id.tv_normal_bonus);
        assertEquals("领取0.5元普通红包", plain.getText().toString());
        activity.findViewById(R.id.tv_agreement).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://terms.example/coupon3.7/view/android/term.php", terms.getStringExtra("extra_url"));
        CheckBox agreement = (CheckBox) activity.findViewById(R.id.cb_agreement);
        // Unticking the agreement disables the plain button, and ticking it enables the button
        // again.
        agreement.setChecked(false);
        assertFalse(plain.isEnabled());
        agreement.setChecked(true);
        assertTrue(plain.isEnabled());

        plain.performClick();
        TestSupport.await(activity::isFinishing);
        assertEquals("红包领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0.50", balance());
    }
}
