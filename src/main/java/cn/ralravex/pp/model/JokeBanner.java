/*
 * Banners for the joke feed. Unlike BannerList, the banners sit in a list field of a wrapper
 * object, and they carry no position.
 */
package cn.ralravex.pp.model;

import cn.briletia.common.json.JSONBean;

/** The banners of the joke feed. */
public class JokeBanner implements JSONBean {
	private static final long serialVersionUID = 8013417355209935616L;
	public JokeBannerModel[] list;

	/**
	 * The array may be null when the reply has no list, so callers check before iterating.
	 */
	public JokeBannerModel[] getList() {
		return list;
	}

	/** One banner; type 0 opens a web page, 1 an APK, 3 a link. */
	public static class JokeBannerModel implements JSONBean {
		private static final long serialVersionUID = -2404593125416052478L;
		public int type;
		public String url;
		public String img;

		public int getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}

		public String getImg() {
			return img;
		}
	}
}
