package cn.ralravex.pp.activity.callback;

/**
 * Implementations take a tab index plus any number of boolean flags, and report whether they
 * are active.
 */
public interface FlagController {
	void setFlags(int tab, boolean... flags);
	
	boolean isActive();

	/** The offer wall's data was refreshed. */
	void onDataRefreshed();
}
