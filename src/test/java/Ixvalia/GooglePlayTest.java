/*
 * Robolectric tests of Play Games sign-in and of its screens, scores and achievements. signIn
 * drives the whole sign-in round trip, so each test starts signed in, cancelled or failed.
 */
package Ixvalia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import engine.EngineNatives;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Sign-in, leaderboards and achievements screens, scores and achievements. */
public class GooglePlayTest extends EngineTest {
	private final IxvaliaApp app = new IxvaliaApp();

	/**
	 * Starts sign-in and checks it was launched with RC_SIGN_IN, then returns the result:
	 * RESULT_OK with the given intent, or RESULT_CANCELED when it is null.
	 */
	private ActivityController<IxvaliaActivity> signIn(Intent result) {
		app.enableGooglePlay();
		ActivityController<IxvaliaActivity> run = start();
		assertTrue(app.reconnectGooglePlay(0));
		idle();
		ShadowActivity activity = shadowOf((Activity) run.get());
		assertEquals(IxvaliaGoogle.RC_SIGN_IN, activity.getNextStartedActivityForResult().requestCode);
		activity.receiveResult(new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"), result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
		idle();
		return run;
	}

	private static Intent player(String id, String name) {
		return new Intent().putExtra("playerId", id).putExtra("displayName", name);
	}

	@Test
	public void signedInPlayerReachesTheEngineAndIsKept() {
		signIn(player("p1", "José"));
		// The accented display name reaches the engine without its accent, together with the
		// device string; once signed in, reconnecting returns false.
		assertTrue(engineGot("nativeReportGoogleAccount(p1, Jose, " + IxvaliaApp.mDeviceString + ")"));
		assertFalse(app.reconnectGooglePlay(0));

		// Sign-in stays in effect across userCancelled and a new start.
		IxvaliaGoogle.userCancelled();
		start();
		assertTrue(app.showGooglePlay(0));
	}

	@Test
	public void cancelOrFailedSignInLeavesPlayGamesClosed() {
		signIn(null);
		assertFalse(app.showGooglePlay(0));
		// An OK result without player extras fails like a cancel, and no account is reported.
		signIn(new Intent());
		assertFalse(app.showGooglePlay(1));
		assertFalse(EngineNatives.calls.stream().anyMatch(c -> c.startsWith("nativeReportGoogleAccount")));
	}

	@Test
	public void screensStartWhenSignedIn() {
		ShadowActivity activity = shadowOf((Activity) signIn(player("p1", "Ann")).get());
		assertTrue(app.showGooglePlay(0));
		idle();
		ShadowActivity.IntentForResult screen = activity.getNextStartedActivityForResult();
		assertEquals(IxvaliaGoogle.RC_UNUSED, screen.requestCode);
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", screen.intent.getAction());
		assertTrue(app.showGooglePlay(1));
		idle();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", activity.getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void scoresAndAchievementsReportTheirOutcome() {
		signIn(player("p1", "Ann"));
		IxvaliaGoogle google = ReflectionHelpers.getStaticField(IxvaliaApp.class, "mGoogleApi");
		// Scores take three comma-separated fields and achievements two. The result carries the
		// score value or the achievement's first field. An empty board name reports 10 instead of
		// 0, and a wrong field count returns false at once.
		assertTrue(google.postScore("3,board,1200"));
		assertTrue(google.postAchievement("7,first-win"));
		assertTrue(google.postScore("4,,5"));
		idle();
		assertTrue(engineGot("nativeReportScoreResult(0, 1200)"));
		assertTrue(engineGot("nativeReportAchievementResult(0, 7)"));
		assertTrue(engineGot("nativeReportScoreResult(10, 5)"));
		assertFalse(google.postScore("3,board"));
		assertFalse(google.postAchievement("7,first-win,x"));
	}
}
