/*
 * Debug and info logging that is off by default and gated by the static enabled flag. Each message
 * is prefixed with its tag in brackets.
 */
package app.lockscreen.info;

import android.util.Log;

public class Logger {

	public static boolean enabled = false;

	public static void debug(String tag, String content) {
		if (enabled) {
			Log.d(tag, "[" + tag + "] " + content);
		}
	}

	public static void info(String tag, String content) {
		if (enabled) {
			Log.i(tag, "[" + tag + "] " + content);
		}
	}

}
