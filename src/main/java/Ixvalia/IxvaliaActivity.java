/*
 * Android launcher activity that owns one IxvaliaApp and passes its lifecycle, focus, low-memory,
 * key, menu and activity-result callbacks on to it. The native library is loaded when the class is
 * initialised. onCreate builds the app, gives it the project's menu and icon resources, then calls
 * its onCreate. Each lifecycle callback runs the framework's handler first and the app's after it.
 */
package Ixvalia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher: loads the engine, hands the project's menus and icon to IxvaliaApp and forwards
 * the activity's callbacks to it.
 */
public class IxvaliaActivity extends Activity {
	static {
		// Runs once when the class is initialised, before onCreate, so the engine's native methods
		// are loaded before anything can call them.
		System.loadLibrary("ixvalia");
	}

	private IxvaliaApp mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = new IxvaliaApp();
		// Resources are handed over before mApp.onCreate so they are already set when it runs.
		mApp.defineMenus(R.menu.in_game, R.menu.out_game, R.menu.minimal, R.id.menu_new_game);
		mApp.defineResources(R.drawable.icon);
		mApp.onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mApp.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mApp.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mApp.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mApp.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApp.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mApp.onLowMemory();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mApp.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The app sees the key first; the framework's default handling runs only when the app
		// returns false.
		return mApp.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mApp.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Called each time the menu is about to be shown, so the app can pick and fill the menu
		// anew; returning false keeps it hidden, as the menu test checks for engine choice 0.
		return mApp.onCreateOptionsMenu(this, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return mApp.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mApp.onActivityResult(requestCode, resultCode, data);
	}
}
