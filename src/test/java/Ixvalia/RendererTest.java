/*
 * Drives IxvaliaRenderer's callbacks by hand and checks the engine calls and handler messages that
 * each one produces.
 */
package Ixvalia;

import static org.junit.Assert.*;

import android.app.Activity;

import engine.EngineNatives;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The GL thread never gets a surface here, so the renderer's methods are called directly. */
public class RendererTest extends EngineTest {
	/**
	 * Every method of this proxy does nothing and returns null; a GL method with a primitive
	 * result would throw on unboxing.
	 */
	private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> null);

	private static IxvaliaRenderer renderer() {
		// Takes the renderer by reflection from the static GL view that start creates.
		return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(IxvaliaApp.class, "mIxvaliaView"), "mRenderer");
	}

	@Test
	public void surfaceCreationHandsTheEngineItsPathsAndData() {
		Activity activity = start().get();
		renderer().onSurfaceCreated(GL, null);
		String offset = EngineNatives.calls.stream().filter(c -> c.startsWith("nativeSetOffset(")).findFirst().get();
		// The offset's first value must be a positive integer and its second 75.
		assertTrue(offset, offset.matches("nativeSetOffset\\([1-9][0-9]*, 75\\)"));
		assertTrue(engineGot("nativeSetApkPath(" + activity.getApplicationInfo().sourceDir + ")"));
		assertTrue(engineGot("nativeSetStoragePath(" + activity.getExternalFilesDir(null).getAbsolutePath() + ", "
				+ android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + ")"));
		assertTrue(engineGot("nativeContextRestarted()"));
	}

	@Test
	public void surfaceChangesInitOnceAndReportNewSizes() {
		start();
		IxvaliaRenderer renderer = renderer();
		renderer.onSurfaceChanged(GL, 480, 800);
		// The first size posts message 13 but not 9; the same size again posts nothing new; a
		// different size posts 9. nativeInit runs once across all three.
		assertTrue(IxvaliaApp.myHandler.hasMessages(13));
		assertFalse(IxvaliaApp.myHandler.hasMessages(9));
		renderer.onSurfaceChanged(GL, 480, 800);
		assertFalse(IxvaliaApp.myHandler.hasMessages(9));
		renderer.onSurfaceChanged(GL, 800, 480);
		assertTrue(IxvaliaApp.myHandler.hasMessages(9));
		assertEquals(1, EngineNatives.calls.stream().filter(c -> c.equals("nativeInit()")).count());
		assertTrue(engineGot("nativeSetNativeScreenSize(800, 480, 160)"));
		assertTrue(engineGot("nativeResize(800, 480)"));
	}

	@Test
	public void framesAreHeldBackAfterSurfaceCreation() {
		start();
		IxvaliaRenderer renderer = renderer();
		renderer.onSurfaceCreated(GL, null);
		// After surface creation, ten frames are skipped and the eleventh renders.
		for (int i = 0; i < 10; i++) renderer.onDrawFrame(GL);
		assertFalse(engineGot("nativeRender()"));
		renderer.onDrawFrame(GL);
		assertTrue(engineGot("nativeRender()"));

		renderer.onSurfaceCreated(GL, null);
		EngineNatives.calls.clear();
		// After a second creation, the first seven frames do not render; the next three record
		// exactly three engine calls and queue message 5.
		for (int i = 0; i < 7; i++) renderer.onDrawFrame(GL);
		assertFalse(engineGot("nativeRender()"));
		for (int i = 0; i < 3; i++) renderer.onDrawFrame(GL);
		assertEquals(3, EngineNatives.calls.size());
		assertTrue(IxvaliaApp.myHandler.hasMessages(5));
	}
}
