/*
 * Native-facing dialogs built with AlertDialog on the activity given to initDialogs: a text prompt
 * whose OK button sends the typed text to the engine, and a two-button requester that sends a
 * yes/no answer. The activity is held in a static field, so initDialogs must run before either
 * opener.
 */
package Ixvalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The engine's dialogs: name entry and two-button requesters. Answers go back to the engine.
 */
public class IxvaliaDialog {
	public static int Resource_icon = 0;
	public static boolean SpecialQuitRequester = false;
	private static Activity mActiv;

	public void initDialogs(Activity activ) {
		mActiv = activ;
	}

	public static void openNameRequester(String Title, String Message, String Text) {
		// The field starts filled with Text, so a given name can be edited rather than retyped.
		final EditText input = new EditText(mActiv);
		input.setText(Text);
		// There is no negative button, so closing the dialog without OK sends the engine no name.
		new AlertDialog.Builder(mActiv)
			.setIcon(Resource_icon)
			.setTitle(Title)
			.setMessage(Message)
			.setView(input)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					nativeNameEntered(input.getText().toString());
				}
			})
			.show();
	}

	/**
	 * The engine gets 1 for the Yes button and 0 for the No button.
	 */
	public static void openAlertRequester(String Title, String Body, String Yes, String No) {
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both buttons share this listener, so which tells them apart; cancelling the
				// dialog without a button sends nothing.
				nativeRequesterAnswer(which == DialogInterface.BUTTON_POSITIVE ? 1 : 0);
			}
		};
		new AlertDialog.Builder(mActiv)
			.setIcon(Resource_icon)
			.setTitle(Title)
			.setMessage(Body)
			.setPositiveButton(Yes, answer)
			.setNegativeButton(No, answer)
			.show();
	}

	private static native void nativeNameEntered(String Name);
	private static native void nativeRequesterAnswer(int Answer);
}
