/*
 * Holds a list of WallModel entries, each with a numeric id, a link, start and end time strings
 * and a festival flag. The flag is kept as an int but read back as a boolean.
 */
package cn.ralravex.pp.model;

import cn.briletia.common.json.JSONBean;

public class Wall implements JSONBean {

	public static class WallModel implements JSONBean{
		private static final long serialVersionUID = 5487840662648632977L;
		
		public long id;
		public int for_festival;
		public String url;
		public String start_time;
		public String end_time;
		public long getId() {
			return id;
		}
		/**
		 * Only the stored value 1 gives true, so 0, 2 or -1 all read as false. The setter still
		 * takes and stores the raw int, so the getter and setter types differ.
		 */
		public boolean getFor_festival() {
			return for_festival == 1;
		}
		public String getUrl() {
			return url;
		}
		public String getStart_time() {
			return start_time;
		}
		public String getEnd_time() {
			return end_time;
		}
		public void setId(long id) {
			this.id = id;
		}
		public void setFor_festival(int for_festival) {
			this.for_festival = for_festival;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}
		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

	}
	
	private static final long serialVersionUID = -6831286668787666722L;
	/**
	 * Returned and replaced as the same array reference, with no copy made.
	 */
	public WallModel[] list;
	public WallModel[] getList() {
		return list;
	}
	public void setList(WallModel[] list) {
		this.list = list;
	}

}
