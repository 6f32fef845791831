/*
 * Calls HttpManager directly against StubServer. It checks that replies map onto model classes and
 * that error replies become an APIException carrying the server's code and message. It also checks
 * that the reply cache works and covers the server's account, phone-code and money rules. Each
 * test starts the stub if needed, initialises CommonLib, resets DBHelper's singleton, and signs in
 * a new account whose stored signin the later requests use. refusal expects an APIException with
 * the given result code, returns its message, and fails the test when the request goes through.
 */
package cn.ralravex.pp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Random;

import cn.briletia.common.api.ApiParam;
import cn.briletia.common.core.CommonLib;
import cn.briletia.common.exception.CustomException;
import cn.ralravex.pp.dao.DBHelper;
import cn.ralravex.pp.exception.APIException;
import cn.ralravex.pp.model.DetailList;
import cn.ralravex.pp.model.DownloadTaskInfoList;
import cn.ralravex.pp.model.SigninResp;
import cn.ralravex.pp.model.SubmitTaskResp;
import cn.ralravex.pp.model.UserMoney;
import cn.ralravex.pp.model.WithdrawList;
import cn.ralravex.pp.stub.StubServer;

/** HttpManager against the stub server, and the server's rules that the app's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
	private Context context;

	@Before
	public void setUp() throws Exception {
		StubServer.ensureStarted();
		context = RuntimeEnvironment.getApplication();
		CommonLib.init(context);
		// the cache's database helper is a process-wide singleton: drop the previous test's one
		Field helper = DBHelper.class.getDeclaredField("instance");
		// The field is private, so it must be made accessible first; as a static field, it is set
		// with a null target.
		helper.setAccessible(true);
		helper.set(null, null);
	}

	/** A new account, stored as the app stores its signin. */
	private SigninResp signin() throws CustomException {
		SigninResp resp = (SigninResp) HttpManager.processApi(ApiRequests.signinRequest());
		SigninResp.writeToPref(context, resp);
		return resp;
	}

	/** The error reply the request gets. */
	private static String refusal(ApiParam param, int result) throws CustomException {
		try {
			HttpManager.processApi(param);
		} catch (APIException e) {
			assertEquals(result, e.getError().result);
			return e.getError().errormsg;
		}
		// fail throws, so the return null only satisfies the method's return type.
		fail(param.getName() + " was not refused");
		return null;
	}

	@Test
	public void repliesMapOntoTheirModelsForTheStoredAccount() throws Exception {
		SigninResp account = signin();
		// A new account reports dispatch 1 and carries a bonus; once editInfo names it, dispatch
		// becomes 0.
		assertEquals(1, account.dispatch);
		assertNotNull(account.bonus);

		UserMoney money = (UserMoney) HttpManager.processApi(ApiRequests.userMoneyRequest());
		assertEquals(account.username, money.username);
		// A new account starts at 0.00. The first download task's bundle id is
		// com.example.jizhang.
		assertEquals("0.00", money.balance);
		DownloadTaskInfoList tasks = (DownloadTaskInfoList) HttpManager.processApi(ApiRequests.downloadTaskListRequest());
		assertEquals("com.example.jizhang", tasks.get(0).bundle_id);
	}

	@Test
	public void errorReplyReachesApiExceptionWithTheServersText() throws Exception {
		SigninResp account = signin();
		assertEquals("账号或密码错误", refusal(ApiRequests.login(account.username, "wrong"), StubServer.WRONG_ACCOUNT));
	}

	@Test
	public void cachedReplyIsWrittenAndStandsInForAFailedRequestWhenCacheFirst() throws Exception {
		SigninResp account = signin();
		// Called with both flags true, the reply is written to the cache, as the lookup below
		// shows.
		HttpManager.processApiWithCache(ApiRequests.userMoneyRequest(), true, true);
		// looked up with a new param, which carries no account
		assertEquals(account.username, ((UserMoney) HttpManager.getCached(ApiRequests.userMoneyRequest())).username);

		// The cache lookup above found the entry with a param carrying no account, so this param
		// with a wrong signin reaches the same entry. With the second flag true, its failure falls
		// back to the cached reply; with it false, the APIException reaches the caller.
		SigninResp wrong = new SigninResp();
		wrong.username = account.username;
		wrong.pwd = "wrong";
		SigninAwareParam failing = (SigninAwareParam) ApiRequests.userMoneyRequest();
		failing.setSigninResp(wrong);
		UserMoney fallback = (UserMoney) HttpManager.processApiWithCache(failing, true, false);
		assertEquals(account.username, fallback.username);
		try {
			HttpManager.processApiWithCache(failing, false, false);
			fail("the failure was hidden");
		} catch (APIException expected) {
		}
	}

	@Test
	public void accountRules() throws Exception {
		SigninResp auto = signin();
		// A random suffix makes it unlikely that tests sharing the stub, which is started only
		// once, pick a name already taken.
		String name = "user" + new Random().nextInt(1000000);
		SigninResp named = (SigninResp) HttpManager.processApi(ApiRequests.editInfo(name, "pw1", auto.username, auto.pwd));
		assertEquals(0, named.dispatch);
		// The renamed account is stored, so updatePassword, which takes only passwords, acts on
		// it.
		SigninResp.writeToPref(context, named);

		refusal(ApiRequests.login(name, "pw2"), StubServer.WRONG_ACCOUNT);
		assertEquals(name, ((SigninResp) HttpManager.processApi(ApiRequests.login(name, "pw1"))).username);

		// A wrong old password is refused with the same code as a wrong login, and its message
		// says the original password is wrong.
		assertEquals("原密码错误", refusal(ApiRequests.updatePassword("pw2", "pw3"), StubServer.WRONG_ACCOUNT));
		HttpManager.processApi(ApiRequests.updatePassword("pw1", "pw3"));
		refusal(ApiRequests.login(name, "pw1"), StubServer.WRONG_ACCOUNT);
		HttpManager.processApi(ApiRequests.login(name, "pw3"));
	}

	@Test
	public void phoneRulesCheckTheCodeSentToThePhone() throws Exception {
		SigninResp account = signin();
		// Starting at 10000000 and adding up to 89999999 always gives eight digits, so every
		// number is 11 digits starting with 139.
		String phone = "139" + (10000000 + new Random().nextInt(90000000));
		HttpManager.processApi(ApiRequests.authCode(phone, "bind"));
		// codeSentTo reads the code the stub recorded for this phone; appending a 0 turns it into
		// a wrong code.
		String code = StubServer.codeSentTo(phone);
		assertEquals("验证码错误", refusal(ApiRequests.bindPhone(phone, code + "0", "bind"), StubServer.WRONG_CODE));
		assertEquals(phone, ((UserMoney) HttpManager.processApi(ApiRequests.bindPhone(phone, code, "bind"))).phone);

		// a code serves once
		refusal(ApiRequests.resetPassword(phone, code, "pw9"), StubServer.WRONG_CODE);
		// A fresh code must be requested before the reset. The reset changes the original
		// account's password, as the login with pw9 then shows.
		HttpManager.processApi(ApiRequests.authCode(phone, "bind"));
		HttpManager.processApi(ApiRequests.resetPassword(phone, StubServer.codeSentTo(phone), "pw9"));
		assertEquals(account.username, ((SigninResp) HttpManager.processApi(ApiRequests.login(account.username, "pw9"))).username);
	}

	@Test
	public void moneyRules() throws Exception {
		signin();
		// The first submit of task 201 pays 1.00 and yields one push. A second submit of the same
		// task, even with other arguments, yields none and adds no detail entry.
		SubmitTaskResp submitted = (SubmitTaskResp) HttpManager.processApi(ApiRequests.submitTaskRequest("201", "5", 2));
		assertEquals(1, submitted.push.length);
		// a task pays once
		assertEquals(0, ((SubmitTaskResp) HttpManager.processApi(ApiRequests.submitTaskRequest("201", "60", 1))).push.length);
		DetailList details = (DetailList) HttpManager.processApi(ApiRequests.getDetailListRequest(null));
		assertEquals(1, details.size());
		assertEquals(1, details.get(0).type);
		assertEquals("1.00", details.get(0).money);

		// Asking for 2 against a 1.00 balance is refused. Withdrawing 1 then leaves 0.00 and one
		// withdrawal record of 1.00.
		assertEquals("余额不足", refusal(ApiRequests.submitWithdrawRequest("2", "13900000000", "张三"), StubServer.BALANCE_SHORT));
		UserMoney after = (UserMoney) HttpManager.processApi(ApiRequests.submitWithdrawRequest("1", "13900000000", "张三"));
		assertEquals("0.00", after.balance);
		WithdrawList withdrawals = (WithdrawList) HttpManager.processApi(ApiRequests.withdrawListRequest(null));
		assertEquals("1.00", withdrawals.get(0).money);

		// The bonus request with an empty argument raises the balance to 0.50 once; a second
		// request is refused as already done.
		assertEquals("0.50", ((UserMoney) HttpManager.processApi(ApiRequests.submitBonusRequest(""))).balance);
		refusal(ApiRequests.submitBonusRequest(""), StubServer.ALREADY_DONE);
	}
}
