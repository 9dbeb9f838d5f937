package com.dalrolia.util;

import android.graphics.Color;

public class ColorUtils {

	/**
	 * The color with its alpha replaced by alpha (0..255).
	 */
	public static int withAlpha(int alpha, int color) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	/**
	 * The minimized view's background: black when dark, white otherwise, with the given alpha.
	 */
	public static int alphaBackground(int alpha, boolean dark) {
		return withAlpha(alpha, dark ? Color.BLACK : Color.WHITE);
	}
}
