/*
 * Adds spacing around RecyclerView items by filling in the offset rectangle according to the
 * layout manager type. GridLayoutManager is a subclass of LinearLayoutManager, so grid items go
 * through both branches. The linear branch sets the bottom and the first item's top. The grid
 * branch then sets left and bottom, adds right on last-column items and overrides top for the
 * first row.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Decides whether space is added above the first item or the first row. It is false by default
     * and changes only by assigning the field.
     */
    public boolean includeEdge = false;
    public int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            if (parent.getChildAdapterPosition(view) == 0 && this.includeEdge) {
                outRect.top = this.spacing;
            }
            outRect.bottom = this.spacing;
        }
        if (layoutManager instanceof GridLayoutManager) {
            int columns = ((GridLayoutManager) layoutManager).getSpanCount();
            // Positions 0 to columns-1 make up the first row; with 3 columns these are positions
            // 0, 1 and 2.
            if (parent.getChildAdapterPosition(view) < columns) {
                outRect.top = this.includeEdge ? this.spacing : 0;
            }
            outRect.left = this.spacing;
            outRect.bottom = this.spacing;
            // Position counting means that with 3 columns, positions 2, 5 and 8 get right spacing.
            // This lines up with the columns only when each item takes a single span.
            if ((parent.getChildAdapterPosition(view) + 1) % columns == 0) {
                outRect.right = this.spacing;
            }
        }
        // The staggered layout uses the same position rules, so the column an item actually lands
        // in is never checked.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int columns2 = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            outRect.bottom = this.spacing;
            if (parent.getChildAdapterPosition(view) < columns2) {
                outRect.top = this.includeEdge ? this.spacing : 0;
            }
            outRect.left = this.spacing;
            if ((parent.getChildAdapterPosition(view) + 1) % columns2 == 0) {
                outRect.right = this.spacing;
            }
        }
    }
}
