/*
 * One queued vote on a joke, held as a post id and a vote type through plain getters and setters.
 */
package cn.ralravex.pp.model;

import cn.briletia.common.json.JSONBean;

/** A queued vote on a joke: its post id and the vote type (0 digg, 1 bury). */
public class MultipleSubmitModel implements JSONBean {
	private static final long serialVersionUID = 6178045011329214906L;
	/**
	 * This is a long so that it can hold Joke.JokeModel.post_id as it is.
	 */
	public long id;
	public int type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
