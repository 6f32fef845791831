/*
 * Builds the request objects that HttpManager sends, and sends nothing itself. request makes a
 * plain ApiRequest and account makes a SigninAwareParam, and both fill parameters through add from
 * alternating names and values. Every call returns a new object, so callers can add to one without
 * touching another.
 */
package cn.ralravex.pp.api;

import com.google.gson.Gson;

import java.util.List;

import cn.briletia.common.api.ApiParam;
import cn.briletia.common.core.CommonLib;
import cn.briletia.common.json.JSONBean;
import cn.briletia.common.net.ApiRequest;
import cn.briletia.common.util.PackageUtils;
import cn.ralravex.pp.model.Advert;
import cn.ralravex.pp.model.AppUpdateModel;
import cn.ralravex.pp.model.BannerList;
import cn.ralravex.pp.model.BasicConfig;
import cn.ralravex.pp.model.DetailList;
import cn.ralravex.pp.model.DiscipleRank;
import cn.ralravex.pp.model.DownloadTaskInfoList;
import cn.ralravex.pp.model.InviteInfo;
import cn.ralravex.pp.model.Joke;
import cn.ralravex.pp.model.JokeBanner;
import cn.ralravex.pp.model.LevelList;
import cn.ralravex.pp.model.MultipleSubmitModel;
import cn.ralravex.pp.model.OldApiRespMsg;
import cn.ralravex.pp.model.SigninResp;
import cn.ralravex.pp.model.SubmitTaskResp;
import cn.ralravex.pp.model.TaskCount;
import cn.ralravex.pp.model.TaskInfoList;
import cn.ralravex.pp.model.UserMoney;
import cn.ralravex.pp.model.Wall;
import cn.ralravex.pp.model.Weather;
import cn.ralravex.pp.model.WithdrawList;

/**
 * The requests of the app: each names the server's request, its parameters and the bean of the
 * reply. A request that only succeeds or fails maps to OldApiRespMsg. Requests made for an account
 * are SigninAwareParams; HttpManager adds the stored account to those that carry none.
 */
public class ApiRequests {
	/**
	 * One Gson instance writes list parameters as a single JSON string, for installedApp,
	 * statisticsTaskShow and multiUpdatePostOption.
	 */
	private static final Gson gson = new Gson();

	/**
	 * Only static factories, so no instance is made.
	 */
	private ApiRequests() {
	}

	/** A request; params are its names and values in turn. */
	private static ApiRequest request(String name, Class<? extends JSONBean> beanClass, Object... params) {
		return add(new ApiRequest(name, beanClass), params);
	}

	/**
	 * The request starts with no account; setSigninResp or HttpManager.processApi supplies one.
	 */
	private static ApiRequest account(String name, Class<? extends JSONBean> beanClass, Object... params) {
		return add(new SigninAwareParam(name, beanClass), params);
	}

	/**
	 * Reads params as name, value pairs. For example ("task_id", "7", "action", 1) adds task_id=7
	 * and action=1. An odd count throws ArrayIndexOutOfBoundsException at the last name, and a
	 * name that is not a String throws ClassCastException.
	 */
	private static ApiRequest add(ApiRequest request, Object[] params) {
		for (int i = 0; i < params.length; i += 2) {
			request.add((String) params[i], params[i + 1]);
		}
		return request;
	}

	/** The stored account, or a new one when none is stored. */
	public static ApiRequest signinRequest() {
		// Carries no parameters, so processApi adds the stored username and pwd when a signin with
		// a username is stored.
		return request("signin", SigninResp.class);
	}

	public static ApiRequest login(String username, String pwd) {
		// Because it carries a username, processApi adds no stored account, and the cache key
		// leaves both values out.
		return request("login", SigninResp.class, "username", username, "pwd", pwd);
	}

	/** Sets a new name and password on the account given by its old ones. */
	public static ApiRequest editInfo(String nickname, String password, String oldNickname, String oldPassword) {
		// The old name and password are sent under the keys HttpManager looks for, so they are the
		// account of the request and the stored one is not added.
		return account("editInfo", SigninResp.class, "nickname", nickname, "password", password,
				"username", oldNickname, "pwd", oldPassword);
	}

	public static ApiRequest updatePassword(String oldPassword, String newPassword) {
		// Only the passwords are given, so the account comes from setSigninResp or from the stored
		// signin.
		return account("updatePassword", SigninResp.class, "old_pwd", oldPassword, "new_pwd", newPassword);
	}

	/** Sends a code to the phone, for bindPhone and resetPassword. */
	public static ApiRequest authCode(String phone, String type) {
		return request("authCode", OldApiRespMsg.class, "phone", phone, "type", type);
	}

	public static ApiRequest bindPhone(String phone, String code, String type) {
		return account("bindPhone", UserMoney.class, "phone", phone, "code", code, "type", type);
	}

	/** Sets a new password on the account bound to the phone. */
	public static ApiRequest resetPassword(String phone, String code, String password) {
		// A plain request that is identified by phone and code, not by the stored account.
		return request("resetPassword", SigninResp.class, "phone", phone, "code", code, "password", password);
	}

	public static ApiRequest feedback(String content, String contact) {
		return request("feedback", OldApiRespMsg.class, "content", content, "contact", contact);
	}

	public static ApiRequest userMoneyRequest() {
		return account("userMoney", UserMoney.class);
	}

	public static ApiRequest inviteRequest() {
		return account("invite", InviteInfo.class);
	}

	/** The requests of the offer wall, in the order AppStartupTask runs them. */
	public static ApiParam[] getHomeRequests() {
		// Each entry is built anew, so the array holds fresh requests on every call.
		return new ApiParam[] { userMoneyRequest(), request("basicConfig", BasicConfig.class),
				request("bannerList", BannerList.class), downloadTaskListRequest(), inviteRequest() };
	}

	public static ApiRequest checkVersionRequest() {
		// The version name is read from the installed package when the request is built.
		return request("checkVersion", AppUpdateModel.class,
				"version", PackageUtils.getVersionName(CommonLib.getContext()));
	}

	public static ApiRequest startupAdRequest() {
		return request("startupAd", Advert.class);
	}

	public static ApiRequest downloadTaskListRequest() {
		return account("downloadTaskList", DownloadTaskInfoList.class);
	}

	public static ApiRequest signTaskListRequest() {
		// Shares its bean class with downloadTaskList. Its cache key is just "signTaskList", since
		// the account is left out of keys.
		return account("signTaskList", DownloadTaskInfoList.class);
	}

	public static ApiRequest taskListRequest() {
		return account("taskList", TaskInfoList.class);
	}

	/** A task done: action 1 done, 2 done by an activated app, 20 its download finished. */
	public static ApiRequest submitTaskRequest(String taskId, String livetime, int action) {
		// The action is passed as an int among the parameters, after task_id and livetime.
		return account("submitTask", SubmitTaskResp.class, "task_id", taskId, "livetime", livetime,
				"action", action);
	}

	/** A task done on the lock screen; amount -1 means the task's own. */
	public static ApiRequest submitTaskWithAmountRequest(String taskId, String packageName, int type, int amount) {
		// Has the same name as submitTaskRequest, but its other parameters give it a different
		// cache key.
		return account("submitTask", SubmitTaskResp.class, "task_id", taskId,
				"package_name", packageName, "type", type, "amount", amount);
	}

	public static ApiRequest installedAppRequest(List<String> packageNames) {
		// The whole list is sent as one JSON array string, for example ["a.b","c.d"].
		return account("installedApp", OldApiRespMsg.class, "packages", gson.toJson(packageNames));
	}

	public static ApiRequest statisticsTaskShowRequest(List<TaskCount> counts) {
		return account("statisticsTaskShow", OldApiRespMsg.class, "list", gson.toJson(counts));
	}

	public static ApiRequest wallConfigRequest() {
		return request("wallConfig", Wall.class);
	}

	/** The weather of the district with the id of raw/city. */
	public static ApiRequest weatherRequest(String districtId) {
		return request("weather", Weather.class, "city_id", districtId);
	}

	public static ApiRequest postBannerRequest() {
		return request("postBanner", JokeBanner.class);
	}

	/**
	 * A page of jokes: more 0 the newest (id is the count held), 1 those older than post id; hot 1
	 * the hot ones, image 1 those with a picture.
	 */
	public static ApiRequest postListRequest(String id, int more, int hot, int image) {
		return account("postList", Joke.class, "id", id, "more", more, "hot", hot, "image", image);
	}

	public static ApiRequest postAdRequest() {
		return request("postAd", Joke.class);
	}

	/** A vote on a joke: type 0 digg, 1 bury. */
	public static ApiRequest updatePostOptionRequest(String postId, int type) {
		return account("updatePostOption", OldApiRespMsg.class, "post_id", postId, "type", type);
	}

	public static ApiRequest updateCommentOptionRequest(String commentId) {
		return account("updateCommentOption", OldApiRespMsg.class, "comment_id", commentId);
	}

	public static ApiRequest multiUpdatePostOptionRequest(List<MultipleSubmitModel> votes) {
		return account("multiUpdatePostOption", OldApiRespMsg.class, "list", gson.toJson(votes));
	}

	/** The income records, after the given time when one is given. */
	public static ApiRequest getDetailListRequest(String since) {
		// Even a null since is added, and processApi then sends it as an empty value.
		return account("detailList", DetailList.class, "since", since);
	}

	public static ApiRequest withdrawListRequest(String since) {
		return account("withdrawList", WithdrawList.class, "since", since);
	}

	public static ApiRequest submitWithdrawRequest(String prizeId, String accountNumber, String accountName) {
		return account("submitWithdraw", UserMoney.class, "prize_id", prizeId,
				"account_number", accountNumber, "account_name", accountName);
	}

	public static ApiRequest inviteTopRequest() {
		return request("inviteTop", DiscipleRank.class);
	}

	/** The levels: type 0 of members, 1 of inviters. */
	public static ApiRequest getInviteConfigRequest(int type) {
		// A plain request, so the reply does not depend on a given account.
		return request("inviteConfig", LevelList.class, "type", type);
	}

	/** The new account's bonus: the invite bonus with an inviter's code, else the common one. */
	public static ApiRequest submitBonusRequest(String code) {
		// Answers with the new balance as UserMoney.
		return account("submitBonus", UserMoney.class, "code", code);
	}
}
