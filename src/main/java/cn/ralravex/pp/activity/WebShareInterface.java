/*
 * Bridge exposed to page JavaScript: a page calls initShareData with its share title, summary,
 * thumbnail url and link, which are stored on the activity along with a flag that enables sharing.
 */
package cn.ralravex.pp.activity;

import android.webkit.JavascriptInterface;

public class WebShareInterface {
    final WebViewActivity activity;

    public WebShareInterface(WebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * The annotation is what makes this method visible to page scripts.
     */
    @JavascriptInterface
    public void initShareData(String title, String content, String thumbUrl, String url) {
        activity.shareTitle = title;
        activity.shareSummary = content;
        activity.shareImageUrl = thumbUrl;
        activity.shareUrl = url;
        activity.shareEnabled = true;
    }
}
