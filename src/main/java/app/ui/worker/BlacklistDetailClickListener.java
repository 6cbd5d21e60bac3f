/*
 * Opens a BlacklistDialog for one entry of BlacklistSimpleAdapter, passing the displayed ID card
 * number, the real one and the name.
 */
package app.ui.worker;

import android.text.TextUtils;
import android.view.View;

import app.dialog.BlacklistDialog;

import com.galvabex.laowu.model.Blacklist;

public class BlacklistDetailClickListener implements View.OnClickListener {

    public final BlacklistSimpleAdapter adapter;
    public final Blacklist blacklist;

    public BlacklistDetailClickListener(BlacklistSimpleAdapter adapter, Blacklist blacklist) {
        this.adapter = adapter;
        this.blacklist = blacklist;
    }

    @Override
    public void onClick(View v) {
        // Entries without a real ID card number do nothing when tapped, so the dialog always gets
        // a non-empty value.
        if (TextUtils.isEmpty(blacklist.getRealidcardno())) return;
        BlacklistDialog dialog = new BlacklistDialog(adapter.context, blacklist.getIdcardno(),
                blacklist.getRealidcardno(), blacklist.getName());
        dialog.show();
    }
}
