// Stand-in for the engine's native library (C++, not part of this project): Robolectric shadows
// for the native methods of the Ixvalia classes. Each call is recorded in calls and printed, so a
// run can read what the engine received; gameSoundEnabled and whichOptionsMenu are the engine's
// answers, which a run can set.
package engine;

import Ixvalia.IxvaliaAds;
import Ixvalia.IxvaliaApp;
import Ixvalia.IxvaliaDialog;
import Ixvalia.IxvaliaGoogle;
import Ixvalia.IxvaliaMotion;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class EngineNatives {
	public static final List<String> calls = new ArrayList<>();
	public static int gameSoundEnabled = 1;
	public static int whichOptionsMenu = 0;

	static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) call.append(i == 0 ? "" : ", ").append(args[i]);
		calls.add(call.append(')').toString());
		System.out.println("engine <- " + call);
	}

	@Implements(IxvaliaApp.class)
	public static class App {
		@Implementation protected static void nativePointerMovement(int x, int y) { record("nativePointerMovement", x, y); }
		@Implementation protected static void nativeKeyPressed(int keyCode, int unicode) { record("nativeKeyPressed", keyCode, unicode); }
		@Implementation protected static void nativeKeyReleased(int keyCode) { record("nativeKeyReleased", keyCode); }
		@Implementation protected static void nativeSetUDID(String UDID) { record("nativeSetUDID", UDID); }
		@Implementation protected static void nativeResume() { record("nativeResume"); }
		@Implementation protected static void nativeApplicationEnded() { record("nativeApplicationEnded"); }
		@Implementation protected static void nativeLowMemory() { record("nativeLowMemory"); }
		@Implementation protected static int nativeGameSoundEnabled() { record("nativeGameSoundEnabled"); return gameSoundEnabled; }
		@Implementation protected static int nativeCreateWhichOptionsMenu() { record("nativeCreateWhichOptionsMenu"); return whichOptionsMenu; }
		@Implementation protected static void nativeHandleMenuOption(int MenuID) { record("nativeHandleMenuOption", MenuID); }
	}

	@Implements(className = "Ixvalia.IxvaliaRenderer")
	public static class Renderer {
		@Implementation protected static void nativeRender() { record("nativeRender"); }
		@Implementation protected static void nativeInit() { record("nativeInit"); }
		@Implementation protected static void nativeResize(int w, int h) { record("nativeResize", w, h); }
		@Implementation protected static void nativeSetNativeScreenSize(int w, int h, int DPI) { record("nativeSetNativeScreenSize", w, h, DPI); }
		@Implementation protected static void nativeSetOffset(int offset, int length) { record("nativeSetOffset", offset, length); }
		@Implementation protected static void nativeSetApkPath(String path) { record("nativeSetApkPath", path); }
		@Implementation protected static void nativeSetStoragePath(String internal, String external) { record("nativeSetStoragePath", internal, external); }
		@Implementation protected static void nativeContextRestarted() { record("nativeContextRestarted"); }
	}

	@Implements(IxvaliaAds.class)
	public static class Ads {
		@Implementation protected static void nativeReserveAdSpace(int size) { record("nativeReserveAdSpace", size); }
	}

	@Implements(IxvaliaGoogle.class)
	public static class Google {
		@Implementation protected static void nativeReportScoreResult(int statusCode, int score) { record("nativeReportScoreResult", statusCode, score); }
		@Implementation protected static void nativeReportAchievementResult(int statusCode, int achievement) { record("nativeReportAchievementResult", statusCode, achievement); }
		@Implementation protected static void nativeReportGoogleAccount(String id, String name, String device) { record("nativeReportGoogleAccount", id, name, device); }
	}

	@Implements(IxvaliaDialog.class)
	public static class Dialog {
		@Implementation protected static void nativeNameEntered(String name) { record("nativeNameEntered", name); }
		@Implementation protected static void nativeRequesterAnswer(int answer) { record("nativeRequesterAnswer", answer); }
	}

	@Implements(IxvaliaMotion.class)
	public static class Motion {
		@Implementation protected static void nativeAccelerometer(float x, float y, float z) { record("nativeAccelerometer", x, y, z); }
	}
}
