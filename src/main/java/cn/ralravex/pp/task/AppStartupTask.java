/*
 * Loads startup data: it makes sure a signin response exists, then sends each given API parameter
 * in order and keeps each decoded bean in a field chosen by its type, for the getters to read
 * afterwards. The signin response comes from UserDataManager's cache, or else from a signin
 * request. It is handed to every SigninAwareParam before that parameter is sent. An exception from
 * any request stops the remaining ones and goes up to ApiTask.runRequest.
 */
package cn.ralravex.pp.task;

import android.content.Context;

import cn.briletia.common.api.ApiParam;
import cn.briletia.common.exception.CustomException;
import cn.briletia.common.json.JSONBean;
import cn.briletia.common.util.LogUtil;
import cn.ralravex.pp.api.ApiRequests;
import cn.ralravex.pp.api.HttpManager;
import cn.ralravex.pp.api.SigninAwareParam;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.BannerList;
import cn.ralravex.pp.model.BasicConfig;
import cn.ralravex.pp.model.DownloadTaskInfoList;
import cn.ralravex.pp.model.InviteInfo;
import cn.ralravex.pp.model.SigninResp;
import cn.ralravex.pp.model.UserMoney;

public class AppStartupTask extends ApiTask {
    private ApiParam[] params;
    private UserDataManager userStore;
    private SigninResp signinResp;
    private UserMoney userMoney;
    private BasicConfig basicConfig;
    private DownloadTaskInfoList downloadTaskInfoList;
    private InviteInfo inviteInfo;
    private BannerList bannerList;

    /**
     * params are sent in the given order; an empty array means only the signin step runs.
     */
    public AppStartupTask(Context context, ApiParam ... params) {
        super(context);
        this.params = params;
        userStore = UserDataManager.getInstance(context);
    }

    /**
     * Each type is checked on its own; a null bean matches none, and a later bean of the same type
     * replaces an earlier one.
     */
    private void dispatchBean(JSONBean bean) {
        if (bean instanceof SigninResp) {
            signinResp = (SigninResp) bean;
        }

        if (bean instanceof UserMoney) {
            userMoney = (UserMoney) bean;
        }

        if (bean instanceof BasicConfig) {
            basicConfig = (BasicConfig) bean;
        }

        if (bean instanceof DownloadTaskInfoList) {
            downloadTaskInfoList = (DownloadTaskInfoList) bean;
        }

        if (bean instanceof InviteInfo) {
            inviteInfo = (InviteInfo) bean;
        }

        if (bean instanceof BannerList) {
            bannerList = (BannerList) bean;
        }
    }

    @Override
    protected Object requestData() throws CustomException {
        // Re-read from the cache on every run, unlike the other result fields.
        signinResp = userStore.getSigninResp();

        LogUtil.debug("mUserInfo====" + signinResp);

        if (signinResp == null) {
            // 发送 signin 请求, 如果需要登录的话.
            signinResp = (SigninResp) HttpManager.processApi(
                    ApiRequests.signinRequest());
            LogUtil.debug("mUserInfo====HttpManager.processApi(APIHelper.getSignIn());" + signinResp);
        }

        for (int i = 0; i < params.length; i ++) {
            LogUtil.debug("mParams====[" + i + "]" + params[i]);
            JSONBean bean = null;

            // Parameters that need the signin get it set just before their own request.
            if (params[i] instanceof SigninAwareParam) {
                SigninAwareParam param = (SigninAwareParam) params[i];
                param.setSigninResp(signinResp);

                bean = HttpManager.processApi(param);
            } else {
                bean = HttpManager.processApi(params[i]);
            }
            dispatchBean(bean);
        }

        LogUtil.debug("process====end");

        // Returns -1 only when signin, money and config are all null; for example, banners alone
        // still give 1.
        if (signinResp == null && userMoney == null && basicConfig == null) {
            return -1;
        }

        return 1;
    }

    public BannerList getBannerList() {
        return bannerList;
    }

    public UserMoney getUserMoney() {
        return userMoney;
    }

    public BasicConfig getBasicConfig() {
        return basicConfig;
    }

    public DownloadTaskInfoList getDownloadTaskInfoList() {
        return downloadTaskInfoList;
    }

    public InviteInfo getInviteInfo() {
        return inviteInfo;
    }
}
