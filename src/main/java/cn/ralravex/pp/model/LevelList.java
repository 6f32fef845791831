/*
 * The levels are an ArrayList of LevelModel, each described entirely by String fields.
 */
package cn.ralravex.pp.model;

import java.util.ArrayList;

import cn.briletia.common.json.JSONBean;

/** The levels of members or of apprentices. */
public class LevelList extends ArrayList<LevelList.LevelModel> implements JSONBean {
	private static final long serialVersionUID = -8937385906549604711L;

	public static class LevelModel implements JSONBean {
		private static final long serialVersionUID = 2166735071434404402L;
		public String level;
		public String income;
		public String auto_tudi;
		/**
		 * tudi_no and tudi_rate have no getters and are read directly from the public fields.
		 */
		public String tudi_no;
		public String tudi_rate;

		public String getLevel() {
			return level;
		}

		public String getIncome() {
			return income;
		}

		public String getAuto_tudi() {
			return auto_tudi;
		}
	}
}
