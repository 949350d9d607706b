// Stand-in for Google Mobile Ads (not served here): initialization, and the answer to a load,
// which succeeds while the device has a network connection.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	public static void initialize(Context context, final OnInitializationCompleteListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationComplete(new InitializationStatus() {});
			}
		});
	}

	public static void setRequestConfiguration(RequestConfiguration configuration) {
	}

	/** Answers a load request later on the main thread: whether the device is online. */
	static void answer(final Context context, final Callback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				callback.loaded(network != null && network.isConnected());
			}
		});
	}

	interface Callback {
		void loaded(boolean success);
	}
}
