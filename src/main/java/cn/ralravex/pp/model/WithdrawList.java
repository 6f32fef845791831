/*
 * The withdrawals are an ArrayList of JWithdraw, each described by String fields.
 */
package cn.ralravex.pp.model;

import java.util.ArrayList;

import cn.briletia.common.json.JSONBean;

/** The account's withdrawals. */
public class WithdrawList extends ArrayList<WithdrawList.JWithdraw> implements JSONBean {
	private static final long serialVersionUID = 2601987009549372361L;

	public static class JWithdraw implements JSONBean {
		private static final long serialVersionUID = 4483357958346359624L;
		public String time;
		public String money;
		public String info;
		/**
		 * The status is free text from the server and is not mapped to any enum here.
		 */
		public String status;
	}
}
