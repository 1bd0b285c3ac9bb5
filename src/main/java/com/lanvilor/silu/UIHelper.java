package com.lanvilor.silu;

/**
 * Ends the app.
 */
public class UIHelper {

	/**
	 * A safe kill lets pending finalizers run and closes the main page first.
	 */
	public static void killApp(boolean killSafely) {
		if (killSafely) {
			System.runFinalization();
			if (GlobalPreferences.mainPageActivity != null) {
				GlobalPreferences.mainPageActivity.finish();
			}
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
