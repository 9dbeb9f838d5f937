package com.dalrolia.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {

	/**
	 * Returns the text of the primary clip's first item, or null when there is none.
	 */
	public static String getText(Context context) {
		ClipboardManager cb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = cb.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) {
			return null;
		}
		CharSequence text = clip.getItemAt(0).coerceToText(context);
		return text != null ? text.toString() : null;
	}
}
