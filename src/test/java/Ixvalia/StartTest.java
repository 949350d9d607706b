package Ixvalia;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import engine.EngineNatives;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends EngineTest {
	@Test
	public void startRunsTheEngine() {
		ActivityController<IxvaliaActivity> run = start();
		Activity activity = run.get();
		ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(content.getChildAt(0) instanceof IxvaliaView);
		activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		run.pause();
		System.out.println(EngineNatives.calls);
		assertTrue(engineGot("nativeSetUDID(NoAndroidUDID)"));
		assertTrue(engineGot("nativeResume()"));
		assertTrue(engineGot("nativeKeyPressed(29, 97)"));
		assertTrue(engineGot("nativeApplicationEnded()"));
	}
}
