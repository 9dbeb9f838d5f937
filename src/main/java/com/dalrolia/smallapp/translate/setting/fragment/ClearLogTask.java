/*
 * Empties the translation table through TranslateTable.deleteAll, then asks the LogFragment,
 * reached through the listener that started the task, to load its logs again.
 */
package com.dalrolia.smallapp.translate.setting.fragment;

import android.content.Context;

import com.dalrolia.smallapp.translate.database.TranslateTable;
import com.dalrolia.util.ContextAsyncTask;

class ClearLogTask extends ContextAsyncTask<Integer, Void, Boolean> {
    final ClearLogListener listener;

    ClearLogTask(final ClearLogListener listener, final Context context) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onResult(final Boolean executed) {
        onLogsCleared(executed);
    }

    @Override
    public Boolean runInBackground(final Context context) {
        return clearLogs(context);
    }

    public Boolean clearLogs(final Context context) {
        TranslateTable.deleteAll(context);
        // The result is always true and does not reflect deleteAll; onLogsCleared ignores the
        // flag.
        return true;
    }

    public void onLogsCleared(final Boolean executed) {
        // Reloading after the table is emptied shows the no-data text, unless the fragment is gone.
        if (this.listener.fragment.getActivity() != null) this.listener.fragment.loadLogs();
    }
}
