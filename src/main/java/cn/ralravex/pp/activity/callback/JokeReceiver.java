/*
 * Receives the lock-screen joke model that other code hands to an activity.
 */
package cn.ralravex.pp.activity.callback;

import cn.ralravex.pp.model.Joke.JokeModel;

public interface JokeReceiver {
	/**
	 * 设置锁屏荐客模型
	 */
  public void setJoke(JokeModel jokeModel);
}
