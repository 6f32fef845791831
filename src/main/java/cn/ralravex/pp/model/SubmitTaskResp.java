/*
 * Holds the reply to a submitted task as an array of push messages, each with only a title.
 */
package cn.ralravex.pp.model;

import cn.briletia.common.json.JSONBean;

/** The reply to a submitted task: the push messages it earned. */
public class SubmitTaskResp implements JSONBean {
	private static final long serialVersionUID = 7447233566213722375L;
	/**
	 * The array may be empty or missing, so callers must check before showing the messages.
	 */
	public Push[] push;

	public static class Push implements JSONBean {
		private static final long serialVersionUID = -7001744573364227043L;
		public String title;
	}
}
