package com.dalrolia;

import com.dalrolia.smallapp.translate.R;

/**
 * Style ids used by the dialogs, as the build gives them.
 */
public final class StyleIds {

	public static final int Theme_AppCompat_Dialog = R.style.Theme_AppCompat_Dialog;
}
