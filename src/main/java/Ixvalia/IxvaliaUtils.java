package Ixvalia;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the context and activity for the engine's utility calls.
 */
public class IxvaliaUtils {
	private static Context mContext;
	private static Activity mActiv;

	public void initUtils(Context context, Activity activ) {
		mContext = context;
		mActiv = activ;
	}
}
