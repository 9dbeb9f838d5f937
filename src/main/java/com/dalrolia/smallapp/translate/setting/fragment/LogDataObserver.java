/*
 * Turns every full data-change notification on the log adapter into LogFragment.loadLogs, so
 * notifyDataSetChanged triggers a fresh database load. Range notifications are not overridden.
 */
package com.dalrolia.smallapp.translate.setting.fragment;

import android.support.v7.widget.RecyclerView;

class LogDataObserver extends RecyclerView.AdapterDataObserver {
    final LogFragment fragment;

    LogDataObserver(LogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        fragment.loadLogs();
    }
}
