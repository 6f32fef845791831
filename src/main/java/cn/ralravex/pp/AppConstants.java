/*
 * Constants shared by the app: the two process names that AppInitializer compares against, the
 * image cache size, and the preference keys it writes.
 */
package cn.ralravex.pp;

public final class AppConstants
{

	// package name
	public static final String PACKAGE_NAME          = "cn.ralravex.pp";
	public static final String PUSH_SERVICE_PROCESS  = "cn.ralravex.pp:pushservice";

	// lib image cache size
	// 32MB
	public static final int LIB_IMAGE_CACHE_MEMORY_SIZE = 32 * 1024 * 1024;

    public static final String PREF_KEY_LATEST_VERSION = "PREF_KEY_LATEST_VERSION";
    public static final String PREF_KEY_LATEST_DEVICE = "PREF_KEY_LATEST_DEVICE";

}
