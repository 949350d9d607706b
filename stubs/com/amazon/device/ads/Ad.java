// Stand-in for the Amazon ads SDK (not served here): an ad that reports to a listener.
package com.amazon.device.ads;

public interface Ad {
}
