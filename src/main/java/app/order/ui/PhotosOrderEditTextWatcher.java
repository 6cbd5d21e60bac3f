/*
 * Watches the supplier field on the photo order edit screen. It shows supplierDeleteButton only
 * while there is text, and it asks for supplier suggestions while the activity's ignoreTextChange
 * flag is true.
 */
package app.order.ui;

import shared.helper.Helpers;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.order.PhotosOrderEditActivity;

public class PhotosOrderEditTextWatcher implements TextWatcher {
    public final PhotosOrderEditActivity activity;
    public PhotosOrderEditTextWatcher(PhotosOrderEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button is also hidden when Helpers.textLength reports zero for non-empty text.
        if (TextUtils.isEmpty(s) || Helpers.textLength(s) == 0) {
            activity.supplierDeleteButton.setVisibility(View.GONE);
        } else {
            activity.supplierDeleteButton.setVisibility(View.VISIBLE);
        }
        // requestSupplierSuggest is called with false and true only while ignoreTextChange is
        // true. With the flag false, an edit changes only the delete button's visibility.
        if (activity.ignoreTextChange) {
            PhotosOrderEditActivity.requestSupplierSuggest(activity, false, true);
        }
    }
    @Override
    public void afterTextChanged(Editable s) {}
}
