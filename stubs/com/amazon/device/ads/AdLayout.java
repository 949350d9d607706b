// Stand-in for the Amazon ads SDK (not served here): a banner view. A load answers later through
// the listener; a loaded banner takes its size's height, an empty one none.
package com.amazon.device.ads;

import android.app.Activity;
import android.view.View;

public class AdLayout extends View implements Ad {
	private final AdSize adSize;
	private AdListener listener;
	private boolean loaded;

	public AdLayout(Activity activity, AdSize size) {
		super(activity);
		adSize = size;
	}

	public void setListener(AdListener adListener) {
		listener = adListener;
	}

	public boolean loadAd(AdTargetingOptions options) {
		AdRegistration.answer(getContext(), this, AdProperties.AdType.IMAGE_BANNER, new DefaultAdListener() {
			@Override
			public void onAdLoaded(Ad ad, AdProperties properties) {
				loaded = true;
				requestLayout();
				listener.onAdLoaded(ad, properties);
			}

			@Override
			public void onAdFailedToLoad(Ad ad, AdError error) {
				listener.onAdFailedToLoad(ad, error);
			}
		});
		return true;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int height = loaded ? Math.round(adSize.heightDp * getResources().getDisplayMetrics().density) : 0;
		setMeasuredDimension(getDefaultSize(0, widthSpec), height);
	}

	public void destroy() {
	}
}
