package app.staff;

import android.text.TextUtils;
import android.widget.Toast;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.staff.StaffListActivity;

import app.dialog.ConfirmDialog;
import app.util.NetworkClient;
import app.util.ToastUtils;

import java.util.HashMap;

/**
 * Delete multiple staffs
 */
public class MultiDeleteConfirm implements ConfirmDialog.ConfirmListener {

    /**
     * MultiDeleteConfirm: when the user confirms a bulk delete, posts the selected staff ids from
     * the list adapter.
     */
    public final StaffListActivity activity;

    /**
     * Constructor
     * @param activity StaffListActivity
     */
    public MultiDeleteConfirm(StaffListActivity activity) {
        this.activity = activity;
    }

    /**
     * On confirm the delete
     * @param filePath String
     */
    @Override
    public void onConfirm(String filePath) {
        // The adapter is reached through the activity's listAdapter.wrappedAdapter and cast to
        // StaffAdapter; if it is null, nothing happens.
        StaffAdapter listAdapter = (StaffAdapter) this.activity.listAdapter.wrappedAdapter;
        if(listAdapter != null) {
            if(listAdapter.selectedIds.size() == 0) {
                ToastUtils.showToast(listAdapter.context, listAdapter.context.getString(R.string.multi_none), Toast.LENGTH_SHORT);
            } else {
                HashMap<String, String> map = new HashMap<>();
                // The ids are sent as one comma-separated field; for example ids 12 and 15 become
                // "12,15".
                map.put("staffids", TextUtils.join(",", listAdapter.selectedIds));

                // Code 2 routes the reply to the multi-delete case in StaffHandler.
                NetworkClient.getInstance().postForm(t.apiUrl("/staff/multi_del.php", ""), 2, listAdapter.handler, map);

                // Show progress dialog
                listAdapter.showProgressDialog();
            }
        }
    }


}
