/*
 * Replacement for a third-party display helper that no registry serves: it decides from the
 * device's own screen configuration.
 */
package caffeine.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DisplayUtil {

	/**
	 * A large or extra-large screen counts as a tablet.
	 */
	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
