/*
 * Builds and at once shows AlertDialogs in one shared theme, taking titles, messages and button
 * labels as resource ids. showAlert adds a single positive button and keeps the builder's default
 * cancel behavior, while showConfirm delegates to showDialog, which makes the dialog
 * non-cancelable and adds only the requested buttons.
 */
package com.dalrolia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.dalrolia.StyleIds;

/**
 * DialogHelper provides static methods to show {@link AlertDialog}s.
 */
public class DialogHelper {

	private static int themeResId = StyleIds.Theme_AppCompat_Dialog;

	public static final AlertDialog showAlert(Activity activity, int title, int msg, int iconId, DialogInterface.OnClickListener okListener) {
		return new AlertDialog.Builder(activity, themeResId).setTitle(title).setMessage(msg).setPositiveButton(android.R.string.yes, okListener).setIcon(iconId).show();
	}
	
	public static final AlertDialog showConfirm(Activity activity, int title, int msg, int iconId, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
		
		// Passing -1 as the neutral label adds just the yes and no buttons, so the null neutral
		// listener is never used.
		return DialogHelper.showDialog(activity, title, msg, iconId, yesListener, noListener, null, android.R.string.yes, android.R.string.no, -1);

	}
	
	public static final AlertDialog showDialog(Activity activity, int title, int msg, int iconId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener neutralListener, int positiveButtonText, int negativeButtonText, int neutralButtonText) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity, themeResId).setIcon(iconId);

		// With cancel off, a back press cannot dismiss the dialog, so at least one label other
		// than -1 is needed for the user to close it.
		dialog.setTitle(title).setMessage(msg).setCancelable(false);
		
		// -1 means the button is not shown
		if (positiveButtonText != -1) {
			dialog.setPositiveButton(positiveButtonText, positiveListener);
		}
		
		if (negativeButtonText != -1) {
			dialog.setNegativeButton(negativeButtonText, negativeListener);
		}
		
		if (neutralButtonText != -1) {
			dialog.setNeutralButton(neutralButtonText, neutralListener);
		}

		return dialog.show();
	}

}
