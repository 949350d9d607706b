// Stand-in for the Amazon ads SDK (not served here): a full-screen ad. A load answers later
// through the listener; showing a ready ad expands it and it is dismissed again.
package com.amazon.device.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	private final Activity activity;
	private AdListener listener;
	private boolean loading;
	private boolean ready;

	public InterstitialAd(Activity activity) {
		this.activity = activity;
	}

	public void setListener(AdListener adListener) {
		listener = adListener;
	}

	public boolean isReady() {
		return ready;
	}

	/** False while a load is already under way. */
	public boolean loadAd() {
		if (loading) return false;
		loading = true;
		AdRegistration.answer(activity, this, AdProperties.AdType.INTERSTITIAL, new DefaultAdListener() {
			@Override
			public void onAdLoaded(Ad ad, AdProperties properties) {
				loading = false;
				ready = true;
				listener.onAdLoaded(ad, properties);
			}

			@Override
			public void onAdFailedToLoad(Ad ad, AdError error) {
				loading = false;
				listener.onAdFailedToLoad(ad, error);
			}
		});
		return true;
	}

	/** False when no ad is ready. */
	public boolean showAd() {
		if (!ready) return false;
		ready = false;
		listener.onAdExpanded(this);
		listener.onAdDismissed(this);
		return true;
	}
}
