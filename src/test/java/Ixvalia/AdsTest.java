/*
 * Robolectric tests of the banner and interstitial rotation, of how mediation answers are parsed,
 * and of the stored advertiser ID. Time moves forward through the main looper clock, and
 * refreshAds is called by hand after each step. Tests set AdMediation limits or IDs themselves,
 * and EngineTest restores every static field before the next test.
 */
package Ixvalia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import engine.EngineNatives;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** Banners, interstitials, mediation settings, advertiser ID. */
public class AdsTest extends EngineTest {
	private final IxvaliaApp app = new IxvaliaApp();

	/**
	 * Advances the main looper clock, runs pending work, then refreshes and runs what the refresh
	 * posts; times add up across calls, so 59 then 2 reaches 61 s.
	 */
	private void refreshAfter(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		app.refreshAds("game");
		idle();
	}

	private static View banner(Activity activity) {
		// Child 0 of the game layout is the GL view, so a banner, when present, is child 1.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return layout.getChildCount() > 1 ? layout.getChildAt(1) : null;
	}

	@Test
	public void bannerLoadsAfterTheDisplayTimeAndReservesItsHeight() {
		app.enableGoogleAds("phone-unit", "tablet-unit");
		Activity activity = start().get();
		View banner = banner(activity);
		assertTrue(banner instanceof AdView);
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		// With the default 60 s display time, no space is reserved at 59 s; at 61 s the engine is
		// told to reserve 50.
		refreshAfter(59);
		assertFalse(engineGot("nativeReserveAdSpace(50)"));
		refreshAfter(2);
		assertTrue(engineGot("nativeReserveAdSpace(50)"));

		// A screen change builds a new banner view of the same network.
		IxvaliaApp.myHandler.sendEmptyMessage(IxvaliaApp.SCREEN_CHANGED);
		idle();
		assertNotSame(banner, banner(activity));
		assertTrue(banner(activity) instanceof AdView);
	}

	@Test
	public void networksAlternateWhenLimitsAreReached() {
		app.enableGoogleAds("phone-unit", "tablet-unit");
		app.enableAmazonAds("amazon-key");
		Activity activity = start().get();
		// With a limit of 1 on each network, each refresh after 61 s switches network: Google,
		// then Amazon, then Google again.
		AdMediation.AD_SYSTEM_GOOGLE_LIMIT = 1;
		AdMediation.AD_SYSTEM_AMAZON_LIMIT = 1;
		refreshAfter(61);
		assertTrue(banner(activity) instanceof AdView);
		refreshAfter(61);
		assertTrue(banner(activity) instanceof AdLayout);
		assertTrue(engineGot("nativeReserveAdSpace(50)"));
		refreshAfter(61);
		assertTrue(banner(activity) instanceof AdView);
	}

	@Test
	public void threeFailuresSwitchToTheOtherNetwork() {
		app.enableGoogleAds("phone-unit", "tablet-unit");
		app.enableAmazonAds("amazon-key");
		Activity activity = start().get();
		// Amazon's default limit is 0; 5 gives it a share. With no active network, every load
		// fails.
		AdMediation.AD_SYSTEM_AMAZON_LIMIT = 5;
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// First refresh after 61 s, then retries every 31 s; after three failures the banner is
		// still Google's, and the fourth refresh brings Amazon's.
		refreshAfter(61);
		refreshAfter(31);
		refreshAfter(31);
		assertEquals(3, AdMediation.FailCount);
		assertTrue(banner(activity) instanceof AdView);
		refreshAfter(31);
		assertTrue(banner(activity) instanceof AdLayout);
	}

	@Test
	public void interstitialOnlyModeRemovesTheBannerUntilBannersReturn() {
		app.enableGoogleAds("phone-unit", "tablet-unit");
		app.enableGoogleInterstitial("label", "phone-inter", "tablet-inter");
		Activity activity = start().get();
		// Mode 1 returns true, drops the banner, reserves 0 and leaves orientation unspecified;
		// mode 0 returns false and restores the banner with 40 reserved.
		assertTrue(app.setInterstitialMode(1));
		idle();
		assertNull(banner(activity));
		assertTrue(engineGot("nativeReserveAdSpace(0)"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
		assertFalse(app.setInterstitialMode(0));
		idle();
		assertTrue(banner(activity) instanceof AdView);
		assertTrue(engineGot("nativeReserveAdSpace(40)"));
	}

	@Test
	public void interstitialIsLoadedWhenDueAndShownWhenReady() {
		app.enableGoogleInterstitial("label", "phone-inter", "tablet-inter");
		start();
		// Not ready at 130 s, ready at 131 s; showing is refused until 181 s in all, past the 180
		// s default INTERSTITIAL_DISPLAY_TIME.
		refreshAfter(130);
		assertFalse((Boolean) ReflectionHelpers.getStaticField(IxvaliaAds.class, "InterstitialAdReady"));
		refreshAfter(1);
		assertTrue((Boolean) ReflectionHelpers.getStaticField(IxvaliaAds.class, "InterstitialAdReady"));
		assertFalse(app.showInterstitial(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		assertTrue(app.showInterstitial(0));
		assertTrue(app.showInterstitial(1));
		idle();
		assertFalse(app.showInterstitial(0));
	}

	@Test
	public void pendingInterstitialRequestTimesOut() {
		app.enableGoogleInterstitial("label", "phone-inter", "tablet-inter");
		start();
		// Moves only the system clock, so just loadInterstitial's own time checks act: a request
		// made at 131 s is still pending 100 s later and dropped at 101 s.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(131));
		IxvaliaAds.loadInterstitial();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(100));
		IxvaliaAds.loadInterstitial();
		assertTrue((Boolean) ReflectionHelpers.getStaticField(IxvaliaAds.class, "InterstitialAdRequested"));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		IxvaliaAds.loadInterstitial();
		assertFalse((Boolean) ReflectionHelpers.getStaticField(IxvaliaAds.class, "InterstitialAdRequested"));
	}

	@Test
	public void mediationAnswerSetsTimesAndLimits() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String[] query = new String[1];
		// Answers with a version tag, an info field, interstitial and banner times in seconds,
		// then network-name and limit pairs.
		server.createContext("/ads", exchange -> {
			query[0] = exchange.getRequestURI().getQuery();
			byte[] body = "V1,info,120,45,Google,7,GoogleInter,2".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			app.setAdMediation("http://127.0.0.1:" + server.getAddress().getPort() + "/ads");
			app.setAppName("Game");
			app.enableGoogleAds("phone-unit", "tablet-unit");
			app.enableGoogleInterstitial("label", "phone-inter", "tablet-inter");
			start();
			// SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task finishes only
			// after a download queued there earlier; idle then runs its result on the main looper.
			FutureTask<Void> fetched = new FutureTask<>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(fetched);
			fetched.get(20, TimeUnit.SECONDS);
			idle();
		} finally {
			server.stop(0);
		}
		assertEquals("v=6&a=Game", query[0]);
		assertEquals(120, AdMediation.INTERSTITIAL_DISPLAY_TIME);
		assertEquals(45, AdMediation.BANNER_AD_DISPLAY_TIME);
		assertEquals(7, AdMediation.AD_SYSTEM_GOOGLE_LIMIT);
		assertEquals(2, AdMediation.INTERSTITIAL_GOOGLE_LIMIT);
	}

	@Test
	public void otherMediationAnswersKeepTheSettings() {
		AdMediation.googlePublisherID = "phone-unit";
		// Each answer is rejected whole: empty, wrong version tag, times 59 and 200, too few
		// fields, non-numeric times.
		new DownloadWebPageTask().onPostExecute("");
		new DownloadWebPageTask().onPostExecute("V2,info,120,45,Google,7");
		new DownloadWebPageTask().onPostExecute("V1,info,59,200");
		new DownloadWebPageTask().onPostExecute("V1,info");
		new DownloadWebPageTask().onPostExecute("V1,info,soon,later");
		assertEquals(180, AdMediation.INTERSTITIAL_DISPLAY_TIME);
		assertEquals(60, AdMediation.BANNER_AD_DISPLAY_TIME);
		// The interstitial time 120 is applied although the Google limit is not a number; that
		// limit keeps its default of 100.
		new DownloadWebPageTask().onPostExecute("V1,info,120,45,Google,many,Amazon");
		assertEquals(120, AdMediation.INTERSTITIAL_DISPLAY_TIME);
		assertEquals(100, AdMediation.AD_SYSTEM_GOOGLE_LIMIT);
	}

	@Test
	public void advertiserIdIsDrawnOnceAndKept() {
		Activity activity = start().get();
		// start stores a drawn ID; a second start keeps it, and chooseAdvertiserID stores an ID
		// set by setAdvertiserID instead.
		int drawn = activity.getSharedPreferences("AdvertiserSettings", Context.MODE_PRIVATE).getInt("AdvertiserID", 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		start();
		assertEquals(drawn, activity.getSharedPreferences("AdvertiserSettings", Context.MODE_PRIVATE).getInt("AdvertiserID", 0));
		app.setAdvertiserID(77);
		IxvaliaApp.chooseAdvertiserID();
		assertEquals(77, activity.getSharedPreferences("AdvertiserSettings", Context.MODE_PRIVATE).getInt("AdvertiserID", 0));
	}
}
