/*
 * Server configuration held as public fields with nested beans. isHidden switches the whole app
 * part, Fast.isHidden switches only the quick-task block, and prizeList and custom are arrays that
 * may be absent. Task defines value equality so that lists of tasks can be compared and
 * deduplicated.
 */
package cn.ralravex.pp.model;

import cn.briletia.common.json.JSONBean;

/** The server's settings for the app: what is hidden, the withdraw prizes and the custom tasks. */
public class BasicConfig implements JSONBean {
	private static final long serialVersionUID = 2942377604526380235L;
	public boolean isHidden;
	public int enable_share;
	public Prize[] prizeList;
	/**
	 * This array may be null, so getCustom callers check for null before iterating.
	 */
	public Task[] custom;
	public Fast fast;

	public Task[] getCustom() {
		return custom;
	}

	/** A prize a balance can be withdrawn as. */
	public static class Prize implements JSONBean {
		private static final long serialVersionUID = 7125546823350478071L;
		public String prize_id;
		public String text;
	}

	/** The quick-task block. */
	public static class Fast implements JSONBean {
		private static final long serialVersionUID = -5219478937823404377L;
		public boolean isHidden;
	}

	/** A custom task of the offer wall; jumpout 0 opens it in the app's web page. */
	public static class Task implements JSONBean {
		private static final long serialVersionUID = -3684006021566409916L;
		public String title;
		public String img;
		public String url;
		public String key;
		public int jumpout;

		/**
		 * key is one of the fields that equals and hashCode read, so a Task must not be re-keyed
		 * while it sits in a HashSet or is used as a HashMap key.
		 */
		public void setKey(String key) {
			this.key = key;
		}

		/** Equal when every field is equal, so a refreshed list keeps the tasks it already had. */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			// The getClass comparison means an instance of a subclass is never equal to a plain
			// Task.
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			Task other = (Task) obj;
			// Every field must match, and the Strings are compared through the null-safe same
			// helper.
			return jumpout == other.jumpout && same(title, other.title) && same(img, other.img)
					&& same(url, other.url) && same(key, other.key);
		}

		@Override
		public int hashCode() {
			// The fields are joined with "|" and null becomes the text "null". For example, title
			// "a" with the other fields null and jumpout 0 gives "a|null|null|null|0". Equal tasks
			// build equal strings, so the hash agrees with equals.
			return (title + "|" + img + "|" + url + "|" + key + "|" + jumpout).hashCode();
		}

		private static boolean same(String a, String b) {
			// Two null values count as equal; a null and a non-null value never do.
			return a == null ? b == null : a.equals(b);
		}
	}
}
