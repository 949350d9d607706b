/*
 * Rotates banner and interstitial ads between two ad networks, index 0 (Google Mobile Ads) and
 * index 1 (Amazon), keeping all state in static fields alongside the counters and limits held in
 * AdMediation. buildAdView must run first for banners: it records the activity and parent layout,
 * counts the supported networks, triggers a mediation refresh, creates the listeners and builds
 * the banner view for the current network. setupInterstitials does the same setup for
 * interstitials. After that, the caller polls refreshAds and loadInterstitial, which compare
 * uptime-second timestamps to decide when to reload, when to switch networks after a per-network
 * count, and when to fall back to interstitials. Banner callbacks feed adLoaded, adFailed and
 * reserveAdSpace, which passes the measured banner height to native code.
 */
package Ixvalia;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

/* Ad Mediation Logic
 * 
 * Banner and interstitial ads are switched between networks (Admob, Amazon).
 * 
 */

public class IxvaliaAds {
	
	private static AdView googleAdView;
	private static AdLayout amazonAdView;
	private static AdRequest googleAdRequest;
	private static AdTargetingOptions amazonAdRequest;
	private static AdListener googleAdListener; // See adLoaded & adFailed.
	private static AmazonAdListener amazonAdListener; // See adLoaded & adFailed.
	/**
	 * Filled by Initialize and handed to RequestConfiguration in updateGoogleAdRequest, so
	 * Initialize must run before the first request is built for these devices to count.
	 */
	private static List<String> admobTestDevices = new ArrayList<String>();
	
	/**
	 * Used to create ad views and to read the orientation, so buildAdView or setupInterstitials
	 * must set it before isPortrait, rebuildAdView or refreshAds run.
	 */
	private static Activity myActivity = null;
	/**
	 * Banners are added to this layout as bottom-aligned children, and deleteAdBanners removes
	 * them again.
	 */
	private static RelativeLayout ParentLayout = null;
	
	/**
	 * Uptime seconds of the last banner load request. adFailed moves it into the past so that the
	 * next refreshAds call passes its timing check sooner.
	 */
	private static long TimeOfLastAdRefresh = 0;

	/**
	 * Uptime seconds of the last successful banner load, set by adLoaded. Interstitial timing and
	 * backup mode measure against it.
	 */
	private static long	TimeOfLastAdDisplay = 0;

	/**
	 * Height last sent to nativeReserveAdSpace. rebuildAdView resets both sizes to 0, and
	 * LargestAdSize keeps the tallest accepted height since that reset.
	 */
	private static int AdReservedSize = 0;
	private static int LargestAdSize = 0;

	/**
	 * Banner ads loaded from the current network. refreshAds compares it to that network's limit,
	 * adFailed forces it to 10000 to trigger a switch, and nextAdNetwork resets it.
	 */
	private static long	NumberOfAdsFromCurrentUnit = 0;
	/**
	 * Interstitials closed or failed on the current interstitial network. cycleInterstitialNetwork
	 * increments it and resets it on a switch.
	 */
	private static long	InterstitialsFromCurrentNetwork = 0;

// AD SIZING FLAGS! These are used to track the scenario that this app wants to display.

static boolean runningOnTablet = false;

/**
 * Set to true only at the end of buildAdView. Until then, resizeAds and checkAdHeight do nothing,
 * and refreshAds only logs.
 */
static boolean BannerAdsPossible = false;
/**
 * True after deleteAdBanners has removed the banner. rebuildAdView sets it back to false when it
 * adds a view.
 */
static boolean BannerAdsDisabled = false;

/**
 * Set by resizeAds when neither publisher ID exists. From then on, refreshAds keeps banners
 * deleted and loadInterstitial may prefetch.
 */
static boolean	Interstitial_ONLY = false;
/**
 * Set by adFailed after repeated banner failures. loadInterstitial then times prefetching from the
 * last banner rather than from the last interstitial.
 */
static boolean	Interstitial_BACKUP = false;

	/**
	 * Compares only the network index; it says nothing about whether a view exists.
	 */
	static boolean isCurrentAdSystem( int AdSystem ) {
		return ( AdMediation.CurrentAdNetwork == AdSystem );
	}

	/**
	 * True only when the index is current and its banner view exists. Every banner-view
	 * dereference below is guarded by this check.
	 */
	static boolean isActiveAdSystem( int AdSystem ) {
		
		if( AdSystem == 0 && isCurrentAdSystem( AdSystem ) && googleAdView != null ) {
			return true;
		}
		
		if( AdSystem == 1 && isCurrentAdSystem( AdSystem ) && amazonAdView != null) {
			return true;
		}

		return false;
	}

	/**
	 * Always clears FailCount, even when there is nothing to switch to, then toggles the index 0→1
	 * or 1→0.
	 */
	private static void cycleAdNetwork() {

		AdMediation.FailCount = 0;
		
		if( AdMediation.AdNetworksInCycle < 2 ) {
			return; // There aren't two networks to cycle between!
		}

		++AdMediation.CurrentAdNetwork;
			
		if( AdMediation.CurrentAdNetwork >= 2 ) {
			AdMediation.CurrentAdNetwork = 0;
		}
	}

	/**
	 * Moves to the other banner network and skips a network that has no publisher ID or a limit
	 * below 1. The Amazon check runs before the Google check, so a skip away from Amazon lands on
	 * Google and is tested there. Example: current 0 with Amazon unusable gives 0→1, skip →0, and
	 * Google is then checked. If Google is also unusable, the index ends on 1.
	 */
	private static void nextAdNetwork() {
		
	  	// Reset before the early return, so even a single-network setup starts counting afresh.
	  	NumberOfAdsFromCurrentUnit = 0; // 0 ads fetched on this new ID
	  	
		if( AdMediation.AdNetworksInCycle < 2 ) {
			return; // Only one ad system active, so switching is impossible.
		}

		cycleAdNetwork();

		if( AdMediation.CurrentAdNetwork == 1 ) {
			// Amazon has to check if Amazon ads are allowed at all.
			if( AdMediation.amazonPublisherID == null || AdMediation.AD_SYSTEM_AMAZON_LIMIT < 1 ) {
				MandLog.dbgmsg( "No Amazon ads wanted = Skip Amazon Ads." );
				cycleAdNetwork();
			}
		}

		if( AdMediation.CurrentAdNetwork == 0 ) {
			// Google has to check if Google ads are allowed at all.
			if( AdMediation.googlePublisherID == null || AdMediation.AD_SYSTEM_GOOGLE_LIMIT < 1 ) {
				MandLog.dbgmsg( "No Google ads wanted = Skip Google Ads." );
				cycleAdNetwork();
			}
		}

		MandLog.dbgmsg( "nextAdNetwork = "+ AdMediation.CurrentAdNetwork );

		
	  	NumberOfAdsFromCurrentUnit = 0; // 0 ads fetched on this new ID
	}
	
	  /**
	   * Dereferences myActivity, so it is only callable after one of the setup methods has stored
	   * an activity.
	   */
	  public static boolean isPortrait() {
		  
		return myActivity.getResources().getConfiguration().orientation ==
		        Configuration.ORIENTATION_PORTRAIT;
	    
	  }
	
	
	  /**
	   * The parameter shadows the static field, so this method does not set myActivity. It only
	   * appends the test devices and starts SDK initialization, whose completion callback just
	   * logs.
	   */
	  public static void Initialize( Activity myActivity ) {

			// -- Test Mode Setup (test devices) --
			IxvaliaAds.admobTestDevices.add("B3EEABB8EE11C2BE770B684D95219ECB");
			IxvaliaAds.admobTestDevices.add("0C50B52CFA5967BF8C7BA33DE3755F61");
			IxvaliaAds.admobTestDevices.add("B1EC19A9FF77F9241D64FE96BDA54E93");
			IxvaliaAds.admobTestDevices.add("96EE0F0E25FD074B508E3F9692AF95AA");
			IxvaliaAds.admobTestDevices.add("B42917FC363BE05F3EBBBC8637446079");
			IxvaliaAds.admobTestDevices.add("93064301C1072FDAD19BE9746C32CE86");
			IxvaliaAds.admobTestDevices.add("BAB20AB3F2E3939FFA752A5F6F41FFC7");
			IxvaliaAds.admobTestDevices.add("0ADDD95B3D26BFE153BF04EB5598BC39");
			IxvaliaAds.admobTestDevices.add("0B79130E8F6B395FEED9B84C45E4B10A");
			IxvaliaAds.admobTestDevices.add("4C667035DB65339DADB1EE28A1E697F6");
			IxvaliaAds.admobTestDevices.add("2AF5D0D1A0F279EE25BE4752FF423280");
						  
			// Initialization is asynchronous; the code does not wait for the callback before
			// building requests.
			MandLog.dbgmsg("AdMob: MobileAds.initialize()");
			MobileAds.initialize(myActivity, new OnInitializationCompleteListener() {
			    @Override
			    public void onInitializationComplete(InitializationStatus initializationStatus) {
						MandLog.dbgmsg("AdMob: *** onInitializationComplete() ***");
			    }
			});
	  }
		
	/**
	 * The global request configuration is applied before the requests are built. One call builds
	 * both the banner request and the interstitial request, so whichever setup runs first also
	 * satisfies the null check in the other.
	 */
	static private void updateGoogleAdRequest() {
		
		MandLog.dbgmsg("AdMob: *** updateGoogleAdRequest() ***");
		
		MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
			    .setTestDeviceIds(admobTestDevices)
			    .build());

		googleAdRequest = new AdRequest.Builder().build();  
		_googleInterstitialRequest = new AdRequest.Builder().build();
	}

	
	/**
	 * Stores the host activity and layout, recounts the supported networks and creates the
	 * per-network listeners and request objects. It then builds, but does not load, the banner for
	 * the current network. The first banner load happens later in refreshAds or resizeAds(true).
	 */
	static void buildAdView( Activity hostActivity, RelativeLayout layout, String AdMediationID ) {

		myActivity = hostActivity;
		ParentLayout = layout; // Underlay for banner ads!!!
		
		AdMediation.googlePublisherID = AdMediationID;
		AdMediation.amazonPublisherID = IxvaliaApp.AmazonAdUnit;
		// Recounted from zero, so repeated calls do not inflate the count used to decide whether
		// rotation is possible.
		AdMediation.AdNetworksInCycle = 0;

		if( AdMediation.supportingAdSystem( 0 )  ) {
			++AdMediation.AdNetworksInCycle;
		}
		if( AdMediation.supportingAdSystem( 1 ) ) {
			++AdMediation.AdNetworksInCycle;
		}
		
		MandLog.dbgmsg( "AdMob: AdNetworksInCycle: "+ AdMediation.AdNetworksInCycle );
		
		MandLog.dbgmsg( "AdMob: *** refreshAdMediation() ***" );
		// Runs before any view is built because it may force CurrentAdNetwork to 1, and
		// rebuildAdView below builds only the current network's view.
		refreshAdMediation(); // Fetch Time sensitive values immediately.

		if( AdMediation.supportingAdSystem( 0 ) ) {			
			MandLog.dbgmsg("SETUP Google AdMob: "+ AdMediationID);
			
			if( googleAdRequest == null ) {
				updateGoogleAdRequest();
			}

			// Must exist before rebuildAdView, which attaches it to the new view.
			googleAdListener = new AdListener() {

				// This will tell you when an ad actually appears and the user can see it.

				 @Override
				   public void onAdLoaded() {
					 MandLog.dbgmsg("AdMob AdListener - onAdLoaded()");

					 // The check matters because the view may have been deleted or replaced by a
					 // network switch while the load was in flight.
					 if( isActiveAdSystem( 0 ) ) {
						googleAdView.setVisibility(View.VISIBLE);
					 }
					 // Counting the load comes before measuring; reserveAdSpace then reads the
					 // now-filled view's height.
					 adLoaded();
					 reserveAdSpace();
				   }

				 @Override
				   public void onAdFailedToLoad(int errorCode) {
					 MandLog.dbgmsg("AdMob AdListener - onAdFailedToLoad()");
					 // Each failure increments FailCount and schedules an earlier retry through
					 // TimeOfLastAdRefresh.
					 adFailed();
				   }

				 @Override
				   public void onAdOpened() {
					 MandLog.dbgmsg("AdMob AdListener - onAdOpened()");
				   }

				 @Override
				   public void onAdClosed() {
					 MandLog.dbgmsg("AdMob AdListener - onAdClosed()");
				   }

				 @Override
				   public void onAdLeftApplication() {
					 MandLog.dbgmsg("AdMob AdListener - onAdLeftApplication()");
				   }
				};
		} // End of SETUP (first time) only.

		if( AdMediation.supportingAdSystem( 1 ) ) {
			MandLog.dbgmsg("SETUP Amazon Ads: "+ AdMediation.amazonPublisherID);

			amazonAdRequest = new AdTargetingOptions()
						.enableGeoLocation(true);

			if( MandLog.debugMode() ) {
				AdRegistration.enableLogging( true );
				AdRegistration.enableTesting( true );
			}

			// The Amazon banner uses the same unit string that setupInterstitials registers for
			// Amazon interstitials.
			AdRegistration.setAppKey( AdMediation.amazonPublisherID );
			
			amazonAdListener = new AmazonAdListener();

		} // End of SETUP (first time) only.

		MandLog.dbgmsg( "rebuildAdView()" );
		rebuildAdView();
		
		// Set after the rebuild, so the methods gated on BannerAdsPossible cannot act on a
		// half-built setup.
		BannerAdsPossible = true;		
		BannerAdsDisabled = false;

	}
	
	  
	  /**
	   * Creates an interstitial object for each network that has a unit ID and counts those that
	   * registered successfully. Interstitials are enabled when at least one network registered,
	   * and this method never disables them. The Amazon unit comes from IxvaliaApp.AmazonAdUnit
	   * rather than from a parameter.
	   */
	  static void setupInterstitials( Activity myActivity, String googleUnit, String LogTag ) {
		  
		  // The parameter shadows the static field, so the assignment must be qualified to reach
		  // it.
		  IxvaliaAds.myActivity = myActivity;
		  
		  int numInterstitialSystems = 0;
		  
	if( googleUnit != null && !googleUnit.isEmpty() ) {
			AdMediation.googleInterstitialID = googleUnit;
			MandLog.dbgmsg( "AdMob: AdMediation.googleInterstitialID = "+ AdMediation.googleInterstitialID +" : '"+ LogTag +"'" );

			_googleInterstitialAd = new InterstitialAd( myActivity );
			_googleInterstitialAd.setAdUnitId( AdMediation.googleInterstitialID );

			if( _googleInterstitialRequest == null ) {
				updateGoogleAdRequest();
			}

			_googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
			    @Override
			    public void onAdLoaded() {
					 MandLog.dbgmsg("AdMob: onAdLoaded()");
					 interstitialAdLoaded("Google");
			    }

			    @Override
			    public void onAdClosed() {
					 MandLog.dbgmsg("AdMob: onAdClosed()");
			    	interstitialAdClosed("Google");
			    }
			    
			    @Override
			    public void onAdFailedToLoad( int errorCode ) {
					 MandLog.dbgmsg("AdMob: onAdFailedToLoad() - code "+ errorCode);
			    	interstitialFailedToLoad("Google");
			    }
			});

			++numInterstitialSystems;
			
		} else {
			MandLog.dbgmsg( "AdMob: No Google Interstitials Requested." );
		}
		if( IxvaliaApp.AmazonAdUnit != null && !IxvaliaApp.AmazonAdUnit.isEmpty() ) {
			AdMediation.amazonInterstitialID = IxvaliaApp.AmazonAdUnit;
			MandLog.dbgmsg( "AdMediation.amazonInterstitialID = "+ IxvaliaApp.AmazonAdUnit );

			if( MandLog.debugMode() ) {
				AdRegistration.enableLogging( true );
				AdRegistration.enableTesting( true );
			}
			
			_amazonInterstitialAd = new com.amazon.device.ads.InterstitialAd( IxvaliaAds.myActivity );
			_amazonInterstitialAd.setListener( new AmazonInterstitialAdListener() );

			try {
				// If setAppKey throws, the increment is skipped, so a rejected Amazon key does not
				// count as an available network.
				AdRegistration.setAppKey( IxvaliaApp.AmazonAdUnit );
				++numInterstitialSystems;
			} catch( IllegalArgumentException e) {
				MandLog.dbgmsg( "IllegalArgumentException thrown: "+ e.toString() );
				// Amazon is left out; Google, when set up above, still enables interstitials below.
				_amazonInterstitialAd = null;
			}
		
		} else {
			MandLog.dbgmsg( "No Amazon Interstitials Requested." );
		}
		
		if( numInterstitialSystems > 0 ) {
			MandLog.dbgmsg("AdMob: *** Interstitial Networks Available = "+ numInterstitialSystems);
			InterstitialAdsEnabled = true;
		}
		
		// A fresh setup discards any earlier loaded or pending state.
		InterstitialAdReady = false;
		InterstitialAdRequested = false;
		
		// Both clocks start now, so the first interstitial waits a full INTERSTITIAL_DISPLAY_TIME
		// after the last interstitial and after the last banner.
		TimeOfLastInterstitial = timeInSeconds();
		TimeOfLastAdDisplay = timeInSeconds();
	  }
	  
	  /**
	   * Clears both flags and backdates TimeOfLastInterstitial. Example with
	   * INTERSTITIAL_DISPLAY_TIME = 300: the time is set to now − 240, so the next ad is due in 60
	   * s. loadInterstitial sees 60 (≥ 50) and waits; 10 s later it sees 50, and after one more
	   * second it sees 49 and prefetches.
	   */
	  static private void interstitialAdFail( String theSystem ) {
		  
		MandLog.dbgmsg( "*** interstitialAdFail("+ theSystem +")");

  		InterstitialAdReady = false;
	    InterstitialAdRequested = false;
		TimeOfLastInterstitial = timeInSeconds() - (AdMediation.INTERSTITIAL_DISPLAY_TIME - 60); // Allow a retry in 1 minute.
	  }
	  
	  /**
	   * Restarts the interstitial interval from the close time and counts this ad toward the
	   * current network's limit.
	   */
	  static void interstitialAdClosed( String theSystem ) {
	    
		MandLog.dbgmsg( "*** interstitialAdClosed("+ theSystem +")"); // might happen immediately!
		
  		InterstitialAdReady = false;
	    InterstitialAdRequested = false;
	    TimeOfLastInterstitial = timeInSeconds();
	    cycleInterstitialNetwork();
	  }

	  /**
	   * A failed load also counts toward the network's limit, so repeated failures eventually move
	   * interstitials to the other network.
	   */
	  static void interstitialFailedToLoad( String theSystem ) {
	    
		MandLog.dbgmsg( "*** interstitialFailedToLoad("+ theSystem +")");
		
	    interstitialAdFail(theSystem);
	    cycleInterstitialNetwork();
	  }

	  /**
	   * Clearing the requested flag is what lets readyForInterstitial and showInterstitial treat
	   * the ad as showable.
	   */
	  static void interstitialAdLoaded( String theSystem ) {
	    
		MandLog.dbgmsg( "*** interstitialAdLoaded("+ theSystem +")"); 

	    TimeOfInterstitialAdArrival = timeInSeconds();
	    InterstitialAdReady = true;  
	    InterstitialAdRequested = false;
	  }

	  /**
	   * Requested is true between issuing a load and its callback, and Ready is true once an ad is
	   * available. loadInterstitial and readyForInterstitial branch on these two flags.
	   */
	  private static boolean InterstitialAdRequested = false;
	  private static boolean InterstitialAdsEnabled = false;
	  private static boolean InterstitialAdReady = false;
	  /**
	   * Start of the pending request. loadInterstitial abandons the network once this is more than
	   * 100 s old.
	   */
	  private static long TimeOfInterstitialRequest = 0;
	  private static long TimeOfInterstitialAdArrival = 0;	  
	  private static long TimeOfLastInterstitial = 0;
	  private static InterstitialAd _googleInterstitialAd = null;
	  private static com.amazon.device.ads.InterstitialAd _amazonInterstitialAd = null;
	  private static AdRequest _googleInterstitialRequest = null;
	  
	  /**
	   * Issues a load only for the network at CurrentInterNetwork. An ad that is already loaded is
	   * marked ready at once, without making a new request. A Google load already in progress
	   * returns with the flags untouched. A refused Amazon load is treated as a failure and
	   * rotates the network.
	   */
	  static private void systemLoadInterstitialAd() {

	 	if( AdMediation.CurrentInterNetwork == 0 && _googleInterstitialAd != null ) {
		    
	 		if( _googleInterstitialAd.isLoaded() ) {
			    MandLog.dbgmsg( "AdMob: _systemLoadInterstitialAd('Google') - ** ALREADY LOADED **" );
				// Return early so that the request flags set at the end of this method are
				// skipped.
				interstitialAdLoaded( "Google" );
				return;
			  }

	 		if( _googleInterstitialAd.isLoading() ) {
			    MandLog.dbgmsg( "AdMob: _systemLoadInterstitialAd('Google') - LOADING??" );
				return;
			  }
			
		  MandLog.dbgmsg( "AdMob: _systemLoadInterstitialAd('Google')" );
		  
		  _googleInterstitialAd.loadAd( _googleInterstitialRequest );
	  }
	  
	  if( AdMediation.CurrentInterNetwork == 1 && _amazonInterstitialAd != null ) {
		  
	    if( _amazonInterstitialAd.isReady() ) {
		    MandLog.dbgmsg( "_systemLoadInterstitialAd('Amazon') - ** ALREADY LOADED **" );
			interstitialAdLoaded( "Amazon" );
			return;
		  }
		
	    MandLog.dbgmsg( "_systemLoadInterstitialAd('Amazon')" );

		// A false result means no request is pending, so the method returns before marking one as
		// requested.
		if( _amazonInterstitialAd.loadAd() == false ) {
			interstitialAdFail( "Amazon" );
			cycleInterstitialNetwork();
			return;
		  }

	  }
	  
	    // Also reached when the current network has no ad object. The 100-second timeout in
	    // loadInterstitial then rotates away from it.
	    InterstitialAdRequested = true; // If successfully made, we're waiting.
	    InterstitialAdReady = false;
	    TimeOfInterstitialRequest = timeInSeconds();
	  }

	  /**
	   * Shows the ready ad on the current network. A missing Google ad or a refused Amazon show is
	   * handled like a load failure, with a 60-second retry and a rotation. A successful show
	   * restarts the interstitial clock.
	   */
	  static private void systemShowInterstitialAd() {
		
		if( AdMediation.CurrentInterNetwork == 0 && _googleInterstitialAd != null ) {
		    
			if( _googleInterstitialAd.isLoaded() ) {
			    _googleInterstitialAd.show();
			  } else {
				  interstitialAdFail( "Google" );
				  cycleInterstitialNetwork(); // KLUDGE!!!
				  return;
			  }
		  }
		  
		  if( AdMediation.CurrentInterNetwork == 1 && _amazonInterstitialAd != null ) {
			  
			    if( _amazonInterstitialAd.showAd() == false ) {
					interstitialAdFail( "Amazon" );	
					cycleInterstitialNetwork(); // KLUDGE!!!
					return;
				  }

			  }

		  // The close callback stamps the time again, so the interval is measured from whichever
		  // of the two comes later.
		  TimeOfLastInterstitial = timeInSeconds();
	  }
	  
	  /**
	   * Counts one interstitial and switches networks only when the count reaches the current
	   * network's limit. Example with INTERSTITIAL_GOOGLE_LIMIT = 3: the first two calls leave
	   * Google current; the third call makes the count 3, which is not < 3, so it switches. The
	   * loop steps at most twice, so if neither network is usable the index returns to where it
	   * started.
	   */
	  static private void cycleInterstitialNetwork() {

		    ++InterstitialsFromCurrentNetwork;
		    
		    if( AdMediation.CurrentInterNetwork == 0 && InterstitialsFromCurrentNetwork < AdMediation.INTERSTITIAL_GOOGLE_LIMIT ) {
			    MandLog.dbgmsg("cycleInterstitialNetwork() - Ready for Google Interstitial ("+ (InterstitialsFromCurrentNetwork  + 1) +"/"+ AdMediation.INTERSTITIAL_GOOGLE_LIMIT +")");
		    	return;
		    }

		    if( AdMediation.CurrentInterNetwork == 1 && InterstitialsFromCurrentNetwork < AdMediation.INTERSTITIAL_AMAZON_LIMIT ) {
			    MandLog.dbgmsg("cycleInterstitialNetwork() - Ready for Amazon Interstitial ("+ (InterstitialsFromCurrentNetwork  + 1) +"/"+ AdMediation.INTERSTITIAL_AMAZON_LIMIT +")");
		    	return;
		    }

		    // Both flags are cleared so that an ad loaded or pending on the old network is not
		    // shown as if it came from the new one.
		    InterstitialsFromCurrentNetwork = 0; // Switching networks at this point...
		    InterstitialAdReady = false;
		    InterstitialAdRequested = false;
		    
		  // So next, check if Google ID exists. If not, check Amazon.
		  
		  // Pick next usable network (two attempts only!!!)
		  
		  for( int n = 0; n < 2; ++n ) {

			 ++AdMediation.CurrentInterNetwork;
			 
			 if( AdMediation.CurrentInterNetwork >= 2 ) {
				 AdMediation.CurrentInterNetwork = 0;
			 }
			 
			 if( AdMediation.CurrentInterNetwork == 0 && _googleInterstitialAd != null && AdMediation.INTERSTITIAL_GOOGLE_LIMIT > 0 ) {
				MandLog.dbgmsg("*** cycleInterstitialNetwork() - Switched to Google Interstitials");
				break;
			 }

			 if( AdMediation.CurrentInterNetwork == 1 && _amazonInterstitialAd != null  && AdMediation.INTERSTITIAL_AMAZON_LIMIT > 0 ) {
				MandLog.dbgmsg("*** cycleInterstitialNetwork() - Switched to Amazon Interstitials");
				break;
			 }
			 
		  } // For loop.
	  }


	/**
	 * Prefetches an interstitial about 50 s before it is due, and only in interstitial-only or
	 * backup mode. Example with INTERSTITIAL_DISPLAY_TIME = 300 and the last interstitial 260 s
	 * ago: 300 − 260 = 40, which is < 50, so a load is issued. In backup mode (when not
	 * interstitial-only), the 260 is instead the time since the last banner load.
	 */
	static void loadInterstitial() {

		if( InterstitialAdsEnabled == false ) {
			return;
		}

		if( !InterstitialAdReady && !InterstitialAdRequested ) {
			long nextInterstitialWillBe = AdMediation.INTERSTITIAL_DISPLAY_TIME - secondsSinceLastInterstitial();

			if( !Interstitial_ONLY && Interstitial_BACKUP ) {
				nextInterstitialWillBe = AdMediation.INTERSTITIAL_DISPLAY_TIME - secondsSinceLastBannerAd();
			}

			// A negative value means the ad is already overdue, which also passes this check and
			// triggers a load.
			if( nextInterstitialWillBe < 50 ) {
				
				if( Interstitial_ONLY || Interstitial_BACKUP ) {
					if( nextInterstitialWillBe < 1 ) {
						MandLog.dbgmsg("AdMob: Interstitial Ad might be needed at any time.");					
					} else {
						MandLog.dbgmsg("AdMob: Interstitial Ad might be needed in "+ nextInterstitialWillBe +" seconds.");
					}

					systemLoadInterstitialAd();
				}
			} else {
				MandLog.dbgmsg("AdMob: Don't fetch Interstitial -- We have "+ nextInterstitialWillBe +" seconds to go.");
			}
		} else { // Ad is loaded or requested...
			// A pending request that has waited more than 100 s abandons the current network.
			if( InterstitialAdRequested ) { // Make sure it's not just lingering.
				long interstitialRequestWaitTime = timeInSeconds() - TimeOfInterstitialRequest;
				if( interstitialRequestWaitTime > 100 ) { // Over 100 seconds -- switch to other Ad Network
					MandLog.dbgmsg("AdMob: Ad Request Timeout (Was waiting "+ interstitialRequestWaitTime +" seconds.)");
					cycleInterstitialNetwork();
				}
			} else {
				MandLog.dbgmsg("AdMob: loadInterstitial() - Ad ready to show (it arrived "+ (timeInSeconds()-TimeOfInterstitialAdArrival) +" seconds ago.)");
				MandLog.dbgmsg("AdMob: Time since last Interstitial: "+ secondsSinceLastInterstitial() +" secs.");
			}
		}
	}
	

	/**
	 * Returns true once a show has been attempted, even if systemShowInterstitialAd then falls
	 * back to its failure path.
	 */
	static boolean showInterstitial( String logName ) { // Assume interruption from user! Time to show Interstitial Ad!
		
		if( readyForInterstitial() ) {

			if( InterstitialAdsEnabled ) {
				if( InterstitialAdReady ) {
					MandLog.dbgmsg("AdMob: mInterstitialAd.show()");
					systemShowInterstitialAd();
					return true;
				} else {
					MandLog.dbgmsg("AdMob: showInterstitial() - !InterstitialAdReady");
				}
			} else {
				MandLog.dbgmsg("AdMob: showInterstitial() - !InterstitialAdsEnabled");
			}
		} else {
			MandLog.dbgmsg("AdMob: showInterstitial() - Not Ready");
		}
		return false;
	}

	
	/**
	 * The checks run in this order: interstitials enabled, an ad loaded or pending, the interval
	 * since the last interstitial, and the interval since the last banner load. A pending but
	 * unloaded ad can pass all four, which is why showInterstitial checks InterstitialAdReady
	 * separately.
	 */
	static boolean readyForInterstitial() {

		if( !InterstitialAdsEnabled ) {
			MandLog.dbgmsg("showInterstitial() - Interstitial Ads NOT Enabled");
			return false; // No hope to ever show an Interstitial
		}

		// Neither loaded nor waiting: LOAD_INTERSTITIAL asks the handler to reload, and this call still
		// returns false.
		if( !InterstitialAdReady && !InterstitialAdRequested ) {
			MandLog.dbgmsg("showInterstitial() - Interstitial Ads NOT Ready (Should be)");
			IxvaliaApp.myHandler.sendEmptyMessage( IxvaliaApp.LOAD_INTERSTITIAL ); // Force reload here.
			return false;
		}

		if( secondsSinceLastInterstitial() < AdMediation.INTERSTITIAL_DISPLAY_TIME ) {
			MandLog.dbgmsg("### Too soon for a new Interstitial Ad: "+ secondsSinceLastInterstitial() +" seconds. ("+ AdMediation.INTERSTITIAL_DISPLAY_TIME +" second limit)");
			return false;
		}
		
		if( secondsSinceLastBannerAd() < AdMediation.INTERSTITIAL_DISPLAY_TIME ) {
			MandLog.dbgmsg("### Not showing Interstitial Ad -- A fresh Banner was shown "+ secondsSinceLastBannerAd() +" seconds ago. ("+ AdMediation.INTERSTITIAL_DISPLAY_TIME +" second limit)");
			return false;
		}

		return true;
	}

	/**
	 * Builds and attaches a view only for the current network. Google uses a centered smart
	 * banner; Amazon uses full width, with its size chosen by orientation. The size reset and
	 * reserveAdSpace call at the end run even when no view was built.
	 */
	private static void rebuildAdView() {
		
		if( isCurrentAdSystem( 0 ) ) {

			MandLog.dbgmsg( "buildAdView( Google Ad = "+ AdMediation.googlePublisherID + " );" );
								
			// The new view has no listener until setAdListener below, so loads must not be issued
			// before that point.
			googleAdView = new AdView( myActivity );		
			if( googleAdView != null ) {
			
				googleAdView.setAdSize( AdSize.SMART_BANNER );
				googleAdView.setAdUnitId( AdMediation.googlePublisherID );

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);

				googleAdView.setAdListener( googleAdListener );

				googleAdView.setVisibility( View.VISIBLE );
				googleAdView.setEnabled( true );
				googleAdView.setBackgroundColor( 0x00000000 ); // Transparent, to blend with the layer below.
			
				ParentLayout.addView( googleAdView, params );

				BannerAdsDisabled = false;
			}
		}
		
		if( isCurrentAdSystem( 1 ) ) {

			MandLog.dbgmsg( "buildAdView( Amazon Ad = "+ AdMediation.amazonPublisherID + " );" );

			if( isPortrait() ) {
				amazonAdView = new AdLayout( myActivity, com.amazon.device.ads.AdSize.SIZE_AUTO ); // For Portrait!!!
			} else {
				amazonAdView = new AdLayout( myActivity, com.amazon.device.ads.AdSize.SIZE_1024x50 ); // For Landscape.
			}

			if( amazonAdView != null ) {
				MandLog.dbgmsg( "Add the Amazon adView" );

			 	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				amazonAdView.setListener( amazonAdListener );

				amazonAdView.setVisibility( View.VISIBLE );
				amazonAdView.setEnabled( true );
				amazonAdView.setBackgroundColor( 0x00000000 ); // Transparent, to blend with the layer below.

				ParentLayout.addView( amazonAdView, params );

				BannerAdsDisabled = false;
				}
		}
		
		// A freshly added view has not been laid out, so its height reads 0. reserveAdSpace then
		// reserves 0 and posts CHECK_ADS_HEIGHT so that checkAdHeight can measure it later.
		AdReservedSize = 0;
		LargestAdSize = 0;
		reserveAdSpace();
		
	}
	

	/**
	 * Removes and destroys only the current network's view, because isActiveAdSystem requires the
	 * current index. BannerAdsDisabled is set even when no view existed.
	 */
	private static void deleteAdBanners() {
		
	MandLog.dbgmsg("deleteAdBanners()");

	if( IxvaliaAds.isActiveAdSystem( 0 ) ) {	
	MandLog.dbgmsg("delete googleAdView");
			RelativeLayout parentViewGroup = (RelativeLayout) googleAdView.getParent();
			parentViewGroup.removeView(googleAdView);

			googleAdView.destroy();
			googleAdView = null;
		}
			
		if( IxvaliaAds.isActiveAdSystem( 1 ) ) {
	MandLog.dbgmsg("delete amazonAdView");
			RelativeLayout parentViewGroup = (RelativeLayout) amazonAdView.getParent();
			parentViewGroup.removeView(amazonAdView);
			
			amazonAdView.destroy();
			amazonAdView = null;
		}

		BannerAdsDisabled = true;
	}

	/**
	 * Always deletes the banner first. It then stops in interstitial-only mode, switches to that
	 * mode when neither publisher ID exists, or rebuilds. When FetchNewAd is true, it rotates the
	 * network, rebuilds and loads at once. Otherwise it rebuilds without loading.
	 */
	static void resizeAds( boolean FetchNewAd ) {
		
		if( BannerAdsPossible == false ) {
			return;
		}
		
		MandLog.dbgmsg("resizeAds");

		deleteAdBanners();

		if( Interstitial_ONLY ) {
			return;
		}

		if( AdMediation.googlePublisherID == null && AdMediation.amazonPublisherID == null ) {
			Interstitial_ONLY = true;
			return;
		}
	
		if( FetchNewAd ) {
			MandLog.dbgmsg("Cycle to next AdView...");

			nextAdNetwork(); // This should cycle the ad network variable!!!			
			rebuildAdView(); // and rebuild the adView, forcing a reserveAdSpace.
			
			// rebuildAdView has just created the view for the current index, so these loads go to
			// the fresh view.
			if( isCurrentAdSystem( 0 ) ) {
				googleAdView.loadAd( googleAdRequest );
			}
			if( isCurrentAdSystem( 1 ) ) {
				amazonAdView.loadAd( amazonAdRequest );
			}

	MandLog.dbgmsg("rebuilt, and requesting.");

			TimeOfLastAdRefresh = timeInSeconds();

		} else {
	MandLog.dbgmsg("Rebuild, without request.");
			rebuildAdView(); // (no FetchNewAd)
		}		
	}

	  
	  /**
	   * Clearing FailCount ends any failure streak, which means adFailed needs fresh consecutive
	   * failures before forcing a switch or backup mode.
	   */
	  static void adLoaded() {
		  AdMediation.FailCount = 0; // Zero is happy! Cycling Ids can begin.
		  NumberOfAdsFromCurrentUnit++;
		  
		  TimeOfLastAdDisplay = timeInSeconds();
	  }
	  
	  /**
	   * Counts consecutive banner failures, may enable interstitial backup, forces a network
	   * switch on the third failure, and backdates the refresh time for an early retry. Example
	   * with BANNER_AD_DISPLAY_TIME = 60: Amazon retries after 15 s (now − 45), and Google retries
	   * after 30 s (now − 30).
	   */
	  static void adFailed() { 
	
		  ++AdMediation.FailCount;

		  MandLog.dbgmsg("AdMediation.FailCount = "+ AdMediation.FailCount);
		  
		  if( !Interstitial_BACKUP ) { // Allow Interstitial Backup with 4 consecutive fails
			// Needs both a failure streak of 4 or more and more than 300 s without any successful
			// banner, so a brief outage does not switch modes.
			if( AdMediation.FailCount >= 4 && secondsSinceLastBannerAd() > 300 ) {
				MandLog.dbgmsg( "** INTERSTITIAL BACKUP MODE **" );
				Interstitial_BACKUP = true;
			}
		  }		  

		  if( AdMediation.FailCount >= 3 && AdMediation.AdNetworksInCycle >= 2 ) {
			  // A count this large exceeds any limit, so the next refreshAds takes the
			  // resizeAds(true) branch and rotates networks.
			  NumberOfAdsFromCurrentUnit = 10000; // Force cycle on next attempt!
		  }
		  
		  // Amazon retries 15 seconds before the banner time is up; Google waits half the banner time.
		  if( isCurrentAdSystem( 1 ) ) {
			TimeOfLastAdRefresh = timeInSeconds() - (AdMediation.BANNER_AD_DISPLAY_TIME - 15);
		  } else {
			TimeOfLastAdRefresh = timeInSeconds() - AdMediation.BANNER_AD_DISPLAY_TIME/2;			
		  }
	  }

	  /**
	   * Reads the current banner's height and reports it to native code. Heights under 40 are
	   * treated as not yet measured; they fall back to at least half the largest height seen.
	   * Example: largest 100 and current 30 reserves 50 when the previous reserve was below 50,
	   * and otherwise keeps the previous reserve.
	   */
	  public static void reserveAdSpace() {
		  int newAdSize = 0;

	  		if( IxvaliaAds.isActiveAdSystem( 0 ) ) {
		  	
	  			googleAdView.setVisibility(View.VISIBLE);
	  			googleAdView.setEnabled(true);
	  			newAdSize = googleAdView.getHeight();
	  		}

	  		if( IxvaliaAds.isActiveAdSystem( 1 ) ) {
	  			
	  			amazonAdView.setVisibility(View.VISIBLE);
	  			amazonAdView.setEnabled( true );
	  			newAdSize = amazonAdView.getHeight();
	  		}

	  			if( newAdSize > 0 ) {
	MandLog.dbgmsg("### AdSize updated to: "+ newAdSize);
	  			} else {
	MandLog.dbgmsg("### AdSize Not Yet Known...");
	  				// Only a height of exactly 0 posts the recheck; heights from 1 to 39 just use
	  				// the fallback below.
	  				IxvaliaApp.myHandler.sendEmptyMessage( IxvaliaApp.CHECK_ADS_HEIGHT ); // Ask for the banner to be measured again.
	  			}
	  			if( newAdSize >= 40 ) {
	  MandLog.dbgmsg("### AdSize detected as: "+ newAdSize);
	  				AdReservedSize = newAdSize;
	  				if( AdReservedSize > LargestAdSize ) {
	  					LargestAdSize = AdReservedSize;
	  				}
	  				nativeReserveAdSpace( AdReservedSize );
	  			} else {
	  				if( AdReservedSize < (LargestAdSize / 2) ) {
		  				AdReservedSize = (LargestAdSize / 2); // Force to half largest size
	  				}
	  				
	MandLog.dbgmsg("### AdSize is only "+ newAdSize +" so forcing "+ AdReservedSize +"...");
	  				nativeReserveAdSpace( AdReservedSize ); // restore size.
	  			}
	  }

	/**
	 * Runs on CHECK_ADS_HEIGHT. Unlike reserveAdSpace, it raises the reserve only when the new
	 * height is at least the largest seen, so a banner that shrinks keeps the larger reserve.
	 * Example: largest 100 and new height 90 leaves the reserve unchanged. It posts no further
	 * recheck.
	 */
	static void checkAdHeight() {

		if( BannerAdsPossible == false ) {
			return;
		}

		int newAdSize = 0;

		if( IxvaliaAds.isActiveAdSystem( 0 ) ) {
			newAdSize = googleAdView.getHeight();
			if( newAdSize > 0 ) {
				googleAdView.setVisibility(View.VISIBLE);
			}
		}

		if( IxvaliaAds.isActiveAdSystem( 1 ) ) {
			newAdSize = amazonAdView.getHeight();
			if( newAdSize > 0 ) {
				amazonAdView.setVisibility(View.VISIBLE);
			}
		}

		if( newAdSize >= 40 ) {
MandLog.dbgmsg("### AdSize updated to: "+ newAdSize);
			if( newAdSize >= LargestAdSize ) {
				AdReservedSize = newAdSize;
			}
			if( AdReservedSize > LargestAdSize ) {
				LargestAdSize = AdReservedSize;
			}
			nativeReserveAdSpace( AdReservedSize );
		} else {
			if( AdReservedSize < (LargestAdSize / 2) ) {
					AdReservedSize = (LargestAdSize / 2); // Force to half largest size
			}
MandLog.dbgmsg("### AdSize is only "+ newAdSize +" so forcing "+ AdReservedSize +"...");
			nativeReserveAdSpace( AdReservedSize ); // restore size.
		}
	}

	/**
	 * Counts refreshAds calls. Because the increment happens before the comparison,
	 * refreshAdMediation is attempted on every 51st call, and it fetches only when its own
	 * four-hour rule allows.
	 */
	private static int MediationRefreshCounter = 0;
	private static final int MEDIATION_REFRESH_LIMIT = 50;

	/**
	 * Returns false only when a banner was refreshed too recently; every other path returns true.
	 * On the first pass in interstitial-only mode it deletes the banner and reserves 0, and later
	 * passes return at once. After a deletion it rebuilds without loading. Otherwise it switches
	 * networks at the limit or reloads the current banner.
	 */
	static boolean refreshAds(String logLine) {

		if( ++MediationRefreshCounter > MEDIATION_REFRESH_LIMIT ) { // Poll the Ad Mediation server if it's due.
			refreshAdMediation();		
			MediationRefreshCounter = 0;
		}

		// Interstitial-Only Mode

		if( Interstitial_ONLY ) {
			if( BannerAdsDisabled ) {
				return true; // Don't refresh!
			}

MandLog.dbgmsg("refreshAds() - Interstitial_ONLY");

			deleteAdBanners();

			nativeReserveAdSpace(0); // No banner!
			// Lets the system choose the orientation again once no banner is shown.
			myActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

	 		return true;
		}

		MandLog.dbgmsg( "AdMob: *** REFRESH Ads Mediation ***");

		if( BannerAdsDisabled && BannerAdsPossible ) {
			// Reserves 40 in advance because the rebuilt view has not been measured yet.
			nativeReserveAdSpace(40);
			resizeAds( false ); // REBUILD the Ad banners

				// Halving (for example 7 → 3) lets the rebuilt network serve a few more ads before
				// its limit forces a switch.
				NumberOfAdsFromCurrentUnit = NumberOfAdsFromCurrentUnit / 2;
				return true;
		}
		
		if( BannerAdsPossible == false ) {
MandLog.dbgmsg("refreshAds() - Banner Ads NOT Possible");
			return true;
		}

	  	if( secondsSinceLastAdRefresh() < AdMediation.BANNER_AD_DISPLAY_TIME ) {
				MandLog.dbgmsg("### Too soon for a new ad: "+ secondsSinceLastAdRefresh() +" seconds. ("+ AdMediation.BANNER_AD_DISPLAY_TIME +" second limit)");
				return false;
		}

		  if( IxvaliaAds.isCurrentAdSystem( 0 ) ) {
			  MandLog.dbgmsg("### refreshAds('"+ logLine +"') -- Google ad network count = "+ NumberOfAdsFromCurrentUnit +" / "+ AdMediation.AD_SYSTEM_GOOGLE_LIMIT);
		  }
		  if( IxvaliaAds.isCurrentAdSystem( 1 ) ) {
			  MandLog.dbgmsg("### refreshAds('"+ logLine +"') -- Amazon ad network count = "+ NumberOfAdsFromCurrentUnit +" / "+ AdMediation.AD_SYSTEM_AMAZON_LIMIT);
		  }

		  // Reaching the limit rotates, rebuilds and loads in one step through resizeAds(true);
		  // the plain reload below is then skipped.
		  if( IxvaliaAds.isCurrentAdSystem( 0 ) && 
				  NumberOfAdsFromCurrentUnit >= AdMediation.AD_SYSTEM_GOOGLE_LIMIT ) { 					// Too many Admob ads, time to switch!
			MandLog.dbgmsg("### Reached Limit with "+ NumberOfAdsFromCurrentUnit +" Admob ads, time to switch ##");
			resizeAds(true);
		  } else if( IxvaliaAds.isCurrentAdSystem( 1 ) && 
				  NumberOfAdsFromCurrentUnit >= AdMediation.AD_SYSTEM_AMAZON_LIMIT ) { 	// Too many Amazon ads, time to switch!
			MandLog.dbgmsg("### Reached Limit with "+ NumberOfAdsFromCurrentUnit +" Amazon ads, time to switch ##");
			resizeAds(true);
		  } else {
			  if( IxvaliaAds.isActiveAdSystem( 0 ) ) {
			googleAdView.setEnabled( true );
	googleAdView.loadAd( googleAdRequest );
			  }

			  if( IxvaliaAds.isActiveAdSystem( 1 ) ) {
			amazonAdView.setEnabled( true );
				amazonAdView.loadAd( amazonAdRequest );	      
			  }
				
		  }
		  
		  // Stamped on both the switch path and the reload path, so the next refresh waits a full
		  // BANNER_AD_DISPLAY_TIME unless adFailed backdates it.
		  TimeOfLastAdRefresh = timeInSeconds();
		  
		  return true;
	  }
	  
	/**
	 * Acts only when no update has been recorded, when the last one is more than 4 h old (14400
	 * s), or when it lies more than 4 h ahead of the current uptime clock. The time is stamped
	 * before the fetch, so a fetch that fails is not retried until the next window.
	 */
	private static void refreshAdMediation() {
	  	  		
			long ageOfMediation = timeInSeconds() - AdMediation.LastAdMediationUpdate;
			
			MandLog.dbgmsg( "Age of AdMediation: "+ ageOfMediation +" seconds.");

			if( AdMediation.LastAdMediationUpdate == 0 ||
					ageOfMediation > 3600 * 4 ||					// Four hours or other FUTURE FAILURE to refresh
					ageOfMediation < -3600 * 4 ) {

				AdMediation.LastAdMediationUpdate = timeInSeconds();

				// Without Google banner support or a phone interstitial unit, no fetch is made and
				// both networks are pinned to Amazon with fixed limits.
				if(	AdMediation.supportingAdSystem( 0 ) == false &&
						IxvaliaApp.GoogleInterstitialUnitPhones == null ) { // Don't call if Google Ads are not defined!

					MandLog.dbgmsg( "AD_SYSTEM_GOOGLE not defined - no Mediation Called! Force Amazon.");
					
					AdMediation.CurrentAdNetwork = 1;
					AdMediation.CurrentInterNetwork = 1;
					AdMediation.AD_SYSTEM_AMAZON_LIMIT = 1000;
					AdMediation.INTERSTITIAL_AMAZON_LIMIT = 3;

				} else if( AdMediation.AdMediationURL != null ) {
					
					// Uses AdMediationURL as given, adds "?v=6", and appends the app name when one
					// is set.
					String myFetch = AdMediation.AdMediationURL +"?v=6";
					
					if( IxvaliaApp.mAppName != null) {
						myFetch = myFetch +"&a="+ IxvaliaApp.mAppName;
					}
					
					MandLog.dbgmsg( "Fetch Ad Mediation Settings: "+ myFetch);
										
					new DownloadWebPageTask().execute( myFetch );
					
					} else {
						MandLog.dbgmsg( "AdMediationURL missing ("+ AdMediation.AdMediationURL +") - no mediation.");
					}

			}
		}	

	  private static long secondsSinceLastAdRefresh() {
		  return timeInSeconds() - TimeOfLastAdRefresh;
	  }
	  
	  private static long secondsSinceLastBannerAd() {
		  return timeInSeconds() - TimeOfLastAdDisplay;
	  }

	  private static long secondsSinceLastInterstitial() {
		  return timeInSeconds() - TimeOfLastInterstitial;
	  }

	  // Seconds since boot, not counting deep sleep.

	  private static long timeInSeconds() {
		  // Whole seconds by integer division; every timestamp in this class uses this clock, so
		  // differences between them are comparable.
		  return SystemClock.uptimeMillis() / 1000;
	}

	/**
	 * Only the current Google banner is resumed; an Amazon banner gets no lifecycle call here.
	 */
	static void onResume() {
		if( IxvaliaAds.isActiveAdSystem( 0 ) ) {
			googleAdView.resume();
		}
		if( IxvaliaAds.isActiveAdSystem( 1 ) ) {
			// Nothing to resume for Amazon banners.
		}
	}

	static void onPause() {
		if( IxvaliaAds.isActiveAdSystem( 0 ) ) {
			googleAdView.pause();
		}
		if( IxvaliaAds.isActiveAdSystem( 1 ) ) {
			// Nothing to pause for Amazon banners.
		}
	}

	/**
	 * Removes only the current network's banner, like every other call to deleteAdBanners.
	 */
	static void onDestroy() {

		MandLog.dbgmsg("IxvaliaAds::onDestroy()");
		
		deleteAdBanners();
	}

	
	/**
	 * Receives the banner height in pixels as read from View.getHeight, and 0 when no banner
	 * should take space.
	 */
	private static native void nativeReserveAdSpace(int size);
}
