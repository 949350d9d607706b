/*
 * Connects an Android activity to a native game engine and to its ad, sound, dialog, motion and
 * Google Play helpers. The host calls the builder methods (enable, define and set) to fill static
 * configuration fields. It then calls onCreate, which sets orientation, measures DPI and runs
 * completeSetup to build the view and helpers. After that, the host forwards its lifecycle, key,
 * menu and activity-result callbacks, and most of them act only once the GL view exists. Request
 * methods such as OpenEditText or refreshAds store their argument in a static field and post a
 * code to myHandler, which does the UI work on the handler's thread.
 */
package Ixvalia;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Nearly all state is static, so every instance and the static handler share one activity, context
 * and set of helpers. onCreate must run before any method that reads mActiv or mContext.
 */
public class IxvaliaApp {
	/**
	 * Ad unit identifiers filled in by the builder methods. Of these six, only the two banner
	 * units are read in this class, by completeSetup.
	 */
	public static String AdMobAdUnitPhones;
	public static String AdMobAdUnitTablets;
	public static String InMobiBannerAdUnit; 
	public static String InMobiInterstitialAdUnit;
	public static String AmazonAdUnit;
	public static String FacebookAdUnit;
	/**
	 * Last menu type inflated by onCreateOptionsMenu. It starts at -1, so the first non-zero
	 * request always inflates.
	 */
	private int CurrentMenu = -1;
	/**
	 * These carry text from the request methods to the handler, and each request overwrites the
	 * last. Two requests posted before the handler runs both show the later text.
	 */
	private static String NewTextEntryNeeded = "";
	private static String NewRequesterNeeded = "";

	private static Context mContext;
	private static Activity mActiv;
	private static IxvaliaUtils mIxvaliaUtil;
	private static IxvaliaSound mIxvaliaSound;
	private static IxvaliaMotion mIxvaliaMotion;
	private static IxvaliaDialog mIxvaliaDialog;
	private static IxvaliaGoogle mGoogleApi;
	private static IxvaliaView mIxvaliaView;
	/**
	 * Both flags are read once by completeSetup, so enableMotion and enableGooglePlay must be
	 * called before onCreate.
	 */
	private static boolean mEnableMotion=false;
	private static boolean mEnableGooglePlay=false;
	/**
	 * Only "landscape", "portrait" and "sensor" change the requested orientation in onCreate. Any
	 * other value leaves the activity's current setting.
	 */
	public static String HandsetOrientation = "";
	public static String TabletOrientation = "";
	
	public static String NewProgressNeeded = "";
	/**
	 * Stored by refreshAds and read by both the REFRESH_ADS and SHOW_INTERSTITIAL cases.
	 */
	public static String NewRefreshAdKeywords = "";
	/**
	 * Set by the enable...Ads builders. Each of the Amazon, InMobi and Facebook builders sets both
	 * flags.
	 */
	public static boolean hasBannerAds = false;
	public static boolean hasInterstitialAds = false;
	public static String LicensingPublicKey = "";
	/**
	 * Stays 1 unless enableGL2 runs before completeSetup passes it to the IxvaliaView constructor.
	 */
	private static int GLVersion = 1;
	
	/**
	 * Kept in the private preferences file "AdvertiserSettings", where 0 means no ID has been
	 * chosen yet.
	 */
	private static int AdvertiserID;
	private static SharedPreferences AdvertiserSettings;
	public static String GoogleInterstitialUnitPhones;
	public static String GoogleInterstitialUnitTablets;
	public static String GoogleInterstitialUnitLabel;

	public static String mDeviceString = "";
	public static String mAppName;
	
	/**
	 * Menu resource ids from defineMenus, where -1 means not defined. Menu_first_id is subtracted
	 * from item ids to give a 0-based index.
	 */
	private static int Menu_in_game=-1;
	private static int Menu_out_game=-1;
	private static int Menu_minimal=-1;
	private static int Menu_first_id=-1;

	/**
	 * Set in onCreate and read through getDpi, which returns 0 until then.
	 */
	private static int xDpi = 0;
	private static int yDpi = 0;
	
	//**
	//**============================================================
	//**===== Handle TextBox
	//**============================================================

	protected static final int DISPLAY_TEXT_BOX          = 0;
	/**
	 * Message codes for myHandler. A message carries only its code, so the sender stores any
	 * argument in a static field before posting.
	 */
	protected static final int HIDE_TEXT_BOX             = 1;
	protected static final int OPEN_REQUESTER            = 2;
	protected static final int OPEN_QUIT_REQUESTER       = 3;
	protected static final int OPEN_PROGRESS             = 4;
	protected static final int CLOSE_PROGRESS            = 5;
	protected static final int REFRESH_ADS               = 6;
	protected static final int GOT_LICENSE_RESULT        = 7;
	protected static final int CHECK_ADS_HEIGHT          = 8;
	protected static final int SCREEN_CHANGED            = 9;
	protected static final int OPEN_LEADERBOARDS             = 10;
	protected static final int OPEN_ACHIEVEMENTS             = 11;
	protected static final int RECONNECT_GOOGLE          = 12;
	protected static final int GO_FULLSCREEN             = 13;
	protected static final int SHOW_INTERSTITIAL         = 14;
	protected static final int LOAD_INTERSTITIAL         = 15;

	private static final int RC_LEADERBOARD_UI = 30303;
	private static final int RC_ACHIEVEMENTS_UI= 40404;
	/**
	 * Starts true and is set true again by onPause. The Google client is resumed once per pause,
	 * in onResume or after a license result, and only when the client exists.
	 */
	private static boolean GooglePlayPaused = true;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that first loads this
	 * class. Posting codes here makes dialogs, ads and activity calls run on that thread.
	 */
	public static Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages still queued after the activity starts finishing are dropped. mActiv must
			// already be set by onCreate when any message arrives.
			if(mActiv.isFinishing()) return;

			switch (msg.what) {
			case DISPLAY_TEXT_BOX:
				//**
				//**===== Open Text Entry
				//**
				MandLog.dbgmsg("handleMessage [ DISPLAY_TEXT_BOX ] = '"+NewTextEntryNeeded+"'");
				// The name field is prefilled with the text passed to OpenEditText.
				IxvaliaDialog.openNameRequester("New High Score!","Enter your name",NewTextEntryNeeded);
				break;
			case OPEN_REQUESTER:
				// The flag is cleared so the dialog opened next is handled as an ordinary alert.
				IxvaliaDialog.SpecialQuitRequester=false;
				if(NewRequesterNeeded != "") {
					// split takes a regex, so the bar is escaped. "Title|Text|Yes|No" gives four
					// parts and opens the alert, and any other count opens nothing. split drops
					// trailing empty strings, so "Title|Text|Yes|" gives three parts and shows no
					// dialog.
					String params[] = NewRequesterNeeded.split("\\|");
					if(params.length==4) IxvaliaDialog.openAlertRequester(params[0],params[1],params[2],params[3]);
				}
				break;
			case OPEN_QUIT_REQUESTER:
				// The quit request shows no dialog. It sends the task to the background and
				// ignores the stored text.
				mActiv.moveTaskToBack(true);
				break;
			case REFRESH_ADS:
				IxvaliaAds.refreshAds(NewRefreshAdKeywords);
				break;
			case LOAD_INTERSTITIAL:
				MandLog.dbgmsg("handleMessage LOAD_INTERSTITIAL");
				IxvaliaAds.loadInterstitial();
				break;
			case SHOW_INTERSTITIAL:
				MandLog.dbgmsg("handleMessage SHOW_INTERSTITIAL");
				IxvaliaAds.showInterstitial(NewRefreshAdKeywords);
				break;
			case OPEN_LEADERBOARDS:
				MandLog.dbgmsg("handleMessage [ OPEN_LEADERBOARDS ]");
	            // Connection is checked again because it can drop between the post in
	            // showGooglePlay and this case running.
	            if(mGoogleApi != null && mGoogleApi.googlePlayConnected()){
					MandLog.dbgmsg("GooglePlay: - startActivityForResult RC_LEADERBOARD_UI"); 
					mGoogleApi.showGoogleLeaderboards();
					MandLog.dbgmsg("GooglePlay: - Ok");
	            }
	            break;
			case OPEN_ACHIEVEMENTS:
				MandLog.dbgmsg("handleMessage [ OPEN_ACHIEVEMENTS ]");
	            if(mGoogleApi != null && mGoogleApi.googlePlayConnected()){
					MandLog.dbgmsg("GooglePlay: - startActivityForResult RC_ACHIEVEMENTS_UI"); 
					mGoogleApi.showGoogleAchievements();
					MandLog.dbgmsg("GooglePlay: - Ok");
	            }
	            break;
			case RECONNECT_GOOGLE:
				MandLog.dbgmsg("handleMessage [ RECONNECT_GOOGLE ]");
	            if(mGoogleApi != null ){
					mGoogleApi.userConnect();
	            }
	            break;
			case GOT_LICENSE_RESULT:
				MandLog.dbgmsg("Got Licence Result: "+IxvaliaDRM.Status);
				// Status 2 continues setup. Any other status opens the store page for this package
				// and finishes the activity.
				if(IxvaliaDRM.Status == 2) {
					completeSetup();
					
					// An onResume that ran before setup found mGoogleApi null and left the flag
					// true, so the client is resumed here once it exists.
					if(mEnableGooglePlay&&GooglePlayPaused){
						if(mGoogleApi != null ){
							mGoogleApi.resume();
							GooglePlayPaused=false;
						};
					}
				} else {
					// display the download app page
					Intent marketdownload = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActiv.getPackageName()));
					mActiv.startActivity(marketdownload);
					mActiv.finish();
				}
				break;
			case CHECK_ADS_HEIGHT:
				MandLog.dbgmsg("handleMessage [ CHECK_ADS_HEIGHT ]");
				IxvaliaAds.checkAdHeight();
				break;
			case SCREEN_CHANGED:
				// Resizing happens only when banners are configured and the ads code has not
				// disabled them.
				if (hasBannerAds && !IxvaliaAds.BannerAdsDisabled) {
					MandLog.dbgmsg("handleMessage SCREEN_CHANGED");
					IxvaliaAds.resizeAds(false);
				}
				break;
			case GO_FULLSCREEN:
				MandLog.dbgmsg("handleMessage GO_FULLSCREEN (or Switch)"); 
				// Lets setInterstitialMode reapply the immersive flags from the handler's thread.
				setFullScreenType();
				break;
			default:
				break;
			}
		}
	};


	//**
	//**============================================================
	//**===== Create
	//**============================================================
	public static boolean isTablet(Context context)
	{
	      // The mask keeps only the size class, so LARGE and XLARGE count as tablets and SMALL and
	      // NORMAL do not.
	      return (context.getResources().getConfiguration().screenLayout
	              & Configuration.SCREENLAYOUT_SIZE_MASK)
	              >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	/**
	 * Must follow the builder calls, because it reads the orientation strings and, through
	 * completeSetup, the ad, motion, Google Play and GL settings.
	 */
	public void onCreate(Activity mainAct){
		MandLog.dbgmsg("IxvaliaApp::onCreate()");

		mActiv=mainAct;
		// This base context is used later for resources, system services, preferences and helper
		// setup.
		mContext=mActiv.getBaseContext();
		
		if (isTablet(mContext)){
			// on a large screen device ...
			MandLog.dbgmsg("IxvaliaApp: is Tablet");
		    if("landscape".equals(TabletOrientation)) mActiv.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		    if("portrait".equals(TabletOrientation))  mActiv.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    if("sensor".equals(TabletOrientation))    mActiv.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			// Tells the ads code which screen class was detected. completeSetup makes the same
			// check to pick phone or tablet ad units.
			IxvaliaAds.runningOnTablet = true;
		} else {
			// on a handset.
			MandLog.dbgmsg("IxvaliaApp: is NOT Tablet");
		    if("landscape".equals(HandsetOrientation)) mActiv.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		    if("portrait".equals(HandsetOrientation))  mActiv.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    if("sensor".equals(HandsetOrientation))    mActiv.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			IxvaliaAds.runningOnTablet = false;
		}

		// Immersive flags are set before the display metrics are read.
		setFullScreenType();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		mActiv.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The int cast drops the fraction, so a reported 159.9 becomes 159.
		xDpi         = (int) displayMetrics.xdpi;
		yDpi         = (int) displayMetrics.ydpi;
		int BucketDpi = 0;
		// Each bucket case stores the DPI its constant stands for. Densities with no case here,
		// such as 213 or 640, leave BucketDpi at 0.
		switch (displayMetrics.densityDpi) { // Current Bucket Categories
		case DisplayMetrics.DENSITY_LOW:    BucketDpi =120;  break;
		case DisplayMetrics.DENSITY_MEDIUM: BucketDpi =160;  break;
		case DisplayMetrics.DENSITY_HIGH:   BucketDpi =240;  break;
		case DisplayMetrics.DENSITY_XHIGH:  BucketDpi =320;  break;
		case DisplayMetrics.DENSITY_XXHIGH: BucketDpi =480;  break;
		default:
		    MandLog.dbgmsg("DisplayMetrics DENSITY unknown "+displayMetrics.densityDpi);
		    break;
		}
		MandLog.dbgmsg("DPI: "+xDpi+"x"+yDpi+" : "+BucketDpi);
		// This applies only when the sum is exactly 320. For example, xdpi 160, ydpi 160 and
		// bucket 320 become 320 x 320. An unknown bucket leaves BucketDpi at 0, so nothing changes.
		if(xDpi+yDpi == 320){
			// Reported DPI looks bogus, fall back to the density bucket
			MandLog.dbgmsg("DPI seemed too low");
			if(BucketDpi>xDpi) xDpi=BucketDpi;
			if(BucketDpi>yDpi) yDpi=BucketDpi;
		}

		mDeviceString = getDeviceName() + ", Android "+android.os.Build.VERSION.RELEASE;
		MandLog.dbgmsg("Android Device: "+mDeviceString);
		
		if (android.os.Build.MODEL.equals("BNTV600")) {
			MandLog.dbgmsg("NOOK HD+");
		}
		if (android.os.Build.MODEL.equals("BNTV400")) {
			MandLog.dbgmsg("NOOK HD");
		}

		if(LicensingPublicKey != ""){
			MandLog.dbgmsg("Licensing disabled for now...");completeSetup();
		} else {
			MandLog.dbgmsg("No Licensing required...");
			completeSetup();
		}
	}
	/**
	 * Sticky immersive mode lets a swipe show the bars for a moment before they hide again. It is
	 * reapplied on focus gain and on GO_FULLSCREEN, for example after a dialog closes.
	 */
	private static void setFullScreenType(){
	    // Set the IMMERSIVE flag.
	    // Set the content to appear under the system bars so that the content
	    // doesn't resize when the system bars hide and show.
	    mActiv.getWindow().getDecorView().setSystemUiVisibility(
	            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	            | View.SYSTEM_UI_FLAG_FULLSCREEN
	            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			MandLog.dbgmsg("*** onWindowFocusChanged() - Gained Focus");
			setFullScreenType();
		} else {
			MandLog.dbgmsg("*** onWindowFocusChanged() - Lost Focus");

		}
    }
	/**
	 * The GL view is created and added to the layout before the ads are built, so the ad view goes
	 * into the same layout. setContentView runs only after both are in place. Once mIxvaliaView is
	 * non-null, the lifecycle methods treat setup as done and use mIxvaliaSound, which is created
	 * later in this method.
	 */
	public static void completeSetup(){
		MandLog.dbgmsg("completeSetup()");
		
		mIxvaliaView=new IxvaliaView(mActiv,GLVersion);

		// The layout is the root passed to setContentView, and banner ads are placed into it
		// beside the GL view.
		RelativeLayout abLayout = new RelativeLayout(mActiv);
		abLayout.setLayoutParams(
			new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		MandLog.dbgmsg("addView");
		abLayout.addView(mIxvaliaView);

		// The ads code is initialised once if either kind of ad is configured, before any ad view
		// or interstitial is set up.
		if (hasBannerAds || hasInterstitialAds){
			MandLog.dbgmsg("Admob: IxvaliaAds.Initialize()");
			IxvaliaAds.Initialize(mActiv);
		}
		// The banner unit follows the same tablet test as onCreate.
		if (hasBannerAds){
			if (isTablet(mContext)){
				MandLog.dbgmsg("buildAdView() for Tablets");
				IxvaliaAds.buildAdView(mActiv,abLayout,AdMobAdUnitTablets);
			} else {
				MandLog.dbgmsg("buildAdView() for Phones");
				IxvaliaAds.buildAdView(mActiv,abLayout,AdMobAdUnitPhones);
			}
		} else if (!hasBannerAds && hasInterstitialAds){
			MandLog.dbgmsg("AdMob: Setting Interstitial_ONLY");
			IxvaliaAds.Interstitial_ONLY = true;
		}
		MandLog.dbgmsg("setContentView");
		mActiv.setContentView(abLayout);

	    nativeSetUDID("NoAndroidUDID");
		// Volume keys adjust the music stream by default, and onKeyDown may switch this per key
		// press.
		mActiv.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		MandLog.dbgmsg("Initiate sound");
		// Sound, utilities and dialogs are created before motion and Google Play. Pause, resume
		// and the handler's dialog cases depend on the first three.
		mIxvaliaSound = new IxvaliaSound(); mIxvaliaSound.initSounds(mContext);
		mIxvaliaUtil = new IxvaliaUtils(); mIxvaliaUtil. initUtils(mContext,mActiv);
		mIxvaliaDialog = new IxvaliaDialog(); mIxvaliaDialog.initDialogs(mActiv);
		MandLog.dbgmsg("done...");
		
		if(mEnableMotion){
			MandLog.dbgmsg("Enable Motion Events...");
			mIxvaliaMotion = new IxvaliaMotion(mContext);
			if(mIxvaliaMotion == null ) mEnableMotion=false;
		}

		if(mEnableGooglePlay){
			MandLog.dbgmsg("Enable GooglePlay APIs");
			mGoogleApi = new IxvaliaGoogle();
			// The Google helper receives the GL view as well as the context and activity.
			if(mGoogleApi != null ) mGoogleApi. initGooglePlay(mContext,mActiv,mIxvaliaView);
			else                    mEnableGooglePlay=false;
		} else {
			MandLog.dbgmsg("GooglePlay APIs Not Turned On.");
		}

		// Loads or creates the advertiser ID before the interstitials are set up.
		chooseAdvertiserID();
		// setupInterstitials runs whether or not interstitials were enabled, using the unit fields
		// as they stand.
		if (isTablet(mContext)){
			MandLog.dbgmsg("setupInterstitials("+GoogleInterstitialUnitLabel+") for Tablets");
			IxvaliaAds.setupInterstitials(mActiv,GoogleInterstitialUnitTablets,GoogleInterstitialUnitLabel);
		} else {
			MandLog.dbgmsg("setupInterstitials("+GoogleInterstitialUnitLabel+") for Phones");
			IxvaliaAds.setupInterstitials(mActiv,GoogleInterstitialUnitPhones,GoogleInterstitialUnitLabel);
		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MandLog.dbgmsg("Google Sign-in: *** onActivityResult("+requestCode+", "+resultCode+", ...) ***");

	    // On any sign-in result other than OK, the Google client is disconnected. A cancel is also
	    // reported to IxvaliaGoogle first.
	    if(requestCode == IxvaliaGoogle.RC_SIGN_IN) {
			if (resultCode == Activity.RESULT_OK) {
				MandLog.dbgmsg("Google Sign-in: onActivityResult() RC_SIGN_IN = RESULT_OK");
				if(mGoogleApi != null) mGoogleApi.connectionSuccess(data);
			}else{
				if (resultCode == Activity.RESULT_CANCELED) {
					MandLog.dbgmsg("Google Sign-in: onActivityResult() RC_SIGN_IN = RESULT_CANCELED");
					IxvaliaGoogle.userCancelled();
				} else {
					MandLog.dbgmsg("Google Sign-in: onActivityResult() RC_SIGN_IN = "+resultCode);
				}
				mGoogleApi.disconnect();
			}
		} else if(requestCode == IxvaliaGoogle.RC_UNUSED) {
			// This code is treated like a user cancel, and the client is not disconnected.
			if(resultCode == 10001) { // RESULT_RECONNECT_REQUIRED
				MandLog.dbgmsg("Google Sign-in: "+resultCode+" = RESULT_RECONNECT_REQUIRED (User may have Signed-Out)");
				IxvaliaGoogle.userCancelled();
			} else {
				MandLog.dbgmsg("Google Sign-in: ** Unhandled onActivityResult(RC_UNUSED, "+resultCode+", ...) ****");
			}
		} else {
			MandLog.dbgmsg("Google Sign-in: ** Unhandled onActivityResult("+requestCode+", "+resultCode+", ...) ****");
		}
	}
	/**
	 * Example: manufacturer "acme" with model "acme X1" gives "Acme X1", and model "X1" also gives
	 * "Acme X1". startsWith is case-sensitive, so "Acme" with "acme X1" gives "Acme acme X1".
	 */
	public String getDeviceName() {  
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}
	
	/**
	 * Only the first character is upper-cased, and null or empty input gives "".
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	} 

	//**
	//**============================================================
	//**===== Life Control
	//**============================================================
	public boolean isTVMode(int flag){
		// True only when the current UI mode type is television.
		UiModeManager uiManager = (UiModeManager)mContext.getSystemService(Context.UI_MODE_SERVICE);

		if (uiManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) return true;
		return false;
	}
	
	/**
	 * Takes effect only if called before onCreate, because completeSetup reads the flag once.
	 */
	public void enableGooglePlay(){
		MandLog.dbgmsg("IxvaliaApp::enableGooglePlay()");
		mEnableGooglePlay=true;
	}
	public void enableMotion(){
		MandLog.dbgmsg("IxvaliaApp::enableMotion()");
		mEnableMotion=true;
	}
	/**
	 * Motion is paused even before setup. The native, sound, view and ad steps run only once
	 * completeSetup has created the view.
	 */
	public void onPause(){
		if(mEnableMotion){
			mIxvaliaMotion.onPause();
		}
		if(mIxvaliaView != null){
			MandLog.dbgmsg("IxvaliaApp::onPause()");
			// The native side is told first, then sounds are paused, then GL rendering.
			nativeApplicationEnded();
			mIxvaliaSound.pauseAllSounds(0);

			mIxvaliaView.onPause();
			
			if (hasBannerAds || hasInterstitialAds){
				IxvaliaAds.onPause();
			}
			GooglePlayPaused=true;
		}
	}
	/**
	 * Connecting and disconnecting follow start and stop, separate from the resume handling in
	 * onResume.
	 */
	public void onStart(){
		MandLog.dbgmsg("IxvaliaApp::onStart()");
		if(mEnableGooglePlay){ if(mGoogleApi != null ) mGoogleApi.connect();  }
	}
	public void onStop(){
		MandLog.dbgmsg("IxvaliaApp::onStop()");
		if(mEnableGooglePlay){ if(mGoogleApi != null ) mGoogleApi.disconnect();  }
	}
	/**
	 * Resume runs in the reverse order of onPause. The view restarts before the native side and
	 * sounds resume.
	 */
	public void onResume(){
		if(mEnableMotion){
			mIxvaliaMotion.onResume();
		}
		if(mEnableGooglePlay&&GooglePlayPaused){
			if(mGoogleApi != null ){
				mGoogleApi.resume();
				GooglePlayPaused=false;
			};
		}
		if(mIxvaliaView != null){
			MandLog.dbgmsg("IxvaliaApp::onResume()");

			mIxvaliaView.onResume();
			nativeResume();		
			mIxvaliaSound.resumeAllSounds(0);
			
			if ((hasBannerAds || hasInterstitialAds)){
				IxvaliaAds.onResume();
			}
		}
	}
	public void Log(String Message){
		MandLog. dbgmsg(Message);
	}
	/**
	 * Same order as onPause, but ads are destroyed instead of paused and GooglePlayPaused is left
	 * as it is.
	 */
	public void onDestroy(){
		if(mIxvaliaView != null){
			MandLog.dbgmsg("IxvaliaApp::onDestroy()");
			nativeApplicationEnded();
			mIxvaliaSound.pauseAllSounds(0);

			mIxvaliaView.onPause();
			
			if ((hasBannerAds || hasInterstitialAds)){
				IxvaliaAds.onDestroy();
			}
		}
	}
	public void onLowMemory(){
		MandLog.dbgmsg("###: *** IxvaliaApp::onLowMemory() ***");
		nativeLowMemory();
	}
	/**
	 * On a first press, HOME, MENU and volume return false so the system still handles them. The
	 * D-pad moves the pointer by 50 units per event, and repeats do the same. Any other key goes
	 * to the native side with its Unicode character and is consumed. Repeats of keys other than
	 * the D-pad reach no native code and return false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handle any events bound by the specific platform
		if(event.getRepeatCount() == 0){
			switch (keyCode) {
			case KeyEvent.KEYCODE_HOME:
				MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_HOME)");
			return false;
			case KeyEvent.KEYCODE_MENU:
				MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_MENU)");
			return false;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
				// Volume keys control music while the game's sound is on and the ringer otherwise.
				// The press itself is still left to the system.
				if(nativeGameSoundEnabled()>0) mActiv.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				else                           mActiv.setVolumeControlStream(AudioManager.STREAM_RING);
				return false;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_DPAD_LEFT)");
				nativePointerMovement(-50,0);
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_DPAD_RIGHT)");
				nativePointerMovement(50,0);
				return true;
			case KeyEvent.KEYCODE_DPAD_UP:
				MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_DPAD_UP)");
				nativePointerMovement(0,-50);
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_DPAD_DOWN)");
				nativePointerMovement(0,50);
				return true;
			default:
				MandLog.dbgmsg("IxvaliaApp::onKeyDown( "+keyCode+" )");
				nativeKeyPressed(keyCode,event.getUnicodeChar()); 
				return true;
			}
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_DPAD_LEFT) - repeated");
				nativePointerMovement(-50,0);
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_DPAD_RIGHT) - repeated");
				nativePointerMovement(50,0);
				return true;
			case KeyEvent.KEYCODE_DPAD_UP:
				MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_DPAD_UP) - repeated");
				nativePointerMovement(0,-50);
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				MandLog.dbgmsg("IxvaliaApp::onKeyDown(KEYCODE_DPAD_DOWN) - repeated");
				nativePointerMovement(0,50);
				return true;
			default:
				break; 
			}
		}
	
		return false;
	}
	/**
	 * Every release is forwarded, including keys the system handled on press. Returning false lets
	 * the system see it too.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Handle any events bound by the specific platform
		nativeKeyReleased(keyCode);
	
		return false;
	}	

	//**
	//**============================================================
	//**===== Builders
	//**============================================================
	public void defineMenus(int In_Game,int Out_of_Game,int Minimal,int Start_ID ) {
		// Start_ID should be the id of the first menu item so that onOptionsItemSelected yields
		// 0-based indexes.
		Menu_in_game=In_Game;
		Menu_out_game=Out_of_Game;
		Menu_minimal=Minimal;
		Menu_first_id=Start_ID;
	}
	/**
	 * Stores the icon resource on IxvaliaDialog.
	 */
	public void defineResources(int Menu_ICON) {
		IxvaliaDialog.Resource_icon = Menu_ICON;
	}
	public void setOrientation(String HandSet,String Tablet) {
		HandsetOrientation = HandSet;
		TabletOrientation = Tablet;
	}
	/**
	 * Only stores the banner units and turns banners on. Ads are built later by completeSetup.
	 */
	public void enableGoogleAds(String AdMobPhone,String AdMobTablet) {
		AdMobAdUnitPhones = AdMobPhone;
		AdMobAdUnitTablets = AdMobTablet;
		hasBannerAds = true;
	}
	/**
	 * The label and both units are read by completeSetup and logged by chooseAdvertiserID.
	 */
	public void enableGoogleInterstitial(String InterstitialLabel,String InterstitialPhone,String InterstitialTablet) {
		GoogleInterstitialUnitPhones = InterstitialPhone;
		GoogleInterstitialUnitTablets = InterstitialTablet;
		GoogleInterstitialUnitLabel= InterstitialLabel;
		hasInterstitialAds = true;
	}
	/**
	 * A stored ID is reused. Otherwise one is drawn from uptime modulo 1200, in the range 0 to
	 * 1199, so an uptime of 123456 ms gives 1056. A drawn 0 is saved but looks unset next time, so
	 * a new value is drawn then.
	 */
	public static void chooseAdvertiserID(){
		MandLog.dbgmsg("chooseAdvertiserID() -- poitless bit really...");
		AdvertiserSettings = mContext.getSharedPreferences("AdvertiserSettings", Context.MODE_PRIVATE);
		AdvertiserID = AdvertiserSettings.getInt("AdvertiserID",0);
		MandLog.dbgmsg("AdvertiserSettings : Loaded ("+AdvertiserID+")");
		if(AdvertiserID==0){
			SharedPreferences.Editor mEditor = AdvertiserSettings.edit();
			AdvertiserID = (int) ( SystemClock.uptimeMillis() % 1200);
			mEditor.putInt("AdvertiserID",AdvertiserID);
			// apply updates the in-memory preferences at once and writes to disk in the
			// background.
			mEditor.apply();
			MandLog.dbgmsg("AdvertiserSettings : Randomized as ("+AdvertiserID+")");
		}
		MandLog.dbgmsg("Using Interstitial Label : '"+GoogleInterstitialUnitLabel+"'");
		MandLog.dbgmsg("Using Interstitial Phones : '"+GoogleInterstitialUnitPhones+"'");
		MandLog.dbgmsg("Using Interstitial Tablets : '"+GoogleInterstitialUnitTablets+"'");

	}
	/**
	 * After storing SetID, chooseAdvertiserID reads it straight back. Passing 0 makes it draw a
	 * new random ID.
	 */
	public boolean setAdvertiserID(int SetID) {
		AdvertiserID = SetID;
		AdvertiserSettings = mContext.getSharedPreferences("AdvertiserSettings", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = AdvertiserSettings.edit();
		mEditor.putInt("AdvertiserID",AdvertiserID);
		mEditor.apply();
		MandLog.dbgmsg("***JAVA***: setAdvertiserID("+AdvertiserID+") for future Ads...");
		chooseAdvertiserID();
		return true;
	}
	public void enableAmazonAds(String Amazon) {
		AmazonAdUnit = Amazon;
		hasBannerAds = true;
		hasInterstitialAds = true;
	}
	public void enableInMobiAds(String InMobiBanner,String InMobiInterstitial) {
		InMobiBannerAdUnit = InMobiBanner;
		InMobiInterstitialAdUnit = InMobiInterstitial;
		hasBannerAds = true;
		hasInterstitialAds = true;
	}
	public void enableFacebookAds(String Facebook) {
		FacebookAdUnit = Facebook;
		hasBannerAds = true;
		hasInterstitialAds = true;
	}
	public void setAppName(String Asset){
		mAppName = Asset;
	}
	public void setAdMediation(String Filename) {
		// Stores the mediation file name on AdMediation.
		AdMediation.AdMediationURL = Filename;
	}
	public void enableLicensing(String Licence) {
		LicensingPublicKey = Licence;
	}
	public void enableLogging() {
		MandLog.LoggingEnabled=true;
	}
	/**
	 * Must be called before onCreate so that completeSetup builds the view with version 2.
	 */
	public void enableGL2() {
		GLVersion = 2;
	}
	//**-- Menus

	public boolean onCreateOptionsMenu(Activity mainActivity,Menu menuRef) {
		MandLog.dbgmsg("onCreateOptionsMenu ***");
		int which=nativeCreateWhichOptionsMenu();
		MandLog.dbgmsg("which = "+which);
		
		if( which == 0 ) return false;

		if( CurrentMenu != which ){
			menuRef.clear();
			MenuInflater inflater = mainActivity.getMenuInflater();
			MandLog.dbgmsg("Menu Needed "+which);
			if( which == 1 ){ if( Menu_out_game  != -1 ) inflater.inflate( Menu_out_game  , menuRef ); }
			if( which == 2 ){ if( Menu_in_game   != -1 ) inflater.inflate( Menu_in_game   , menuRef ); }
			if( which == 3 ){ if( Menu_minimal   != -1 ) inflater.inflate( Menu_minimal   , menuRef ); }
			CurrentMenu = which;
		}
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		if( Menu_first_id != -1){
			// With Start_ID 1000, item id 1003 gives selection 3. Without defineMenus nothing is
			// forwarded, but the item is still reported handled.
			int selection=item.getItemId()-Menu_first_id;
			MandLog.dbgmsg("MenuItem "+selection);
			nativeHandleMenuOption(selection);
		}
		return true;
	}
	public boolean OpenEditText(String TextEntryText) {
		MandLog.dbgmsg("OpenEditText: "+TextEntryText);
		// The text is stored before posting so the handler sees it. The method returns before the
		// dialog appears.
		NewTextEntryNeeded = TextEntryText;
		myHandler.sendEmptyMessage(DISPLAY_TEXT_BOX);
		return true;
	}
	public boolean QuitGameRequester(String Text) {
		MandLog.dbgmsg("QuitGameRequester: "+Text);
		NewRequesterNeeded = Text;
		myHandler.sendEmptyMessage(OPEN_QUIT_REQUESTER);
		return true;
	}
	public boolean OpenRequester(String Text) {
		MandLog.dbgmsg("OpenRequester: "+Text);
		NewRequesterNeeded = Text;
		myHandler.sendEmptyMessage(OPEN_REQUESTER);
		return true;
	}
	/**
	 * Returns the smaller axis, so 320 by 318 gives 318.
	 */
	public static int getDpi(){
		if( xDpi < yDpi ) return xDpi;
		return yDpi;
	}
	public boolean DebugOutput(String Text) {
		MandLog.dbgmsg(Text);
		return true;
	}
	public boolean refreshAds(String Keywords) {
		// An interstitial preload is posted even when banners are off. Keywords are stored only
		// when banners are on, so SHOW_INTERSTITIAL may reuse older keywords or "".
		if (hasInterstitialAds){
			// pre-Cache an Interstitial
			myHandler.sendEmptyMessage(LOAD_INTERSTITIAL);
		}
		if (!hasBannerAds) {
			MandLog.dbgmsg("refreshAds() - Banner ads are disabled");
			return true;
		}
		NewRefreshAdKeywords = Keywords;
		myHandler.sendEmptyMessage(REFRESH_ADS);
		return true;
	}
	/**
	 * A positive Testing posts the show request, and 0 or less only reports readiness. The result
	 * is true whenever an interstitial is ready.
	 */
	public boolean showInterstitial(int Testing) {
		if (IxvaliaAds.readyForInterstitial()) {
			if(Testing > 0) {
				MandLog.dbgmsg("showInterstitial("+Testing+") - Show");
				myHandler.sendEmptyMessage(SHOW_INTERSTITIAL);
			} else {
				MandLog.dbgmsg("showInterstitial("+Testing+") - Ready to Show (Testing Only)");
			}
			return true;
		} else {
			if(Testing > 0) {
				MandLog.dbgmsg("showInterstitial("+Testing+") - Not Ready to Show");
			} else {
				MandLog.dbgmsg("showInterstitial("+Testing+") - Not Ready (Testing Only)");
			}
		}
		return false;
	}
	public boolean setInterstitialMode(int Mode) {
		MandLog.dbgmsg("SetInterstitialMode("+Mode+") for future Ads...");
		// Mode 0 with banners returns to banner mode. Any other mode, or 0 without banners,
		// selects interstitial-only if interstitials exist, and otherwise the flag stays as it is.
		// Fullscreen and an ad refresh are posted either way, and the resulting flag is returned.
		if (Mode==0 && hasBannerAds){
			IxvaliaAds.Interstitial_ONLY = false;
		} else {
			if (hasInterstitialAds){
				IxvaliaAds.Interstitial_ONLY = true;
				if (Mode==0){
					MandLog.dbgmsg("SetInterstitialMode("+Mode+") ignored since there are no Banner Ads");
				}
			} else {
				MandLog.dbgmsg("SetInterstitialMode("+Mode+") pointless since there are no Interstitial Ads");
			}
		}
		myHandler.sendEmptyMessage(GO_FULLSCREEN);
		myHandler.sendEmptyMessage(REFRESH_ADS);
		return IxvaliaAds.Interstitial_ONLY;
	}
	//**-- Util Commands
	public boolean showGooglePlay(int Message) {
		// Page 0 opens leaderboards and any other value opens achievements. False means Google
		// Play is disabled, missing or not connected.
		if(mEnableGooglePlay){
			if(mGoogleApi != null ) {
				if (mGoogleApi.googlePlayConnected()) {
					MandLog.dbgmsg("showGooglePlay() - showing Google Play (Page:"+Message+")");
					if (Message == 0) {
						myHandler.sendEmptyMessage(OPEN_LEADERBOARDS);
					} else {
						myHandler.sendEmptyMessage(OPEN_ACHIEVEMENTS);
					}
					return true;
				}
			};
		}
		MandLog.dbgmsg("showGooglePlay() - not available");
		return false;
	}
	public boolean reconnectGooglePlay(int Message) {
		// A reconnect is posted only while disconnected. It returns false if already connected or
		// if Google Play is unavailable.
		if(mEnableGooglePlay){
			if(mGoogleApi != null ) {
				if (!mGoogleApi.googlePlayConnected()) {
					MandLog.dbgmsg("reconnectGooglePlay() - User wants to connect to Google Play");
					myHandler.sendEmptyMessage(RECONNECT_GOOGLE);
					return true;
				}
			};
		}
		MandLog.dbgmsg("reconnectGooglePlay() - not available");
		return false;
	}

	//**============================================================
	//**===== Native Inline Functions
	//**============================================================
	private static native void    nativePointerMovement(int x, int y);
	/**
	 * These are declared native. The library that implements them must be loaded before any is
	 * called, or Java throws UnsatisfiedLinkError.
	 */
	private static native void    nativeKeyPressed(int keyCode,int unicode);
	private static native void    nativeKeyReleased(int keyCode);
	private static native void    nativeSetUDID(String UDID);
	private static native void    nativeResume();
	private static native void    nativeApplicationEnded();
	private static native void    nativeLowMemory();
	private static native int     nativeGameSoundEnabled();
	private static native int     nativeCreateWhichOptionsMenu();
	private static native void    nativeHandleMenuOption(int MenuID);
}
