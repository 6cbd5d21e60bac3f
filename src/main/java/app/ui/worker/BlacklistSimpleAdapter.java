/*
 * Shows blacklist entries read-only in the item_blacklist layout, with the reason column replaced
 * by a right-aligned count. Tapping that count opens the detail dialog through
 * BlacklistDetailClickListener, which reads this adapter's context. This adapter offers no way to
 * remove an entry.
 */
package app.ui.worker;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Blacklist;

import java.util.List;

public class BlacklistSimpleAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<Blacklist> blacklists;

    public BlacklistSimpleAdapter(Context context, List<Blacklist> blacklists) {
        this.context = context;
        this.blacklists = blacklists;
    }

    @Override
    public int getItemCount() {
        return blacklists.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BlacklistItemViewHolder viewHolder = (BlacklistItemViewHolder) holder;
        final Blacklist blacklist = blacklists.get(position);
        viewHolder.nameView.setText(blacklist.getName());
        viewHolder.idcardView.setText(blacklist.getIdcardno());
        // The "{num}" placeholder of blacklist_num is replaced by the entry's count, so a count of
        // 3 turns "{num}" into "3"; a template without the placeholder is shown unchanged.
        final String txt = context.getString(R.string.blacklist_num).replace("{num}", String.valueOf(blacklist.getNum()));
        viewHolder.reasonView.setText(txt);
        viewHolder.reasonView.setGravity(Gravity.END);
        // Only the count view gets a listener, so taps elsewhere on the row do nothing.
        viewHolder.reasonView.setOnClickListener(new BlacklistDetailClickListener(this, blacklist));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_blacklist, parent, false);
        return new BlacklistItemViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        return -1;
    }

    /**
     * Holds the same three views as BlacklistAdapter's holder; reasonView here shows the count
     * instead of a reason.
     */
    public static class BlacklistItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView idcardView;
        public TextView reasonView;

        public BlacklistItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            idcardView = itemView.findViewById(R.id.idcardno);
            reasonView = itemView.findViewById(R.id.reason);
        }
    }
}
