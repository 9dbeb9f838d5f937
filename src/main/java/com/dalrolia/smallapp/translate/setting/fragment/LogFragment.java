/*
 * Shows the stored translation log in a RecyclerView and fills it through a TranslateLoader that
 * reports back to onLoadComplete; an empty cursor shows a no-data text instead. Rows swiped left
 * or right are deleted through LogSwipeCallback and DeleteLogTask, with undo through lastDeleted,
 * and the menu can clear every row after a confirm dialog. A local INTENT_REFRESH_LOG broadcast or
 * any adapter onChanged reloads the list. loadLogs builds a new loader each time, onStart starts a
 * load, and onStop detaches the current loader.
 */
package com.dalrolia.smallapp.translate.setting.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrolia.smallapp.translate.R;
import com.dalrolia.smallapp.translate.adapter.LogAdapter;
import com.dalrolia.smallapp.translate.loader.TranslateLoader;
import com.dalrolia.util.DialogHelper;

public class LogFragment extends Fragment implements Loader.OnLoadCompleteListener<Cursor> {
    /**
     * Package-visible so DeleteLogTask and UndoDeleteListener can remove and re-add rows. It is
     * created in onCreate, so it outlives each view.
     */
    LogAdapter adapter;
    private RecyclerView logList;
    /**
     * The loader currently wired to this fragment; loadLogs replaces it on every call.
     */
    private TranslateLoader logLoader;
    private TextView emptyView;
    private final BroadcastReceiver receiver = new LogFragmentReceiver(this);
    /**
     * Values of the last row swiped away. DeleteLogTask sets them and UndoDeleteListener reads
     * them; the field stays null until the first delete.
     */
    ContentValues lastDeleted = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new LogAdapter(getActivity());
        // From here on, every notifyDataSetChanged on the adapter reloads from the database,
        // including the ones made by DeleteLogTask and UndoDeleteListener.
        adapter.registerAdapterDataObserver(new LogDataObserver(this));
        // Without this, onCreateOptionsMenu is not called and clear_all never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.log_menu, menu);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_log_list, container, false);
        emptyView = (TextView) v.findViewById(R.id.no_data);
        logList = (RecyclerView) v.findViewById(R.id.list_view);
        logList.setAdapter(adapter);
        logList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // A swipe left or right deletes the row; dragging up is allowed by the flags in
        // LogSwipeCallback.
        ItemTouchHelper.Callback swipeCallback = new LogSwipeCallback(this);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(logList);
        return v;
    }

    @Override
    public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
        // Keep the scroll position while the list is refilled
        Parcelable state = logList.getLayoutManager().onSaveInstanceState();
        adapter.swapCursor(data);
        logList.setAdapter(adapter);
        logList.getLayoutManager().onRestoreInstanceState(state);
        int adapterCount = adapter.getItemCount();
        // A count of 0 shows no_data, and a count of 3 hides it.
        emptyView.setVisibility(adapterCount > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only clear_all is handled. Returning false for any other item lets other handlers take
        // it.
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.clear_all:
                // Nothing is deleted here; ClearLogListener starts the clear once the dialog
                // button is clicked.
                DialogHelper.showConfirm(getActivity(), R.string.clear_log, R.string.are_you_sure, R.drawable.ic_launcher,
                        new ClearLogListener(this), null);
                handled = true;
                break;
            default:
        }
        return handled;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title goes on the support action bar when one exists, otherwise on the activity
        // itself.
        if (getActivity() instanceof AppCompatActivity) {
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.see_log);
            } else {
                getActivity().setTitle(R.string.see_log);
            }
        }
        // Paired with the unregister in onStop. LogFragmentReceiver turns this action into
        // loadLogs.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter(SettingFragment.INTENT_REFRESH_LOG));
        // A load on every start means a return from the back stack shows fresh rows.
        loadLogs();
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(receiver);
        // The loader is let go here; onStart makes a new one through loadLogs.
        if (logLoader != null) {
            logLoader.cancelLoad();
            logLoader.stopLoading();
            logLoader.unregisterListener(this);
        }
    }

    public void loadLogs() {
        // The previous loader is cancelled and stopped before the field is replaced.
        if (logLoader != null) {
            logLoader.cancelLoad();
            logLoader.stopLoading();
        }
        logLoader = new TranslateLoader(getActivity().getApplicationContext());
        // 1 is the loader id passed back to the listener; this fragment is the listener that gets
        // onLoadComplete.
        logLoader.registerListener(1, this);
        logLoader.startLoading();
    }
}
