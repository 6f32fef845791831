/*
 * Sends each process's startup to AppInitializer.init once the base onCreate has run.
 */
package cn.ralravex.pp;

public class Application extends android.app.Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppInitializer.init(this);
	}
}
