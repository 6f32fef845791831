/*
 * Collects the stub-server steps the wall screens' tests need done first: signing in a kept
 * account, reading its invite code, and letting a second account redeem that code without
 * replacing the kept one. Each step goes straight through HttpManager.processApi, with no screen
 * involved.
 */
package cn.ralravex.pp.activity.wall;

import org.robolectric.RuntimeEnvironment;

import cn.briletia.common.api.ApiParam;
import cn.briletia.common.json.JSONBean;
import cn.briletia.common.net.ApiRequest;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.api.HttpManager;
import cn.ralravex.pp.api.SigninAwareParam;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.InviteInfo;
import cn.ralravex.pp.model.SigninResp;

/** What another screen or another user does on the stub server before a screen is tested. */
final class Backend {
    private Backend() {
    }

    /** Signs in a new account and keeps it, as the app does on its first start. */
    static SigninResp signIn() throws Exception {
        // The kept signin is set to null while the signin request runs, then replaced by its
        // reply.
        UserDataManager.getInstance(RuntimeEnvironment.getApplication()).saveSigninResp(null);
        SigninResp resp = (SigninResp) HttpManager.processApi(ApiRequests.signinRequest());
        UserDataManager.getInstance(RuntimeEnvironment.getApplication()).saveSigninResp(resp);
        return resp;
    }

    /** A new account that takes its bonus with the invite code; the kept account stays. */
    static void newDisciple(String inviteCode) throws Exception {
        ApiRequest signin = ApiRequests.signinRequest();
        // The signin is sent with an empty username.
        signin.add("username", "");
        SigninAwareParam bonus = (SigninAwareParam) ApiRequests.submitBonusRequest(inviteCode);
        // The bonus request is tied to the new account's reply instead of the kept signin, so the
        // new account redeems the code.
        bonus.setSigninResp((SigninResp) HttpManager.processApi(signin));
        HttpManager.processApi(bonus);
    }

    static String inviteCode() throws Exception {
        return ((InviteInfo) HttpManager.processApi(ApiRequests.inviteRequest())).invite_code;
    }

    static JSONBean call(ApiParam request) throws Exception {
        return HttpManager.processApi(request);
    }
}
