/*
 * Forwards ItemTouchHelper's drag lifecycle to an ItemTouchHelperAdapter. When a held item is
 * picked up it calls onItemSelect, each time the item passes over another one it calls onItemMove
 * with both holders, and when the item is released it calls onItemClear.
 */
package com.lanvelio.mum.utils.drag;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag to reorder in any direction of TagPopWindow2's channel grids (no swipe); every step is
 * handed to the adapter's ItemTouchHelperAdapter. Drags start from TagPopWindow2's long press,
 * not from the helper's own.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four drag directions suit a grid; the swipe flags are 0, so no swipe direction is
        // enabled.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With this false, the helper never starts a drag on its own; a caller has to start one on
        // the helper for a given ViewHolder.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        mAdapter.onItemMove(source, target);
        // Returning true tells the helper the move was applied, so the helper goes on to onMoved
        // and the drag continues from the new slot.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDissmiss(viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The helper also calls this with ACTION_STATE_IDLE and a null holder when a drag ends;
        // the check keeps that call away from onItemSelect.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            mAdapter.onItemSelect(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs once the interaction is over, after the helper has reset the view's drag state.
        mAdapter.onItemClear(viewHolder);
    }
}
