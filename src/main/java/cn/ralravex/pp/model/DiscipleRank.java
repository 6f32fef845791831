/*
 * Holds the two parts of the invite ranking as arrays of small beans: the recent entries with only
 * a title, and the leaders with name, count and reward.
 */
package cn.ralravex.pp.model;

import cn.briletia.common.json.JSONBean;

/** The latest invites and the top inviters. */
public class DiscipleRank implements JSONBean {
	private static final long serialVersionUID = -5806935584283779442L;
	public NewModel[] last;
	public TopModel[] top;

	public static class NewModel implements JSONBean {
		private static final long serialVersionUID = 5936140618264478316L;
		public String title;
	}

	public static class TopModel implements JSONBean {
		private static final long serialVersionUID = -6330962522862932478L;
		public String username;
		/**
		 * The count and the reward are Strings, not numbers.
		 */
		public String tudi_no;
		public String shitu_reward;
	}
}
