package com.dalrolia;

import com.dalrolia.smallapp.translate.R;

/**
 * Drawable ids of the small-app base, as the build gives them.
 */
public final class BgResourceIds {

	public static final int smallapp_bg_drawable = R.drawable.smallapp_bg_drawable;
}
