/*
 * The income records are an ArrayList of JDetail, one element per record.
 */
package cn.ralravex.pp.model;

import java.util.ArrayList;

import cn.briletia.common.json.JSONBean;

/** The income records of the account. */
public class DetailList extends ArrayList<DetailList.JDetail> implements JSONBean {
	private static final long serialVersionUID = -4486409938567567345L;

	/** One income record; type 1 is task income and 3 disciple income. */
	public static class JDetail implements JSONBean {
		private static final long serialVersionUID = 3305612990134446893L;
		public int type;
		public String time;
		public String info;
		/**
		 * Both amounts are kept as text exactly as received, so anything that does arithmetic with
		 * them must parse them first.
		 */
		public String current_balance;
		public String money;
	}
}
