// Stand-in for the Amazon ads SDK (not served here): targeting of an ad request.
package com.amazon.device.ads;

public class AdTargetingOptions {
	public AdTargetingOptions enableGeoLocation(boolean enable) {
		return this;
	}
}
