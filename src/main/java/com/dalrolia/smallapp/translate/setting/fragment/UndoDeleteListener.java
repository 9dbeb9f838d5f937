/*
 * Snackbar undo action for a log deletion. It writes LogFragment.lastDeleted back to the table,
 * passes the new row id to the adapter's setSlideId, and notifies the adapter, which reloads the
 * list through LogDataObserver.
 */
package com.dalrolia.smallapp.translate.setting.fragment;

import android.view.View;

import com.dalrolia.smallapp.translate.database.TranslateTable;

class UndoDeleteListener implements View.OnClickListener {
    final DeleteLogTask task;

    UndoDeleteListener(DeleteLogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        // A null lastDeleted means nothing has been deleted yet, so there is nothing to restore.
        if (task.callback.fragment.lastDeleted != null) {
            long id = TranslateTable.insertValues(task.callback.fragment.getActivity().getApplicationContext(),
                    task.callback.fragment.lastDeleted);
            task.callback.fragment.adapter.setSlideId(id);
            task.callback.fragment.adapter.notifyDataSetChanged();
        }
    }
}
