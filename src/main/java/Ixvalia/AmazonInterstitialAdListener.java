package Ixvalia;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.DefaultAdListener;

/**
 * Only the overridden events act. Every report to IxvaliaAds passes the network name "Amazon".
 */
class AmazonInterstitialAdListener extends DefaultAdListener {
	/**
	 * This event is called once an ad loads successfully. 
	 */
	@Override
	public void onAdLoaded(Ad ad, AdProperties adProperties) {
		MandLog.dbgmsg("** Amazon "+adProperties.getAdType().toString() + " Ad loaded successfully.");
		IxvaliaAds.interstitialAdLoaded("Amazon");
	}

	@Override
	public void onAdFailedToLoad(Ad view, AdError error) {
		MandLog.dbgmsg("** Amazon Ad failed to load. Code: " + error.getCode()+ ", Message: " + error.getMessage());
		IxvaliaAds.interstitialFailedToLoad("Amazon");
	}

	/**
	 * This event is called when an ad expands.
	 * 
	 * @param ad
	 *            The Ad object that is expanding.
	 */
	@Override
	public void onAdExpanded(Ad ad) {
		MandLog.dbgmsg("** Amazon Ad has been expanded");
	}

	/**
	 * This event is called once the ad is closed; reports the interstitial as closed.
	 * 
	 * @param ad
	 *            The Ad object that is being dismissed.
	 */
	@Override
	public void onAdDismissed(Ad ad) {
		MandLog.dbgmsg("** Amazon Ad has been dismissed by the user.");
		// Dismissal is the only event here that reports the interstitial closed; expansion just
		// logs.
		IxvaliaAds.interstitialAdClosed("Amazon");
	}
}
