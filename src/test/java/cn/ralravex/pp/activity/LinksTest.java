/*
 * Robolectric tests that start activities through intents and read the results back from shadows.
 * They check the web page's loaded URL, title, share button and download handling, how the saved
 * account is encoded into the query, the deep-link router resolved from a browsable VIEW intent,
 * and the notifications raised by broadcast push messages.
 */
package cn.ralravex.pp.activity;

import static cn.ralravex.pp.activity.StartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn.ralravex.pp.R;
import cn.ralravex.pp.activity.wall.TaskDetailActivity;
import cn.ralravex.pp.cache.UserDataManager;
import cn.ralravex.pp.model.SigninResp;
import cn.ralravex.pp.testing.TestSupport;

/** The web page, the app's deep links and push messages. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    @Rule public TestSupport app = new TestSupport();
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void webPageLoadsWithCommonParamsSharesOnceAndInstallsDownloads() {
        Intent intent = new Intent(context, WebViewActivity.class).putExtra("extra_url", "http://tasks.example/spring?a=1")
                .putExtra("extra_title", "活动").putExtra("extra_show_share", true);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        // The common parameters are appended after the page's own query with '&', so the existing
        // a=1 stays first.
        assertTrue(url, url.startsWith("http://tasks.example/spring?a=1&") && url.contains("platform=android"));
        assertEquals("活动", ((TextView) page.findViewById(R.id.title)).getText().toString());

        ((WebShareInterface) shadow.getJavascriptInterface("initShareContent"))
                .initShareData("标题", "内容", "", "http://tasks.example/share");
        // Share data is fed in before page finish, the order in which the test expects the title
        // button to appear.
        shadow.getWebViewClient().onPageFinished(web, url);
        shadow.getWebViewClient().onPageFinished(web, url); // a second page: still one button
        ViewGroup buttons = (ViewGroup) page.findViewById(R.id.title_button_container);
        assertEquals(1, buttons.getChildCount());
        buttons.getChildAt(0).performClick();
        // Picking a share target should start a send intent addressed to that app's package, whose
        // text is the content and share link joined by a space, without the title.
        ShadowDialog.getLatestDialog().findViewById(R.id.qq).performClick();
        Intent send = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", send.getPackage());
        assertEquals("内容 http://tasks.example/share", send.getStringExtra(Intent.EXTRA_TEXT));

        shadow.getDownloadListener().onDownloadStart("http://localhost:8765/files/game.apk", "", "", "", 0);
        Intent[] install = new Intent[1];
        // The lambda stores each next started activity in the array and reports whether one came,
        // so the install intent outlives the await.
        TestSupport.await(() -> (install[0] = shadowOf(context).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void webPageSendsTheAccountEncoded() {
        SigninResp account = new SigninResp();
        account.username = "xiao ming";
        // A space, '&' and '=' check that each value is encoded as a single query parameter and
        // decodes back unchanged.
        account.pwd = "a&b=c";
        UserDataManager.getInstance(context).saveSigninResp(account);
        Intent intent = new Intent(context, WebViewActivity.class).putExtra("extra_url", "http://tasks.example/spring");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        Uri url = Uri.parse(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("a&b=c", url.getQueryParameter("pwd"));
        assertEquals("xiao ming", url.getQueryParameter("username"));
    }

    private Activity open(String link) {
        // Resolving the browsable VIEW intent first checks that the manifest routes such links to
        // RedirectActivity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(RedirectActivity.class.getName(),
                context.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return Robolectric.buildActivity(RedirectActivity.class, view).setup().get();
    }

    @Test
    public void deepLinksOpenTheOfferWallOrATaskElseToast() {
        // The offer wall link opens MainActivity on tab 0; -1 is only the default, so a missing
        // extra fails.
        assertEquals(0, next(open("qm-pp://offerwall"), MainActivity.class).getIntExtra("extra_tab_index", -1));
        Intent detail = next(open("qm-pp://task_detail?id=101"), TaskDetailActivity.class);
        // The id from the link's query ends up as task_id in the detail page's URL.
        assertTrue(detail.getStringExtra("extra_url").endsWith("taskDetail?task_id=101"));
        open("qp-pp://lottery");
        assertEquals("您当前版本不支持此连接，请升级至最新版本", ShadowToast.getTextOfLatestToast());
    }

    /** A push message as the push stand-in broadcasts it. */
    private void push(int passThrough, String key, String link, int id) {
        Bundle extra = new Bundle();
        extra.putString(key, link);
        // The broadcast is limited to this package and carries a title, description, a nested
        // extra bundle holding one link, and a notify id.
        context.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(context.getPackageName())
                .putExtra("pass_through", passThrough).putExtra("title", "新任务").putExtra("description", "快来看看")
                .putExtra("extra", extra).putExtra("notify_id", id));
        // Idling the main looper lets the receiver handle the broadcast before the assertions run.
        ShadowLooper.idleMainLooper();
    }

    private Intent opened(ShadowNotificationManager notifications, int id) {
        // Checks the title, then unwraps the notification's PendingIntent to the intent it would
        // launch.
        assertEquals("新任务", notifications.getNotification(id).extras.getString("android.title"));
        return shadowOf(notifications.getNotification(id).contentIntent).getSavedIntent();
    }

    @Test
    public void pushMessagesNotifyWithTheirPageOrLinkElseTheSplash() {
        // Pass-through 1 raises a notification: a web_uri opens WebViewActivity, an intent_uri
        // becomes the intent's data, and an empty link falls back to SplashActivity.
        push(1, "web_uri", "http://tasks.example/push", 7);
        push(1, "intent_uri", "qp-pp://offerwall", 8);
        push(1, "web_uri", "", 9);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        Intent web = opened(notifications, 7);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://tasks.example/push", web.getStringExtra("extra_url"));
        assertEquals(Uri.parse("qp-pp://offerwall"), opened(notifications, 8).getData());
        assertEquals(SplashActivity.class.getName(), opened(notifications, 9).getComponent().getClassName());

        push(0, "web_uri", "http://tasks.example/push", 10); // not pass-through: opened at once
        assertEquals(WebViewActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }
}
