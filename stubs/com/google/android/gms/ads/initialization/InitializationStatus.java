// Stand-in for Google Mobile Ads (not served here): the initialization result.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
