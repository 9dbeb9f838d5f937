package com.dalrolia.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class PasteUtil {

	/**
	 * Puts text on the clipboard as the primary clip.
	 */
	public static void paste(Context context, String text) {
		ClipboardManager cb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cb.setPrimaryClip(ClipData.newPlainText(null, text));
	}
}
