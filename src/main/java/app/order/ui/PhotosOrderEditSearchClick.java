/*
 * Checks whether every result row in the supplier popup still contains the text typed in
 * supplierEdit, and hands that answer to PhotosOrderEditActivity.requestSupplierSuggest with false
 * as its second argument, in the same way as OrderEditSearchClick.
 */
package app.order.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.PhotosOrderEditActivity;

public class PhotosOrderEditSearchClick implements View.OnClickListener {
    public final PhotosOrderEditActivity activity;

    public PhotosOrderEditSearchClick(PhotosOrderEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean emptyList = true;
        // No popup leaves emptyList true; a popup without rows leaves it false, because the loop
        // has nothing to test.
        if (activity.supplierListPopup != null) {
            LinearLayout layout = (LinearLayout) activity.supplierListPopup.getContentView().findViewById(R.id.layout_result);
            // true as soon as one entry does not contain the typed text
            emptyList = false;
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                TextView txtName = (TextView) child.findViewById(R.id.name);
                String value = txtName.getText().toString();
                // With supplierEdit holding "Ltd", rows "A Ltd" and "B Ltd" give false, while
                // adding a row "C Inc" gives true.
                if (!value.contains(activity.supplierEdit.getText().toString())) {
                    emptyList = true;
                    break;
                }
            }
        }
        PhotosOrderEditActivity.requestSupplierSuggest(activity, false, emptyList);
    }
}
