/*
 * Handles Xiaomi push SDK callbacks: a register command result updates the cached registration id,
 * and each message becomes either a notification or an immediate jump. Messages whose
 * getPassThrough returns 1 get a notification whose tap opens a web page, a "qp-pp" link or the
 * splash screen; other types open the "web_uri" link through LinkHelper or fall back to the splash
 * screen.
 */
package cn.ralravex.pp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.webkit.URLUtil;

import cn.briletia.common.util.LogUtil;
import cn.briletia.common.util.StringUtils;
import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.SplashActivity;
import cn.ralravex.pp.activity.WebViewActivity;
import cn.ralravex.pp.helper.LinkHelper;
import cn.ralravex.pp.helper.PushRegIdCache;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

/**
 * 小米推送接收器
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

	/**
	 * 显示推送
	 * 
	 * @param intentUri 打开目标Activity的Uri(以qp-pp开头),可为空
	 */
	private void showPushNotification(Context context, String title,
			String description, String webUri, int notifyId, String intentUri) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		Intent notificationIntent = new Intent();
		// The web URL is tested first, so when both webUri and a "qp-pp" intentUri are valid, the
		// notification opens WebViewActivity.
		if (StringUtils.isNotEmpty(webUri) && URLUtil.isNetworkUrl(webUri)){
			notificationIntent.setClass(context, WebViewActivity.class);
			notificationIntent.putExtra("extra_url", webUri);
			notificationIntent.putExtra("extra_title", title);
		} else if (StringUtils.isNotEmpty(intentUri) && intentUri.startsWith("qp-pp")){
			// Replaces the intent, so the target is resolved from the URI alone and carries no
			// extras.
			notificationIntent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(intentUri));
		} else{
			notificationIntent.setClass(context, SplashActivity.class);
		}
			
		// notifyId is the request code, so different notifications keep separate PendingIntents,
		// while FLAG_UPDATE_CURRENT lets a repeat of one id refresh the extras.
		PendingIntent intent = PendingIntent.getActivity(context, notifyId, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setSmallIcon(R.drawable.ic_launcher).setTicker(title).setWhen(when).setContentTitle(title).setContentText(description).setDefaults(Notification.DEFAULT_ALL)
				.setContentIntent(intent).setOngoing(false).setAutoCancel(true);
		// A second message with the same notifyId replaces the shown notification instead of
		// adding one.
		manager.notify(notifyId, builder.getNotification());
	}

	/**
	 * 
	 * @return 是否为合法的Url
	 */
	private boolean isWebOrAppLink(String url) {
		return StringUtils.isNotEmpty(url) && (URLUtil.isNetworkUrl(url) || url.startsWith("qp-pp"));
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		LogUtil.info("on command result = " + message);
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String regId = null;
		// Only a "register" result with exactly one argument yields an id; any other command or
		// count leaves regId null.
		if (arguments != null && "register".equals(command)) {
			if (arguments.size() == 1) {
				regId = arguments.get(0);
			}
		}
		if (regId != null) {
			// 检查是否与本地存储的相同，不相同则更新本地存储
			PushRegIdCache idCache = PushRegIdCache.getInstance(context);
			String cacheId = idCache.getRegId();
			LogUtil.debug("push", "receive regId = " + regId);
			LogUtil.debug("receive regId = " + regId + " cacheId = " + cacheId);
			// Writes only when the id changed; a null cached id never equals it, so the first id
			// is always stored.
			if (!regId.equals(cacheId)) {
				idCache.saveRegId(regId);
			}
		}
	}

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		if (message == null) {
			LogUtil.debug("message is null");
			return;
		}
		LogUtil.verbose("onReceiveMessage is called. " + message.toString());
		int type = message.getPassThrough();
		String title = message.getTitle();
		String description = message.getDescription();
		Map<String, String> extra = message.getExtra();
		String url = extra.get("web_uri");
		String intentUri = extra.get("intent_uri");
		int notifId = message.getNotifyId();
		if (type == 1) {
			showPushNotification(context, title, description, url, notifId, intentUri);
		} else {
			// A null, empty or unrecognised url falls back to the splash screen;
			// FLAG_ACTIVITY_NEW_TASK is needed because the context here is not an activity.
			if (!isWebOrAppLink(url)) {
				Intent intent = new Intent(context, SplashActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			} else {
				LinkHelper.open(context, url);
			}
		}
	}

}
