/*
 * Models a list of task entries as an array of TaskInfo records, each with text, image and link
 * fields, start and end time strings, a live time, numeric flags and a power value. TaskInfo
 * defines value equality over all twenty of its fields, while its hash uses only the task id. Two
 * records therefore compare equal only when every field matches, and they still hash consistently
 * in hash-based collections.
 */
package cn.ralravex.pp.model;

import cn.briletia.common.json.JSONBean;

public class TaskInfoList implements JSONBean {
	
	private static final long serialVersionUID = -6058475715485625223L;
	/**
	 * May be null or empty; nothing here fills it in.
	 */
	public TaskInfo[] list;

	
	public static class TaskInfo implements JSONBean {
		private static final long serialVersionUID = 9086438486504463051L;
		
		public String desc;
		public String task_id;
		public int type;
		public String title;
		public String url;
		public String big_img;
		public String start_time;
		public String end_time;
		public long livetime;
		public String download_url;
		public String instruct;
		public String float_img;
		public String bundle_id;
		public String status;
		public double power;
		public String power_time;
		public String icon;
		public String amount;
		public int is_activated;
		public int is_installed;


		/**
		 * Compares every field in turn and returns false at the first difference. For example, two
		 * entries with the same task_id that differ only in title are unequal, though they share a
		 * hash code.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// Exact class comparison rather than instanceof, so an instance of a subclass never
			// equals a plain TaskInfo, and equality stays symmetric.
			if (getClass() != obj.getClass()) {
				return false;
			}
			TaskInfo other = (TaskInfo) obj;
			// Null-aware check used for each string field: two nulls match, but null never matches
			// a non-null value, and equals is only called on a non-null field.
			if (amount == null) {
				if (other.amount != null) {
					return false;
				}
			} else if (!amount.equals(other.amount)) {
				return false;
			}
			if (big_img == null) {
				if (other.big_img != null) {
					return false;
				}
			} else if (!big_img.equals(other.big_img)) {
				return false;
			}
			if (bundle_id == null) {
				if (other.bundle_id != null) {
					return false;
				}
			} else if (!bundle_id.equals(other.bundle_id)) {
				return false;
			}
			if (desc == null) {
				if (other.desc != null) {
					return false;
				}
			} else if (!desc.equals(other.desc)) {
				return false;
			}
			if (download_url == null) {
				if (other.download_url != null) {
					return false;
				}
			} else if (!download_url.equals(other.download_url)) {
				return false;
			}
			if (end_time == null) {
				if (other.end_time != null) {
					return false;
				}
			} else if (!end_time.equals(other.end_time)) {
				return false;
			}
			if (float_img == null) {
				if (other.float_img != null) {
					return false;
				}
			} else if (!float_img.equals(other.float_img)) {
				return false;
			}
			if (icon == null) {
				if (other.icon != null) {
					return false;
				}
			} else if (!icon.equals(other.icon)) {
				return false;
			}
			if (instruct == null) {
				if (other.instruct != null) {
					return false;
				}
			} else if (!instruct.equals(other.instruct)) {
				return false;
			}
			// Primitive fields are compared directly with !=.
			if (is_activated != other.is_activated) {
				return false;
			}
			if (is_installed != other.is_installed) {
				return false;
			}
			if (livetime != other.livetime) {
				return false;
			}
			// Comparing bit patterns makes NaN equal to NaN and treats 0.0 and -0.0 as different,
			// unlike ==, which does the reverse in both cases.
			if (Double.doubleToLongBits(power) != Double
					.doubleToLongBits(other.power)) {
				return false;
			}
			if (power_time == null) {
				if (other.power_time != null) {
					return false;
				}
			} else if (!power_time.equals(other.power_time)) {
				return false;
			}
			if (start_time == null) {
				if (other.start_time != null) {
					return false;
				}
			} else if (!start_time.equals(other.start_time)) {
				return false;
			}
			if (status == null) {
				if (other.status != null) {
					return false;
				}
			} else if (!status.equals(other.status)) {
				return false;
			}
			if (task_id == null) {
				if (other.task_id != null) {
					return false;
				}
			} else if (!task_id.equals(other.task_id)) {
				return false;
			}
			if (title == null) {
				if (other.title != null) {
					return false;
				}
			} else if (!title.equals(other.title)) {
				return false;
			}
			if (type != other.type) {
				return false;
			}
			if (url == null) {
				if (other.url != null) {
					return false;
				}
			} else if (!url.equals(other.url)) {
				return false;
			}
			// Reached only when all twenty fields have matched.
			return true;
		}

		/** Equal entries have the same task id, so they hash alike. */
		@Override
		public int hashCode() {
			// A null task id hashes to 0; every field that equals checks has to match for two
			// records to be equal, task_id included, so equal records always get the same value
			// here.
			return task_id == null ? 0 : task_id.hashCode();
		}
		public String getAmount() {
			return amount;
		}

		public String getBig_img() {
			return big_img;
		}


		public String getBundle_id() {
			return bundle_id;
		}


		public String getDesc() {
			return desc;
		}


		public String getDownload_url() {
			return download_url;
		}


		public String getEnd_time() {
			return end_time;
		}


		public String getFloat_img() {
			return float_img;
		}


		public String getIcon() {
			return icon;
		}


		public String getInstruct() {
			return instruct;
		}


		public int getIs_activated() {
			return is_activated;
		}


		public int getIs_installed() {
			return is_installed;
		}


		public long getLivetime() {
			return livetime;
		}


		public double getPower() {
			return power;
		}


		public String getPower_time() {
			return power_time;
		}


		public String getStart_time() {
			return start_time;
		}


		public String getStatus() {
			return status;
		}


		public String getTask_id() {
			return task_id;
		}


		public String getTitle() {
			return title;
		}


		public int getType() {
			return type;
		}


		public String getUrl() {
			return url;
		}


		public void setAmount(String amount) {
			this.amount = amount;
		}


		public void setBig_img(String big_img) {
			this.big_img = big_img;
		}


		public void setBundle_id(String bundle_id) {
			this.bundle_id = bundle_id;
		}


		public void setDesc(String desc) {
			this.desc = desc;
		}


		public void setDownload_url(String download_url) {
			this.download_url = download_url;
		}


		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}


		public void setFloat_img(String float_img) {
			this.float_img = float_img;
		}


		public void setIcon(String icon) {
			this.icon = icon;
		}


		public void setInstruct(String instruct) {
			this.instruct = instruct;
		}


		public void setIs_activated(int is_activated) {
			this.is_activated = is_activated;
		}


		public void setIs_installed(int is_installed) {
			this.is_installed = is_installed;
		}


		public void setLivetime(long livetime) {
			this.livetime = livetime;
		}


		public void setPower(double power) {
			this.power = power;
		}


		public void setPower_time(String power_time) {
			this.power_time = power_time;
		}


		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}


		public void setStatus(String status) {
			this.status = status;
		}


		public void setTask_id(String task_id) {
			this.task_id = task_id;
		}


		public void setTitle(String title) {
			this.title = title;
		}


		public void setType(int type) {
			this.type = type;
		}


		public void setUrl(String url) {
			this.url = url;
		}

	}


	/**
	 * Returns the field's own array, so changing its elements changes this object.
	 */
	public TaskInfo[] getList() {
		return list;
	}


	public void setList(TaskInfo[] list) {
		this.list = list;
	}
}
