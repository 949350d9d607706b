package Ixvalia;

/**
 * Ad mediation settings shared by IxvaliaAds and DownloadWebPageTask. Network 0 is Google and 1 is
 * Amazon; times are in seconds. The defaults hold until the mediation server answers.
 */
public class AdMediation {
	public static String AdMediationURL = null;
	public static long LastAdMediationUpdate = 0;

	public static int CurrentAdNetwork = 0;
	public static int CurrentInterNetwork = 0;
	public static int FailCount = 0;
	public static int AdNetworksInCycle = 0;

	public static String googlePublisherID = null;
	public static String amazonPublisherID = null;
	public static String googleInterstitialID = null;
	public static String amazonInterstitialID = null;

	public static int INTERSTITIAL_DISPLAY_TIME = 180;
	public static int BANNER_AD_DISPLAY_TIME = 60;

	public static int AD_SYSTEM_GOOGLE_LIMIT = 100;
	public static int AD_SYSTEM_AMAZON_LIMIT = 0;
	public static int INTERSTITIAL_GOOGLE_LIMIT = 1;
	public static int INTERSTITIAL_AMAZON_LIMIT = 0;

	/**
	 * True when that network's banner ID is set.
	 */
	public static boolean supportingAdSystem(int AdSystem) {
		if (AdSystem == 0) return isSet(googlePublisherID);
		if (AdSystem == 1) return isSet(amazonPublisherID);
		return false;
	}

	/**
	 * True when that network's interstitial ID is set.
	 */
	public static boolean supportingInterstitialSystem(int AdSystem) {
		if (AdSystem == 0) return isSet(googleInterstitialID);
		if (AdSystem == 1) return isSet(amazonInterstitialID);
		return false;
	}

	private static boolean isSet(String ID) {
		return ID != null && !ID.isEmpty();
	}
}
