/*
 * A page of the joke feed holding JokeModel entries, each of which carries its own hot comments.
 * The setters let the screen record a vote locally by changing the flag and the count without
 * fetching the page again.
 */
package cn.ralravex.pp.model;

import cn.briletia.common.json.JSONBean;

/** A page of the joke feed. */
public class Joke implements JSONBean {
	private static final long serialVersionUID = -3017519541276493071L;
	public JokeModel[] list;

	/**
	 * One joke. label 0 is plain, 1 hot, 2 promo, 3 event; a promo with method 1 has a download
	 * button. digg and bury are 1 when this user voted so.
	 */
	public static class JokeModel implements JSONBean {
		private static final long serialVersionUID = 2705417101284812212L;
		/**
		 * A long id, the same type as MultipleSubmitModel.id, so a queued vote can carry it
		 * unchanged.
		 */
		public long post_id;
		public String content;
		public String avatar;
		public String nickname;
		public String image;
		/**
		 * This is an int flag, not a boolean.
		 */
		public int is_gif;
		public int label;
		public int method;
		public int open_type;
		public String url;
		public String share_url;
		public int digg;
		public int bury;
		/**
		 * The counts are long, and they change only through their setters.
		 */
		public long digg_count;
		public long bury_count;
		public Comment[] comment_list;

		public long getPost_id() {
			return post_id;
		}

		public String getImage() {
			return image;
		}

		public int getDigg() {
			return digg;
		}

		/**
		 * This sets only the flag; digg_count is left unchanged, so recording a vote also needs
		 * setDigg_count, for example digg_count 10 becomes 11.
		 */
		public void setDigg(int digg) {
			this.digg = digg;
		}

		/**
		 * bury is written independently of digg; nothing here keeps the two flags from both being
		 * 1.
		 */
		public void setBury(int bury) {
			this.bury = bury;
		}

		public long getDigg_count() {
			return digg_count;
		}

		public void setDigg_count(long digg_count) {
			this.digg_count = digg_count;
		}

		public long getBury_count() {
			return bury_count;
		}

		public void setBury_count(long bury_count) {
			this.bury_count = bury_count;
		}

		public Comment[] getComment_list() {
			return comment_list;
		}

		/**
		 * This replaces the whole array rather than adding to it.
		 */
		public void setComment_list(Comment[] comment_list) {
			this.comment_list = comment_list;
		}
	}

	/** A hot comment of a joke; digg is 1 when this user voted for it. */
	public static class Comment implements JSONBean {
		private static final long serialVersionUID = -6632271853707106312L;
		/**
		 * Comments are identified by their own long id, separate from the joke's post_id.
		 */
		public long comment_id;
		public String content;
		public String avatar;
		public String nickname;
		public int digg;
		public long digg_count;

		public long getComment_id() {
			return comment_id;
		}

		public String getContent() {
			return content;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getNickname() {
			return nickname;
		}

		/**
		 * Like JokeModel.setDigg, this leaves digg_count unchanged, so the count must be set
		 * separately.
		 */
		public void setDigg(int digg) {
			this.digg = digg;
		}

		public long getDigg_count() {
			return digg_count;
		}

		public void setDigg_count(long digg_count) {
			this.digg_count = digg_count;
		}
	}
}
