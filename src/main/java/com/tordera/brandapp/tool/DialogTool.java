/*
 * Every public method funnels into show. show builds an AlertDialog from a title resource, a
 * message and one or two button labels, shows it at once and returns it. Messages given as
 * resource ids are resolved with context.getText first. Both buttons use getClickListener, so each
 * one closes its dialog before running its Runnable.
 */
package com.tordera.brandapp.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tordera.brandapp.R;

/**
 * Builds, shows and returns alert dialogs. A button dismisses its dialog and then runs its
 * Runnable, if any. A dialog with a Runnable can only be left through its buttons.
 */
public class DialogTool {

	public static AlertDialog showAlertDialog(Context context, int title, String message) {
		return show(context, title, message, R.string.ok_button, null, 0, null);
	}

	public static AlertDialog showAlertDialog(Context context, int title, String message, Runnable ok) {
		return show(context, title, message, R.string.ok_button, ok, 0, null);
	}

	/**
	 * message is unboxed when it is passed to getText, so it must not be null.
	 */
	public static AlertDialog showAlertDialog(Context context, int title, Integer message) {
		return showAlertDialog(context, title, message, null);
	}

	public static AlertDialog showAlertDialog(Context context, int title, Integer message, Runnable ok) {
		return show(context, title, context.getText(message), R.string.ok_button, ok, 0, null);
	}

	/**
	 * OK and Cancel buttons.
	 */
	public static AlertDialog showAlertDialog(Context context, int title, Integer message,
			Runnable ok, Runnable cancel) {
		return showTwoButtonDialog(context, title, message, R.string.ok_button, ok,
				R.string.cancel_button, cancel);
	}

	public static AlertDialog showOneButtonDialog(Context context, int title, int message,
			int okLabel, Runnable ok) {
		return show(context, title, context.getText(message), okLabel, ok, 0, null);
	}

	public static AlertDialog showTwoButtonDialog(Context context, int title, int message,
			int okLabel, Runnable ok, int cancelLabel, Runnable cancel) {
		return show(context, title, context.getText(message), okLabel, ok, cancelLabel, cancel);
	}

	public static AlertDialog showNoNetWorkDialog(Activity activity) {
		return showNoNetWorkDialog(activity, null);
	}

	/**
	 * @param ok runs when the user presses OK
	 */
	public static AlertDialog showNoNetWorkDialog(Activity activity, Runnable ok) {
		return showOneButtonDialog(activity, R.string.alert_dialog_title, R.string.no_network,
				R.string.ok_button, ok);
	}

	/**
	 * A cancelLabel of 0 leaves the dialog with one button.
	 */
	private static AlertDialog show(Context context, int title, CharSequence message, int okLabel,
			Runnable ok, int cancelLabel, Runnable cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(okLabel, getClickListener(ok));
		// When cancelLabel is 0, a cancel Runnable gets no button, yet it still makes the dialog
		// non-cancelable.
		if (cancelLabel != 0) {
			builder.setNegativeButton(cancelLabel, getClickListener(cancel));
		}
		// For example, showAlertDialog(context, title, message) can be closed with Back or a touch
		// outside. showNoNetWorkDialog(activity, ok) with a non-null ok cannot be closed that way,
		// so ok runs only when its button is pressed.
		builder.setCancelable(ok == null && cancel == null);
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	private static DialogInterface.OnClickListener getClickListener(final Runnable runnable) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is closed before the Runnable runs, so the Runnable may open another
				// dialog.
				dialog.dismiss();
				if (runnable != null) {
					runnable.run();
				}
			}
		};
	}
}
