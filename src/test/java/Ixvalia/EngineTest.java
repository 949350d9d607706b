package Ixvalia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import engine.EngineNatives;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests: the Java layer keeps its state in static fields, which Robolectric does not
 * reset, so each test starts from the values they had before the first test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTest {
	private static final Map<Field, Object> FIRST = new HashMap<>();

	@Before
	public void resetStaticState() throws Exception {
		for (Class<?> c : new Class<?>[] { IxvaliaApp.class, IxvaliaAds.class, AdMediation.class, IxvaliaGoogle.class,
				IxvaliaDialog.class, IxvaliaDRM.class, MandLog.class, GoogleSignIn.class, EngineNatives.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
				f.setAccessible(true);
				if (FIRST.containsKey(f)) f.set(null, FIRST.get(f));
				else FIRST.put(f, f.get(null));
			}
		}
		EngineNatives.calls.clear();
	}

	static ActivityController<IxvaliaActivity> start() {
		return Robolectric.buildActivity(IxvaliaActivity.class).setup();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean engineGot(String call) {
		return EngineNatives.calls.contains(call);
	}
}
