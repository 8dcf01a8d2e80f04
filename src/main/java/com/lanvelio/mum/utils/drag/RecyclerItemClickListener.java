/*
 * Feeds every event the RecyclerView offers for interception into a GestureDetector and never
 * claims the gesture, so scrolling and the items' own views still get their touches. The
 * RecyclerView passed to onInterceptTouchEvent is stored first. The detector's tap and long-press
 * callbacks then use it to find the child under the finger and report that child's view, adapter
 * position and ViewHolder to the OnItemClickListener.
 */
package com.lanvelio.mum.utils.drag;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on a RecyclerView's items into item clicks with their position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, RecyclerView.ViewHolder childViewViewHolder);

        void onLongClick(View view, int position, RecyclerView.ViewHolder childViewViewHolder);
    }

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;
    /**
     * Set on each intercepted event, before the detector runs; the gesture callbacks below read
     * it, so they rely on an event having come through onInterceptTouchEvent first.
     */
    private RecyclerView mRecyclerView;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                // A touch on empty space between or after the items finds no child and reports
                // nothing.
                if (child != null) {
                    // The position comes from the adapter and can be RecyclerView.NO_POSITION when
                    // the item has no adapter position yet.
                    mListener.onItemClick(child, mRecyclerView.getChildAdapterPosition(child), mRecyclerView.getChildViewHolder(child));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    mListener.onLongClick(child, mRecyclerView.getChildAdapterPosition(child), mRecyclerView.getChildViewHolder(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        mRecyclerView = view;
        mGestureDetector.onTouchEvent(e);
        // Returning false leaves the touch with the RecyclerView and its children, so the tap and
        // long-press callbacks come on top of scrolling rather than replacing it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
