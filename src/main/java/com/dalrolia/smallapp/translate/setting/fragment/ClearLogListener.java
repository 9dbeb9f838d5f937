/*
 * Click handler that LogFragment hands to DialogHelper.showConfirm. Each click it receives starts
 * a ClearLogTask that can reach back to the fragment through this listener.
 */
package com.dalrolia.smallapp.translate.setting.fragment;

import android.content.DialogInterface;

class ClearLogListener implements DialogInterface.OnClickListener {
    final LogFragment fragment;

    ClearLogListener(final LogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        new ClearLogTask(this, fragment.getActivity().getApplicationContext()).execute();
    }
}
