// Stand-in for Google Mobile Ads (not served here): a full-screen ad. A load answers later
// through the listener; show opens the ad and it closes again.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private final Context context;
	private AdListener listener;
	private boolean loading;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		loading = true;
		MobileAds.answer(context, new MobileAds.Callback() {
			@Override
			public void loaded(boolean success) {
				loading = false;
				loaded = success;
				if (success) listener.onAdLoaded();
				else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
			}
		});
	}

	public boolean isLoading() {
		return loading;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		listener.onAdOpened();
		listener.onAdClosed();
	}
}
