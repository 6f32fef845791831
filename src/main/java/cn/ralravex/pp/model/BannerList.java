/*
 * The banner list is itself an ArrayList of Banner, so it can be indexed and iterated directly
 * without unwrapping.
 */
package cn.ralravex.pp.model;

import java.util.ArrayList;

import cn.briletia.common.json.JSONBean;

/** The banners of the app; position 1 is the offer wall's. */
public class BannerList extends ArrayList<BannerList.Banner> implements JSONBean {
	private static final long serialVersionUID = 7388245187216101624L;

	/** One banner; type 0 opens a web page, 1 an APK, 3 a qm-pp link. */
	public static class Banner implements JSONBean {
		private static final long serialVersionUID = -1805117419624512839L;
		/**
		 * Tells where this banner is shown; the position is compared with the value in the class
		 * comment above.
		 */
		public int position;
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
