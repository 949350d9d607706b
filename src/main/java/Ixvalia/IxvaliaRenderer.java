package Ixvalia;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.opengl.GLSurfaceView;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView calls these on the GL thread. Each forwards surface lifecycle and paths to native
 * code.
 */
class IxvaliaRenderer implements GLSurfaceView.Renderer {

	private Context mContext;
	private Boolean InitializedIxvalia;
	private Boolean NeedsFullInit;
	private Boolean FirstRun = true;
	private long DelayAfterResume =0;
	private int remember_width =0;
	private int remember_height =0;
	private int remember_dpi =0;

	public IxvaliaRenderer(Context context){
		mContext = context;
		InitializedIxvalia = false;
		NeedsFullInit = true;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		MandLog.dbgmsg("IxvaliaRenderer:onSurfaceCreated()");
		try {
			gl.glClearColor(0f, 0f, 0f, 0f);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);

			String InternalPath = "";
			String ExternalPath = "";
			
			// A path stays "" when its directory is unavailable, and native code gets the empty
			// string.
			File dir = mContext.getExternalFilesDir(null);

			if(dir == null){
				MandLog.dbgmsg("Environment.getExternalFilesDir() is NULL");
			} else {
				InternalPath = dir.getAbsolutePath();
				MandLog.dbgmsg("Environment.getExternalFilesDir() = '"+InternalPath+"'");
			}

			dir = Environment.getExternalStorageDirectory(); 
			if(dir == null){
				MandLog.dbgmsg("Environment.getExternalStorageDirectory() is NULL");
			} else {
				ExternalPath = dir.getAbsolutePath();
				MandLog.dbgmsg("Environment.getExternalStorageDirectory() = '"+ExternalPath+"'");
			}
			
			nativeSetStoragePath(InternalPath, ExternalPath);
			
			// Get the resources offset and length
			AssetFileDescriptor fd = mContext.getAssets().openFd("gamedata.png");
			int ResourcesOffset = (int) fd.getStartOffset();
			int ResourcesLength = (int) fd.getLength();
			fd.close();

			String packageCodePath = mContext.getApplicationInfo().sourceDir;

			nativeSetOffset(ResourcesOffset, ResourcesLength);
			nativeSetApkPath(packageCodePath);

			nativeContextRestarted();
			// Every surface (re)creation holds back rendering for 10 frames; see onDrawFrame.
			DelayAfterResume = 10;

		} catch (IOException e){
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		MandLog.dbgmsg("IxvaliaRenderer:onSurfaceChanged("+width+", "+height+") DPI = " + IxvaliaApp.getDpi());
		nativeSetNativeScreenSize(width, height, IxvaliaApp.getDpi());
		// nativeInit runs only on the first onSurfaceChanged for this renderer; later calls only
		// resize.
		if (this.NeedsFullInit)
			nativeInit();
		nativeResize(width, height);
		IxvaliaApp.myHandler.sendEmptyMessage(IxvaliaApp.GO_FULLSCREEN);
		this.NeedsFullInit = false;

		/* Update Google or Amazon ads, but only if the screen size has changed,
		 * and any of the screen size variables have already been set
		 */
		if (!(this.remember_width == width && this.remember_height == height && this.remember_dpi == IxvaliaApp.getDpi()))
		{
			// remember_width is 0 only before the first size is stored, so the first call records
			// the size without sending SCREEN_CHANGED.
			if (this.remember_width != 0)
			{
				// Update the ad positions
				MandLog.dbgmsg("dont refresh ads -- this is the first surface call.");
				IxvaliaApp.myHandler.sendEmptyMessage(IxvaliaApp.SCREEN_CHANGED);
			}
			this.remember_width = width;
			this.remember_height = height;
			this.remember_dpi = IxvaliaApp.getDpi();
		}
		else
		{
			MandLog.dbgmsg("dont refresh ads -- same screen size as before.");
		}
						
		MandLog.dbgmsg("nativeIntCompleted");
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		
		// After the surface is (re)created, native rendering is held back for a few frames;
		// after a resume the last frames render and CLOSE_PROGRESS is sent when the delay runs out
		if (DelayAfterResume > 0)
		{
			// Example with 10: the counter reads 9 down to 0. After a resume, frames at 2, 1 and 0
			// render and CLOSE_PROGRESS goes out at 0. On the first run all 10 frames skip rendering,
			// then FirstRun clears.
			--DelayAfterResume;

			if (!FirstRun) {

				if (DelayAfterResume < 3)
					nativeRender();

				if (DelayAfterResume < 1)
					IxvaliaApp.myHandler.sendEmptyMessage(IxvaliaApp.CLOSE_PROGRESS);

			} else {
				
				if (DelayAfterResume < 1)
					FirstRun = false;
			}
		} else {
			nativeRender();
		}

	}

	private static native void nativeRender(); // The native rendering method.
	private static native void nativeDone();
	private static native void nativeInit();
	private static native void nativeResize(int w, int h); // Resize the screen.
	private static native void nativeSetNativeScreenSize(int w, int h, int DPI); // Set the native screen size and DPI.
	private static native void nativeSetOffset(int ResourcesOffset, int ResourcesLength); // Send information necessary to find application resources on disk
	private static native void nativeSetApkPath(String packageCodePath);
	private static native void nativeSetStoragePath(String InternalPath, String ExternalPath);
	private static native void nativeContextRestarted();
}
