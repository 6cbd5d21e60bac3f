/*
 * Tracks how far and in which direction the list has scrolled, and asks a listener to load more
 * items when scrolling stops at the last item after a downward move. onScrolled keeps the running
 * offset and the direction of the latest step. onScrollStateChanged reads both once the list is
 * idle.
 */
package com.galvabex.laowu.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class MyRecyclerView extends RecyclerView {

    /**
     * Reflects only the most recent scroll step; it is not an overall direction.
     */
    public boolean scrollingDown = false;
    public OnLoadMoreListener loadMoreListener;
    /**
     * Running vertical offset in pixels, clamped so it never goes below zero.
     */
    public int totalDy = 0;


    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        totalDy = totalDy + dy;
        // Clamps overshoot on the way up: from 10, a step of -30 gives -20, which is stored as 0.
        totalDy = totalDy>=0 ? totalDy : 0;
        // A step of zero also counts as not scrolling down.
        scrollingDown = dy > 0;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == SCROLL_STATE_IDLE) {
            // With a layout manager of neither handled type, both values stay 0, so the check
            // below fails and nothing loads.
            int lastVisiblePosition = 0;
            int itemCount = 0;

            if (getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                // GridLayoutManager extends LinearLayoutManager, so grids take this branch too.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                itemCount = layoutManager.getItemCount();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();

                // last completely visible position of each span
                int[] lastVisiblePositions = layoutManager.findLastCompletelyVisibleItemPositions(null);

                int position = 0;
                // Takes the highest position across spans. Spans with no fully visible item report
                // -1, which never beats the starting 0. For example, [8, 9] gives 9, which matches
                // an item count of 10.
                for(int i: lastVisiblePositions) {
                    if (i > position) {
                        position = i;
                    }
                }
                lastVisiblePosition = position;

                itemCount = layoutManager.getItemCount();
            }
            // With an empty linear list, the last visible position is -1 and itemCount - 1 is also
            // -1, so this still matches.
            if (lastVisiblePosition == itemCount - 1) {
                if(scrollingDown) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
