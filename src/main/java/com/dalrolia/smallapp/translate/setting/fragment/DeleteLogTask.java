/*
 * Removes one log entry through LogFragment's adapter and keeps the removed row's values in
 * LogFragment.lastDeleted. It then refreshes the list and shows a snackbar whose undo action, an
 * UndoDeleteListener, re-inserts lastDeleted.
 */
package com.dalrolia.smallapp.translate.setting.fragment;

import android.content.Context;
import android.support.design.widget.Snackbar;

import com.dalrolia.smallapp.translate.R;
import com.dalrolia.util.ContextAsyncTask;

class DeleteLogTask extends ContextAsyncTask<Integer, Void, Integer> {
    final LogSwipeCallback callback;
    /**
     * The adapter position of the swiped row, as LogSwipeCallback passes it. removeEntry receives
     * it unchanged.
     */
    private final int logId;

    DeleteLogTask(final LogSwipeCallback callback, final Context context, final int id) {
        super(context);
        this.callback = callback;
        logId = id;
    }

    @Override
    public void onResult(final Integer id) {
        // A fragment left before the delete finished has no list or snackbar to update.
        if (callback.fragment.getActivity() != null) this.showUndoSnackbar(id);
    }

    @Override
    public Integer runInBackground(final Context context) {
        return deleteLog(context);
    }

    public Integer deleteLog(final Context context) {
        // Overwrites lastDeleted, so only the most recent deletion can be undone.
        callback.fragment.lastDeleted = callback.fragment.adapter.removeEntry(context, logId);
        return logId;
    }

    public void showUndoSnackbar(Integer id) {
        // Besides redrawing, this makes LogDataObserver call loadLogs, so the list is reloaded
        // from the database.
        callback.fragment.adapter.notifyDataSetChanged();

        // Needs coor_layout in the host activity; onResult calls this only while getActivity is
        // non-null.
        Snackbar.make(callback.fragment.getActivity().findViewById(R.id.coor_layout),
                R.string.log_deleted,
                Snackbar.LENGTH_LONG).setAction(
                R.string.log_deleted_undo,
                new UndoDeleteListener(this)
        ).show();
    }
}
