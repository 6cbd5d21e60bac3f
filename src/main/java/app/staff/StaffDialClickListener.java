/*
 * Opens the dialer with "tel:" plus the member's mobile, started from the adapter's context; a
 * null or empty mobile does nothing.
 */
package app.staff;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.galvabex.laowu.model.Staff;

/**
 * Opens the phone dialer with the staff member's mobile filled in; the user places the call.
 */
public class StaffDialClickListener implements View.OnClickListener {

    public final StaffAdapter adapter;
    public final Staff staff;

    public StaffDialClickListener(StaffAdapter adapter, Staff staff) {
        this.adapter = adapter;
        this.staff = staff;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(staff.getMobile())) return;
        // ACTION_DIAL only fills in the number, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + staff.getMobile()));
        adapter.context.startActivity(intent);
    }
}
