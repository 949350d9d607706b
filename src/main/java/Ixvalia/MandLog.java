package Ixvalia;

import android.util.Log;

/**
 * Debug log of the Java layer. Nothing is written until logging is enabled (IxvaliaApp.enableLogging).
 */
public class MandLog {
	public static boolean LoggingEnabled = false;

	public static void dbgmsg(String Message) {
		if (LoggingEnabled) Log.d("Ixvalia", Message);
	}

	/**
	 * The ad networks log and run in test mode while debugging output is on.
	 */
	public static boolean debugMode() {
		return LoggingEnabled;
	}
}
