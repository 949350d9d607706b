/*
 * Relays Amazon banner ad events to IxvaliaAds: a failed load hands control to its failure
 * handling, and a successful load is reported and then followed by a request to reserve room for
 * the banner.
 */
package Ixvalia;

import android.app.Activity;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;

/**
 * Banner ad callbacks. Only load success and load failure report to IxvaliaAds; collapse, dismiss
 * and expand just log.
 */
class AmazonAdListener extends Activity implements AdListener {

    @Override
    public void onAdCollapsed(Ad ad) {
    	MandLog.dbgmsg("### AmazonAdListener - Ad collapsed.");
    }

    @Override
	public void onAdDismissed(Ad ad) {
    	MandLog.dbgmsg("### AmazonAdListener - Ad Dismissed.");
	}

    @Override
	public void onAdExpanded(Ad ad) {
    	MandLog.dbgmsg("### AmazonAdListener - Ad expanded.");
 	}

	@Override
	public void onAdFailedToLoad(Ad ad, AdError error) {
		MandLog.dbgmsg("### AmazonAdListener - Ad failed to load. Code: " + error.getCode() + ", Message: " + error.getMessage());
    	IxvaliaAds.adFailed();
	}

	@Override
	public void onAdLoaded(Ad ad, AdProperties properties) {
		MandLog.dbgmsg("### AmazonAdListener - " + properties.getAdType().toString() + " Ad loaded successfully.");
        IxvaliaAds.adLoaded();
        // Called only after adLoaded, so banner space is requested just when an ad has actually
        // arrived.
        IxvaliaAds.reserveAdSpace();
		}
}
