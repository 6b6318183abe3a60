package com.tf.base;

/**
 * These are static switches shared by the whole process, and both start out true.
 */
public final class FeatureFlags {
	
	private static boolean enabled = true;
	private static boolean active = true;
	
	public static boolean isEnabled() { return enabled;	}
	public static void setEnabled(boolean flag) { enabled = flag; }
	public static boolean isActive() { return active; }
	public static void setActive(boolean flag) { active = flag; }
	/** Files are shared through a FileProvider content uri: since Android 7 a file uri may not leave the app. */
	public static boolean useFileProvider() { return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N; }
	
}
