/*
 * Drives each profile screen in Robolectric against the stub server: phone binding, account setup,
 * password change, login, password reset, feedback and about. Accounts are made directly through
 * HttpManager and stored in UserDataManager, where the screens read them. Each test then types
 * into fields by id, taps a button, and waits for the resulting toast or for the screen to finish.
 * Verification codes are read back from StubServer, and the success tests end with a login that
 * uses the new credentials.
 */
package cn.ralravex.pp.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import cn.briletia.common.util.EncryptUtil;
import cn.ralravex.pp.R;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.api.HttpManager;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.SigninResp;
import cn.ralravex.pp.stub.StubServer;
import cn.ralravex.pp.testing.TestSupport;

/** The profile screens' jobs against the stub server, and a mistake each screen checks. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    @Rule
    public TestSupport app = new TestSupport();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Random suffixes give each test its own account name and phone number.
     */
    private final Random random = new Random();

    /** A new account made by the server (dispatch 1), stored as the app stores its signin. */
    private SigninResp signin() throws Exception {
        SigninResp resp = (SigninResp) HttpManager.processApi(ApiRequests.signinRequest());
        UserDataManager.getInstance(context).saveSigninResp(resp);
        return resp;
    }

    /** A new account with a name and the given password, stored as signed in. */
    private SigninResp account(String password) throws Exception {
        SigninResp auto = signin();
        // The auto-made account renames itself and sets a password. The password is sent
        // encrypted, and the request is authenticated with the auto account's username and pwd.
        // The reply then replaces it as the stored signin.
        SigninResp named = (SigninResp) HttpManager.processApi(ApiRequests.editInfo(
                "user" + random.nextInt(1000000), EncryptUtil.encrypt(password), auto.username, auto.pwd));
        UserDataManager.getInstance(context).saveSigninResp(named);
        return named;
    }

    private String newPhone() {
        // 10000000 + nextInt(90000000) lies in 10000000..99999999, so it always has eight digits
        // and every number has eleven. For example, nextInt returning 5 gives 13910000005.
        return "139" + (10000000 + random.nextInt(90000000));
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs the activity through create, start and resume, so its views are ready to use.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts the activity that the given one started. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Pops the intent the activity queued. If nothing was started this is null, and the
        // component lookup fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Taps, lets the request finish, and gives the toast shown. */
    private static String tapAndWait(Activity activity, int id) {
        // Clearing the toasts first stops an earlier toast from ending the wait. If the screen
        // finishes without a toast, the result is null.
        ShadowToast.reset();
        tap(activity, id);
        TestSupport.await(() -> ShadowToast.getLatestToast() != null || activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asks for a code by the screen's button and types the code the server sent. */
    private static void getCode(Activity activity, String phone) {
        type(activity, R.id.et_phone, phone);
        tap(activity, R.id.tv_auth_code);
        // The countdown text replaces the button label at once, before any code arrives.
        assertEquals("90秒", ((TextView) activity.findViewById(R.id.tv_auth_code)).getText().toString());
        // The code is read from what the stub server sent to this phone, so the wait covers the
        // request's round trip.
        TestSupport.await(() -> StubServer.codeSentTo(phone) != null);
        type(activity, R.id.et_code, StubServer.codeSentTo(phone));
    }

    private static void login(String name, String password) throws Exception {
        // The password is encrypted before sending, as the screens do. Tests call this last, with
        // the credentials the screen should have set.
        HttpManager.processApi(ApiRequests.login(name, EncryptUtil.encrypt(password)));
    }

    @Test
    public void bindPhoneKeepsTheNumberWhereThePersonalCentreReadsIt() throws Exception {
        signin();
        // A fresh signin has no user-money record, so the phone asserted below can only come from
        // the binding.
        assertNull(UserDataManager.getInstance(context).getUserMoney());
        BinDingPhoneActivity activity = start(BinDingPhoneActivity.class);
        String phone = newPhone();
        getCode(activity, phone);
        assertEquals("绑定成功", tapAndWait(activity, R.id.tv_next));
        assertTrue(activity.isFinishing());
        assertEquals(phone, UserDataManager.getInstance(context).getUserMoney().phone);
    }

    @Test
    public void bindPhoneWithoutANumberAsksForIt() {
        BinDingPhoneActivity activity = start(BinDingPhoneActivity.class);
        tap(activity, R.id.tv_auth_code);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // The label still shows its starting text, so no countdown started.
        assertEquals("获取验证码", ((TextView) activity.findViewById(R.id.tv_auth_code)).getText().toString());
    }

    @Test
    public void setAccountSavesTheNameAndPasswordOnceConfirmedAndAccepted() throws Exception {
        signin();
        EditInfoActivity activity = start(EditInfoActivity.class);
        String name = "name" + random.nextInt(1000000);
        type(activity, R.id.et_nickname, name);
        type(activity, R.id.et_password, "secret1");
        tap(activity, R.id.btn_confirm);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation dialog stands before the request, and only its positive button sends
        // it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(activity::isFinishing);

        SigninResp saved = UserDataManager.getInstance(context).getSigninResp();
        assertEquals(name, saved.username);
        assertEquals(EncryptUtil.encrypt("secret1"), saved.pwd);
        // dispatch reads 0 here, unlike the 1 the server gives an auto-made account.
        assertEquals(0, saved.dispatch);
        login(name, "secret1");
    }

    @Test
    public void setAccountWithAShortNameOpensNoDialog() {
        EditInfoActivity activity = start(EditInfoActivity.class);
        // Three characters fall below the 6 to 18 range, so the screen stops at a toast before any
        // dialog is built.
        type(activity, R.id.et_nickname, "abc");
        type(activity, R.id.et_password, "secret1");
        tap(activity, R.id.btn_confirm);
        assertEquals("账号长度必须在 6-18 个字符之间", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void changePasswordSendsBothEncryptedAndSavesTheNewOne() throws Exception {
        SigninResp account = account("oldpass");
        UpdatePasswordActivity activity = start(UpdatePasswordActivity.class);
        type(activity, R.id.et_password_old, "oldpass");
        type(activity, R.id.et_password_new, "newpass");
        assertEquals("修改密码成功~", tapAndWait(activity, R.id.btn_confirm));
        // The stored pwd becomes the encrypted new password.
        assertEquals(EncryptUtil.encrypt("newpass"), UserDataManager.getInstance(context).getSigninResp().pwd);
        login(account.username, "newpass");
    }

    @Test
    public void changePasswordAfterARestartKeepsTheStoredAccountName() throws Exception {
        SigninResp account = account("oldpass");
        // Resetting the singletons drops in-memory state, so the screen must work from what was
        // persisted. readFromPref then confirms that the account name survived the change.
        TestSupport.resetSingletons();
        UpdatePasswordActivity activity = start(UpdatePasswordActivity.class);
        type(activity, R.id.et_password_old, "oldpass");
        type(activity, R.id.et_password_new, "newpass");
        assertEquals("修改密码成功~", tapAndWait(activity, R.id.btn_confirm));
        assertEquals(account.username, SigninResp.readFromPref(context).username);
    }

    @Test
    public void changePasswordRefusesIllegalCharacters() {
        UpdatePasswordActivity activity = start(UpdatePasswordActivity.class);
        type(activity, R.id.et_password_old, "oldpass");
        // The space is refused by the screen's own check, and the screen stays open.
        type(activity, R.id.et_password_new, "new pass");
        tap(activity, R.id.btn_confirm);
        assertEquals("密码含有非法字符", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginFromTheSwitchButtonSavesTheCredentials() throws Exception {
        SigninResp other = account("otherpw");
        // This second signin replaces the stored account, so finding the other account's name and
        // password saved afterwards shows that the login stored them.
        signin();
        UpdatePasswordActivity settings = start(UpdatePasswordActivity.class);
        tap(settings, R.id.btn_switch);
        LoginActivity activity = next(settings, LoginActivity.class);
        type(activity, R.id.et_login_name, other.username);
        type(activity, R.id.et_password, "otherpw");
        assertEquals("登录成功", tapAndWait(activity, R.id.tv_login));
        SigninResp saved = UserDataManager.getInstance(context).getSigninResp();
        assertEquals(other.username, saved.username);
        assertEquals(EncryptUtil.encrypt("otherpw"), saved.pwd);
    }

    @Test
    public void loginWithAWrongPasswordShowsTheServersError() throws Exception {
        SigninResp other = account("otherpw");
        SigninResp own = signin();
        LoginActivity activity = start(LoginActivity.class);
        type(activity, R.id.et_login_name, other.username);
        type(activity, R.id.et_password, "wrongpw");
        assertEquals("账号或密码错误", tapAndWait(activity, R.id.tv_login));
        assertFalse(activity.isFinishing());
        // The failed login leaves the test's own account stored.
        assertEquals(own.username, UserDataManager.getInstance(context).getSigninResp().username);
    }

    @Test
    public void forgottenPasswordIsResetByTheCodeSentToTheBoundPhone() throws Exception {
        SigninResp account = account("lostpw");
        String phone = newPhone();
        // The phone is bound to the named account through the API: a code is requested, then sent
        // back as the stub server recorded it.
        HttpManager.processApi(ApiRequests.authCode(phone, "bind"));
        HttpManager.processApi(ApiRequests.bindPhone(phone, StubServer.codeSentTo(phone), "bind"));

        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.tv_forget_password);
        // The reset screen is reached through the login screen's link and built from the intent
        // that link started.
        ForgetPasswordActivity activity = next(login, ForgetPasswordActivity.class);
        getCode(activity, phone);
        type(activity, R.id.et_password, "foundpw");
        assertEquals("重置密码成功", tapAndWait(activity, R.id.tv_next));
        assertTrue(activity.isFinishing());
        login(account.username, "foundpw");
    }

    @Test
    public void forgottenPasswordWithoutACodeAsksForIt() {
        ForgetPasswordActivity activity = start(ForgetPasswordActivity.class);
        type(activity, R.id.et_phone, newPhone());
        type(activity, R.id.et_password, "foundpw");
        tap(activity, R.id.tv_next);
        // With the phone and password filled in but no code, the screen refuses at its own check.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsSentByTheLayoutsSubmitButton() {
        FeedbackActivity activity = start(FeedbackActivity.class);
        type(activity, R.id.content, "任务奖励到账很快");
        type(activity, R.id.contact, "13900000000");
        assertEquals("您的意见已收到，谢谢反馈", tapAndWait(activity, R.id.submit));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackShorterThanFourCharactersIsRefused() {
        FeedbackActivity activity = start(FeedbackActivity.class);
        // Two characters is under the four-character minimum.
        type(activity, R.id.content, "很好");
        type(activity, R.id.contact, "13900000000");
        tap(activity, R.id.submit);
        assertEquals("请至少输入4个字", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionName() {
        AboutActivity activity = start(AboutActivity.class);
        assertEquals("V1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
    }
}
