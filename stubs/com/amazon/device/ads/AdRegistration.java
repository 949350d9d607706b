// Stand-in for the Amazon ads SDK (not served here): the app key, and the answer to a load, which
// succeeds while the device has a network connection.
package com.amazon.device.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class AdRegistration {
	public static void enableLogging(boolean enable) {
	}

	public static void enableTesting(boolean enable) {
	}

	public static void setAppKey(String key) {
		if (key == null || key.isEmpty()) throw new IllegalArgumentException("No app key");
	}

	/** Answers a load later on the main thread: loaded when online, else a network error. */
	static void answer(final Context context, final Ad ad, final AdProperties.AdType type, final AdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				if (network != null && network.isConnected()) {
					listener.onAdLoaded(ad, new AdProperties(type));
				} else {
					listener.onAdFailedToLoad(ad, new AdError(AdError.ErrorCode.NETWORK_ERROR, "No network connection"));
				}
			}
		});
	}
}
