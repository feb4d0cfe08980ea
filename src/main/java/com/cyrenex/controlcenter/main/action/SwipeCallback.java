/*
 * Adapts ItemTouchHelper gestures to an ItemTouchAdapter. Only vertical drags are allowed, and
 * both long-press dragging and swiping are off, so a drag begins only when code calls the helper's
 * startDrag. A move between holders of different view types is refused; an accepted move passes
 * both adapter positions to onItemMove.
 */
package com.cyrenex.controlcenter.main.action;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public final class SwipeCallback extends ItemTouchHelper.Callback {

    private final ItemTouchAdapter adapter;

    public SwipeCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        // Swiping is off and getMovementFlags grants no swipe directions, so user gestures never
        // reach onSwiped or the swipe branch of onChildDraw.
        return false;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView,
                                final RecyclerView.ViewHolder viewHolder) {
        // Drag directions are UP and DOWN; the swipe flags are zero.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                0);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Stops a dragged holder from swapping with a holder of another view type; returning false
        // leaves both in place.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // The boolean from onItemMove is ignored, so the helper is always told the move happened.
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 可以对滑动过程中的 view 进行一些自定义，实现各种酷炫效果
     */
    @Override
    public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fade out the view as it is swiped out of the parent's bounds
            final float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            // With a 400px wide item and dX of -100, alpha is 1 - 100/400 = 0.75; it reaches 0
            // when the item has moved its full width.
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The swipe branch lowers alpha, so a reused holder would stay faded if it were not reset
        // here.
        viewHolder.itemView.setAlpha(1.0f);
    }

}
