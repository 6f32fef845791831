package cn.ralravex.pp.activity.callback;

/**
 * Implementations take a starting offset plus any number of boolean flags, and report whether they
 * are active.
 */
public interface FlagController {
	void setFlags(int offset, boolean...visibleController);
	
	boolean isActive();

	/** The offer wall's data was refreshed. */
	void onDataRefreshed();
}
