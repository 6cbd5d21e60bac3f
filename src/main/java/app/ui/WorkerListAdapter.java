/*
 * Binds each Worker in workerList to a row that shows the worker's name and ID number, and
 * attaches a WorkerInfoOpenListener for that worker. The list is held by reference, so its
 * contents at binding time decide what is shown.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Worker;

import java.util.List;

/**
 * Rows of the company's worker list: name and ID number; a tap opens the worker's info.
 */
public class WorkerListAdapter extends RecyclerView.Adapter<WorkerListAdapter.WorkerViewHolder> {

    public Context context;
    /**
     * The list is not copied: changes its owner makes show only after the adapter is notified.
     */
    public List<Worker> workerList;

    public WorkerListAdapter(Context context, List<Worker> workerList) {
        this.context = context;
        this.workerList = workerList;
    }

    @Override
    public int getItemCount() {
        // The list must not be null; its size is the row count.
        return workerList.size();
    }

    @Override
    public WorkerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_worker, parent, false);
        return new WorkerViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(WorkerViewHolder holder, int position) {
        Worker worker = workerList.get(position);
        holder.nameText.setText(worker.getName());
        holder.idcardText.setText(worker.getIdcardno());
        // A new listener on each bind keeps a recycled row pointing at the worker it now shows.
        holder.itemView.setOnClickListener(new WorkerInfoOpenListener(this, worker));
    }

    public static class WorkerViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView idcardText;

        public WorkerViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            idcardText = itemView.findViewById(R.id.idcardno);
        }
    }
}
