package Ixvalia;

import android.app.Activity;
import android.opengl.GLSurfaceView;

/**
 * The game's GL surface; IxvaliaRenderer draws it through the engine.
 */
public class IxvaliaView extends GLSurfaceView {
	public IxvaliaView(Activity activ, int glVersion) {
		super(activ);
		setEGLContextClientVersion(glVersion);
		setRenderer(new IxvaliaRenderer(activ));
	}
}
