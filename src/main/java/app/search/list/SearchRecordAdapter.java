/*
 * Lists saved search records as a RecyclerView. Each row shows one string and gets a
 * SearchRecordClickListener bound to that string. The adapter reads the caller's list directly, so
 * the caller must notify it after changing that list.
 */
package app.search.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;

import java.util.List;

/**
 * 搜索记录Adapter
 *
 */
public class SearchRecordAdapter extends RecyclerView.Adapter<SearchRecordAdapter.RecordHolder> {
    //上下文
    public Context context;
    //搜索记录
    public List<String> records;

    public SearchRecordAdapter(Context context, List<String> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * 显示记录文字，并设置点击事件
     */
    @Override
    public void onBindViewHolder(RecordHolder holder, int position) {
        String record = records.get(position);
        holder.recordText.setText(record);
        // A new listener is made on every bind, so a recycled holder always carries the record of
        // its current position and never a stale one.
        holder.itemView.setOnClickListener(new SearchRecordClickListener(this, record));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent but not attached, as RecyclerView requires, so
        // the layout params from the XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_record, parent, false);
        return new RecordHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // -1 is RecyclerView.NO_ID, so rows have no stable ids.
        return -1;
    }

    public static class RecordHolder extends RecyclerView.ViewHolder {
        public TextView recordText;//history的ListItem

        public RecordHolder(View itemView) {
            super(itemView);
            // The holder looks up the text view once here so that onBindViewHolder does not search
            // the row on every bind.
            recordText = itemView.findViewById(R.id.record);
        }
    }
}
