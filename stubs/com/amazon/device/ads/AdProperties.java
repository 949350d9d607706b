// Stand-in for the Amazon ads SDK (not served here): what kind of ad loaded.
package com.amazon.device.ads;

public class AdProperties {
	public enum AdType { IMAGE_BANNER, INTERSTITIAL }

	private final AdType type;

	AdProperties(AdType type) {
		this.type = type;
	}

	public AdType getAdType() {
		return type;
	}
}
