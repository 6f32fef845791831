/*
 * Fetches invite info with both cache flags true. It first makes sure a signin response exists by
 * reading UserDataManager and, if none is stored, sending a signin request.
 */
package cn.ralravex.pp.task;

import android.content.Context;

import cn.briletia.common.api.ApiParam;
import cn.briletia.common.exception.CustomException;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.api.HttpManager;
import cn.ralravex.pp.api.SigninAwareParam;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.InviteInfo;
import cn.ralravex.pp.model.SigninResp;

public class InviteTask extends ApiTask {
    private ApiParam param;
    public InviteTask(Context context, ApiParam param) {
        super(context);
        this.param = param;
    }

    private InviteInfo inviteInfo;

    @Override
    protected Object requestData() throws CustomException {
        UserDataManager userStore = UserDataManager.getInstance(context);

        SigninResp signinResp = userStore.getSigninResp();

        if (signinResp == null) {
            // 发送 signin 请求, 如果需要登录的话.
            signinResp = (SigninResp) HttpManager.processApi(
                    ApiRequests.signinRequest());
            // The signin is set on the param only when it was just fetched; with a cached signin
            // the param is sent as it was built.
            if (param instanceof SigninAwareParam) {
                ((SigninAwareParam)param).setSigninResp(signinResp);
            }
        }

        inviteInfo = (InviteInfo) HttpManager.processApiWithCache(param, true, true);
        // Returns 1 when an InviteInfo came back and -1 when processApiWithCache gave null.
        return inviteInfo != null ? 1 : -1;
    }

    public InviteInfo getInviteInfo() {
        return inviteInfo;
    }
}
