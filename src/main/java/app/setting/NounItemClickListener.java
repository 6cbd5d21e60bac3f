/*
 * Posts one choice to noun_edit.php with the adapter's type and the item as name, then shows the
 * adapter's progress dialog until NounHandler gets the reply.
 */
package app.setting;

import android.text.TextUtils;
import android.view.View;

import c.t.t;

import app.util.NetworkClient;

import java.util.HashMap;

/**
 * One choice of the noun list: sends it to the server as the company's noun of adapter.type; the
 * current choice is left as it is.
 */
public class NounItemClickListener implements View.OnClickListener {

    public final NounAdapter adapter;
    public final String item;

    public NounItemClickListener(NounAdapter adapter, String item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Tapping the current choice sends nothing and shows no dialog.
        if (TextUtils.equals(item, adapter.selected)) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("type", adapter.type);
        map.put("name", item);
        // The 1 is the code NounHandler's switch handles; any other value would leave the dialog
        // open.
        NetworkClient.getInstance().postForm(t.apiUrl("/laowu/noun_edit.php", ""), 1, adapter.handler, map);
        adapter.showProgressDialog();
    }
}
