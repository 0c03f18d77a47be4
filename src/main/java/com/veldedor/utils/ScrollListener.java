/*
 * Snaps a RecyclerView to row boundaries after scrolling ends, and can send a previously scrolled
 * list back to its first row; the list seen last is kept between the two calls.
 */
package com.veldedor.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lets a list come to rest on a whole row: when scrolling stops with the top row cut off, the rest
 * of that row is scrolled into view. With an adapter that is a HeaderTypeProvider only section
 * headers are aligned this way.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Remembered on every scroll-state change so reset knows which list to rewind.
     */
    private RecyclerView scrolledList;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        scrolledList = recyclerView;
        View top = recyclerView.getChildAt(0);
        if (newState != RecyclerView.SCROLL_STATE_IDLE || top == null || top.getTop() >= 0) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(top);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (position == RecyclerView.NO_POSITION || (adapter instanceof HeaderTypeProvider
                && !((HeaderTypeProvider) adapter).isHeaderViewType(adapter.getItemViewType(position)))) {
            return;
        }
        // getTop is negative here; for a row at -40 px, smoothScrollBy(0, -40) moves the content
        // down 40 px so the row's top meets the edge.
        recyclerView.smoothScrollBy(0, top.getTop());
    }

    /**
     * For a list whose rows were all replaced: a list scrolled before starts again at its top.
     */
    public void reset() {
        if (scrolledList != null) {
            scrolledList.stopScroll();
            scrolledList.scrollToPosition(0);
            scrolledList = null;
        }
    }

    public interface HeaderTypeProvider {
        boolean isHeaderViewType(int viewType);
    }
}
