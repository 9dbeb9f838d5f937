/*
 * Dialog button listener that forwards every click to ProxyActivity.onConfirmed, whichever button
 * was pressed, since which is never read.
 */
package com.dalrolia.smallapp.translate;

import android.content.DialogInterface;

class ProxyActivityDialogListener implements DialogInterface.OnClickListener {
    final ProxyActivity activity;

    ProxyActivityDialogListener(ProxyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.onConfirmed();
    }
}
