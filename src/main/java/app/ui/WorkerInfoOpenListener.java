/*
 * Starts WorkerInfoActivity from the adapter's context for the tapped worker, passing only the
 * worker's idcardno.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.worker.WorkerInfoActivity;
import com.galvabex.laowu.model.Worker;

/**
 * Opens the info screen of the tapped worker, which loads the rest by ID number.
 */
public class WorkerInfoOpenListener implements View.OnClickListener {

    public final WorkerListAdapter adapter;
    public final Worker worker;

    public WorkerInfoOpenListener(WorkerListAdapter adapter, Worker worker) {
        this.adapter = adapter;
        this.worker = worker;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, WorkerInfoActivity.class);
        // The ID number travels under the key "idcardno", and the info screen must read it by that
        // name.
        intent.putExtra("idcardno", worker.getIdcardno());
        adapter.context.startActivity(intent);
    }
}
