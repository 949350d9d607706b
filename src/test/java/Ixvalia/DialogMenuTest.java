/*
 * Robolectric tests of the options menu picked by EngineNatives.whichOptionsMenu, of the name and
 * yes/no dialogs, and of the quit call. Each test checks which native call the engine recorded, or
 * that no dialog opened.
 */
package Ixvalia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.widget.EditText;

import engine.EngineNatives;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Options menus, name entry, requester, quit. */
public class DialogMenuTest extends EngineTest {
	@Test
	public void engineChoiceInflatesTheDefinedMenuAndItemsReachTheEngineAsOffsets() {
		ActivityController<IxvaliaActivity> controller = start();
		Activity activity = controller.get();
		Menu menu = new RoboMenu(activity);
		EngineNatives.whichOptionsMenu = 0;
		// Engine choice 0 means no menu, so preparing returns false and nothing is shown.
		assertFalse(activity.onPrepareOptionsMenu(menu));
		int[] sizes = { 0, 3, 4, 2 };
		for (int which = 1; which <= 3; which++) {
			EngineNatives.whichOptionsMenu = which;
			// The same Menu object holds exactly 3, 4 and 2 items in turn, so each preparation
			// replaces the earlier items rather than appending to them.
			assertTrue(activity.onPrepareOptionsMenu(menu));
			assertEquals(sizes[which], menu.size());
		}
		EngineNatives.whichOptionsMenu = 2;
		activity.onPrepareOptionsMenu(menu);
		assertEquals(R.id.menu_resume, menu.getItem(0).getItemId());
		// The fourth item of menu 2 reaches the engine as 4.
		activity.onOptionsItemSelected(menu.getItem(3));
		assertTrue(engineGot("nativeHandleMenuOption(4)"));
		Menu recreated = new RoboMenu(activity);
		// The recreated activity defines its menus again, and the static choice 2 still gives four
		// items.
		assertTrue(controller.recreate().get().onPrepareOptionsMenu(recreated));
		assertEquals(4, recreated.size());
	}

	@Test
	public void typedNameReachesTheEngine() {
		start();
		new IxvaliaApp().OpenEditText("AAA");
		// idle runs any work posted to the main looper before the dialog is looked up.
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New High Score!", shadowOf(dialog).getTitle().toString());
		EditText name = (EditText) shadowOf(dialog).getView();
		assertEquals("AAA", name.getText().toString());
		name.setText("Bob");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(engineGot("nativeNameEntered(Bob)"));
	}

	@Test
	public void requesterAnswersReachTheEngine() {
		start();
		IxvaliaApp app = new IxvaliaApp();
		// The requester text is four '|'-separated fields: title, body, Yes label, No label.
		app.OpenRequester("Title|Body|Yes|No");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Body", shadowOf(dialog).getMessage().toString());
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		app.OpenRequester("Title|Body|Yes|No");
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(engineGot("nativeRequesterAnswer(0)"));
		assertTrue(engineGot("nativeRequesterAnswer(1)"));
	}

	@Test
	public void requesterWithoutFourFieldsOpensNothing() {
		start();
		// With the last two fields empty, no dialog opens.
		new IxvaliaApp().OpenRequester("A|B||");
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void quitMovesTheTaskBack() {
		Activity activity = start().get();
		new IxvaliaApp().QuitGameRequester("Quit?");
		idle();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}
}
