package cn.ralravex.pp.activity;

import java.util.EnumSet;
import java.util.Locale;

/**
 * 处理自定义Url的host，以便于从网页跳转到应用内页面
 */
public enum RedirectActivity$CustomUrl {
	OfferWall, TaskDetail;

	/**
	 * 根据名字获取一个Url，不区分大小写
	 */
	public static RedirectActivity$CustomUrl getUrlByName(String page) {
		if (page != null) {
			page = page.toLowerCase(Locale.getDefault()).replace("_", "");
			for (RedirectActivity$CustomUrl url : EnumSet.allOf(RedirectActivity$CustomUrl.class)) {
				if (url.name().toLowerCase(Locale.getDefault()).equals(page))
					return url;
			}
		}
		return null;
	}
}
