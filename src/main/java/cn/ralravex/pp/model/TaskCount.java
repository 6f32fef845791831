/*
 * Records one showing of a task as two Strings, the task id and the time.
 */
package cn.ralravex.pp.model;

import cn.briletia.common.json.JSONBean;

/** One showing of a task on the lock screen: the task id and when, in millis. */
public class TaskCount implements JSONBean {
	private static final long serialVersionUID = -5520458402373441130L;
	public String id;
	/**
	 * The time is kept as text, so a millisecond value must be converted to a String, for example
	 * with String.valueOf, before it is passed to setTime.
	 */
	public String time;

	public void setId(String id) {
		this.id = id;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
