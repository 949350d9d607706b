// Stand-in for Google Mobile Ads (not served here): a banner view. A load answers later through
// the listener; a loaded banner takes its size's height, an empty one none.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;
	private AdListener listener;
	private boolean loaded;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
		adSize = size;
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	public void loadAd(AdRequest request) {
		MobileAds.answer(getContext(), new MobileAds.Callback() {
			@Override
			public void loaded(boolean success) {
				if (success) {
					loaded = true;
					requestLayout();
					listener.onAdLoaded();
				} else {
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int height = loaded ? Math.round(adSize.heightDp * getResources().getDisplayMetrics().density) : 0;
		setMeasuredDimension(getDefaultSize(0, widthSpec), height);
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
