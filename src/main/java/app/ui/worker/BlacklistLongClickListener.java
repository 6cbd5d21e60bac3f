/*
 * Starts removal of a blacklist row on long press by asking for confirmation; the confirm listener
 * carries the row's ID card number and the adapter's handler.
 */
package app.ui.worker;

import android.content.Context;
import android.view.View;

import app.dialog.ConfirmDialog;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Blacklist;

public class BlacklistLongClickListener implements View.OnLongClickListener {

    public final BlacklistAdapter adapter;
    public final Blacklist blacklist;

    public BlacklistLongClickListener(BlacklistAdapter adapter, Blacklist blacklist) {
        this.adapter = adapter;
        this.blacklist = blacklist;
    }

    @Override
    public boolean onLongClick(View v) {
        String idcardno = blacklist.getIdcardno();
        Context context = adapter.context;
        ConfirmDialog dialog = new ConfirmDialog(context, context.getString(R.string.confirm_del_blacklist));
        dialog.confirmListener = new BlacklistCancelConfirmListener(adapter, idcardno);
        dialog.show();
        // Returning false leaves the long press unconsumed, so the framework may still treat the
        // release as a normal click.
        return false;
    }
}
