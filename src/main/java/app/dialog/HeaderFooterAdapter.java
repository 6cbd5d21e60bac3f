/*
 * Wraps another RecyclerView adapter and adds an optional header row at headerPosition and an
 * optional footer row at the end. The header and footer are fixed views held in fields. Every
 * other row is created and bound by the wrapped adapter, with its position shifted past the
 * header. Item count, view type and bind offset all depend on whether header and footer are
 * non-null.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galvabex.laowu.R;

public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;

    public Context context;
    public RecyclerView.Adapter wrappedAdapter;
    public int headerPosition = 0;
    public View header;
    public View footer;

    public HeaderFooterAdapter(Context context, RecyclerView.Adapter wrappedAdapter) {
        this.context = context;
        this.wrappedAdapter = wrappedAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        if (null != header && position == headerPosition) {
            return TYPE_HEADER;
        }
        // The footer is always the last row. For example, with a header and 5 wrapped items the
        // count is 7, and position 6 is the footer.
        if (null != footer && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        int headerAdapterId = 0;
        if (null != header) {
            headerAdapterId = 1;
        }
        int footerAdapterId = 0;
        if (null != footer) {
            footerAdapterId = 1;
        }
        return headerAdapterId + wrappedAdapter.getItemCount() + footerAdapterId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerPositionStart = 0;
        if (null != header) {
            headerPositionStart = headerPosition + 1;
        }
        if (position < headerPosition) {
            wrappedAdapter.onBindViewHolder(holder, position);
            return;
        }
        // endPos is the last row that belongs to the wrapped adapter. Rows outside the bound range
        // are the header or footer, whose views are fixed and need no binding.
        int endPos = (null != header ? 1 : 0) + wrappedAdapter.getItemCount() - 1;
        if (position < headerPositionStart || position > endPos) {
            return;
        }
        // Shifts the position past the header, so with a header at 0, row 3 binds wrapped item 2.
        position = null != header ? position - 1 : position;
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (TYPE_HEADER == viewType) {
            return new HeaderFooterViewHolder(header);
        }
        if (TYPE_FOOTER == viewType) {
            return new HeaderFooterViewHolder(footer);
        }
        // Wrapped rows always arrive here with viewType 0, because getItemViewType never asks the
        // wrapped adapter for its own types.
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (null != header) {
            if (holder.getLayoutPosition() == headerPosition) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // In a staggered grid, this makes the header span every column instead of filling
                // one cell.
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    public void addFooter() {
        if (null == footer) {
            footer = LayoutInflater.from(context).inflate(R.layout.footer, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footer.setLayoutParams(lp);
            // The new footer is the new last row: with a header and 5 wrapped items, this notifies
            // position 6.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        public HeaderFooterViewHolder(View view) {
            super(view);
        }
    }
}
