/*
 * Robolectric tests of start-up, the activity lifecycle, keys, volume, motion, device queries,
 * logging and the licence result. Most drive the real IxvaliaActivity through start() and read the
 * engine's recorded calls. Static settings made before start, such as orientation or motion, take
 * effect in the activity it creates.
 */
package Ixvalia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import engine.EngineNatives;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/** Start, lifecycle, keys, motion, queries and log, licensing. */
public class StartTest extends EngineTest {
	@Test
	public void startRunsTheEngine() {
		// The device string capitalises the manufacturer and joins it with the model and the
		// Android version.
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("SM-G900");
		ActivityController<IxvaliaActivity> run = start();
		Activity activity = run.get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The game layout's first child is the GL view.
		assertTrue(layout.getChildAt(0) instanceof IxvaliaView);
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		assertEquals("Samsung SM-G900, Android 15", IxvaliaApp.mDeviceString);
		assertEquals(160, IxvaliaApp.getDpi());
		int id = activity.getSharedPreferences("AdvertiserSettings", Context.MODE_PRIVATE).getInt("AdvertiserID", -1);
		// The advertiser ID drawn at the first start lies between 1 and 1199.
		assertTrue(id > 0 && id < 1200);

		activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		run.pause();
		assertTrue(engineGot("nativeSetUDID(NoAndroidUDID)"));
		assertTrue(engineGot("nativeResume()"));
		// KEYCODE_A is 29 and 97 is the character 'a', so a press sends both the key code and the
		// character it types.
		assertTrue(engineGot("nativeKeyPressed(29, 97)"));
		assertTrue(engineGot("nativeApplicationEnded()"));
	}

	@Test
	public void orientationFollowsHandsetOrTabletSetting() {
		new IxvaliaApp().setOrientation("landscape", "portrait");
		// setOrientation takes the handset value first and the tablet value second; the xlarge
		// qualifier makes the next activity a tablet.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, start().get().getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("xlarge");
		Activity tablet = start().get();
		assertTrue(IxvaliaApp.isTablet(tablet));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, tablet.getRequestedOrientation());
	}

	@Test
	public void dpiFallsBackToTheDensityBucketWhenTheSumIs320() {
		ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
		// When x and y dpi sum to 320 (100 + 220), the density bucket 320 is returned; with 150
		// and 250 the result is 150, which is both the x value and the smaller one.
		display.setDensityDpi(320);
		display.setXdpi(100);
		display.setYdpi(220);
		start();
		assertEquals(320, IxvaliaApp.getDpi());
		display.setXdpi(150);
		display.setYdpi(250);
		start();
		assertEquals(150, IxvaliaApp.getDpi());
	}

	@Test
	public void lifecycleReachesTheEngine() {
		ActivityController<IxvaliaActivity> run = start();
		View decor = run.get().getWindow().getDecorView();
		decor.setSystemUiVisibility(0);
		// Regaining focus sets the system UI flags again after they were cleared.
		run.windowFocusChanged(true);
		assertNotEquals(0, decor.getSystemUiVisibility());
		run.get().onLowMemory();
		assertTrue(engineGot("nativeLowMemory()"));
		EngineNatives.calls.clear();
		run.pause().stop().start().resume().pause().stop().destroy();
		assertEquals("[nativeApplicationEnded(), nativeResume(), nativeApplicationEnded(), nativeApplicationEnded()]",
				EngineNatives.calls.toString());
	}

	@Test
	public void keysMoveThePointerOrReachTheEngine() {
		Activity activity = start().get();
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		// LEFT moves the pointer 50 left; DOWN with repeat count 1 still moves it and counts as
		// handled. The repeated B press adds no call, so the last three calls are the two
		// movements and the B release, key code 30.
		KeyEvent repeat = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 1);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, repeat));
		activity.onKeyDown(KeyEvent.KEYCODE_B, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B, 1));
		activity.onKeyUp(KeyEvent.KEYCODE_B, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_B));
		assertEquals("[nativePointerMovement(-50, 0), nativePointerMovement(0, 50), nativeKeyReleased(30)]",
				EngineNatives.calls.subList(EngineNatives.calls.size() - 3, EngineNatives.calls.size()).toString());
	}

	@Test
	public void volumeKeysPickMusicOrRingStream() {
		Activity activity = start().get();
		// The volume keys choose the stream from the engine's sound flag: ring while game sound is
		// off, music while it is on.
		EngineNatives.gameSoundEnabled = 0;
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(AudioManager.STREAM_RING, activity.getVolumeControlStream());
		EngineNatives.gameSoundEnabled = 1;
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
	}

	@Test
	public void motionReachesTheEngineOnlyWhileResumed() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The accelerometer is added before start, so the motion listener finds it when it looks
		// up the default sensor.
		new IxvaliaApp().enableMotion();
		ActivityController<IxvaliaActivity> run = start();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 1, 2, 3 }).build());
		assertTrue(engineGot("nativeAccelerometer(1.0, 2.0, 3.0)"));
		// Pause unregisters the listener, so a later reading records no call.
		run.pause();
		EngineNatives.calls.clear();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 4, 5, 6 }).build());
		assertEquals(0, EngineNatives.calls.size());
	}

	@Test
	public void queriesAnswerFromTheDevice() {
		IxvaliaApp app = new IxvaliaApp();
		app.enableGooglePlay();
		Activity activity = start().get();
		assertFalse(app.isTVMode(0));
		// TV mode is read from the current UI mode type.
		shadowOf((UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
		assertTrue(app.isTVMode(0));
		assertFalse(IxvaliaApp.isTablet(activity));
		IxvaliaGoogle google = new IxvaliaGoogle();
		assertTrue(google.hasGooglePlay(0));
		assertFalse(google.hasSocialConnection(0));
	}

	@Test
	public void logLinesOnlyWhenLoggingIsOn() {
		IxvaliaApp app = new IxvaliaApp();
		app.Log("hidden");
		// DebugOutput returns true even while logging is off, and writes nothing then.
		assertTrue(app.DebugOutput("hidden too"));
		app.enableLogging();
		app.Log("shown");
		// Only the line logged after enableLogging appears under the Ixvalia tag.
		assertEquals(1, ShadowLog.getLogsForTag("Ixvalia").size());
		assertEquals("shown", ShadowLog.getLogsForTag("Ixvalia").get(0).msg);
	}

	@Test
	public void licenceResultOtherThan2OpensTheStoreAndFinishes() {
		IxvaliaApp app = new IxvaliaApp();
		app.enableLicensing("KEY");
		app.enableLogging();
		Activity activity = start().get();
		assertTrue(ShadowLog.getLogsForTag("Ixvalia").stream().anyMatch(l -> l.msg.equals("Licensing disabled for now...")));
		// Status is still 0 here; any status other than 2 opens the store page for the app's
		// package and finishes the activity.
		IxvaliaApp.myHandler.sendEmptyMessage(IxvaliaApp.GOT_LICENSE_RESULT);
		idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=ixvalia.game", store.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void licenceStatus2CompletesSetup() {
		start();
		EngineNatives.calls.clear();
		// With status 2 the result completes setup, which sends the UDID.
		IxvaliaDRM.Status = 2;
		IxvaliaApp.myHandler.sendEmptyMessage(IxvaliaApp.GOT_LICENSE_RESULT);
		idle();
		assertTrue(engineGot("nativeSetUDID(NoAndroidUDID)"));
	}
}
