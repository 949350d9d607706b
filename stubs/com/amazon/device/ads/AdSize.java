// Stand-in for the Amazon ads SDK (not served here): a banner size, 50 dp high.
package com.amazon.device.ads;

public class AdSize {
	public static final AdSize SIZE_AUTO = new AdSize(50);
	public static final AdSize SIZE_1024x50 = new AdSize(50);

	final int heightDp;

	AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
