/*
 * Ties swipe gestures on the log list to deletion: a row swiped left or right starts a
 * DeleteLogTask for that row's position.
 */
package com.dalrolia.smallapp.translate.setting.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

class LogSwipeCallback extends ItemTouchHelper.Callback {
    final LogFragment fragment;

    LogSwipeCallback(final LogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        // The drag flag is UP and the swipe flags are LEFT and RIGHT; makeMovementFlags packs both
        // sets into one int for ItemTouchHelper.
        return makeMovementFlags(ItemTouchHelper.UP, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder,
                          final RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
        // The adapter position at the moment of the swipe is the id that DeleteLogTask receives.
        final int position = viewHolder.getAdapterPosition();
        new DeleteLogTask(this, fragment.getActivity().getApplicationContext(),
                position).execute();
    }
}
