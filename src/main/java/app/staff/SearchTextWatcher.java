package app.staff;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.staff.StaffListActivity;

/**
 * Text change listener
 */
public class SearchTextWatcher implements TextWatcher {


    /**
     * SearchTextWatcher: re-filters the staff list on every text change and toggles the clear
     * button.
     */
    public final StaffListActivity activity;

    /**
     * Constructor
     * @param activity StaffListActivity
     */
    public SearchTextWatcher(StaffListActivity activity) {
        this.activity = activity;
    }

    /**
     * After text change
     *
     * @param s Editable
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * On before text change
     *
     * @param s CharSequence
     * @param start int
     * @param count int
     * @param after int
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * On text changed
     *
     * @param s CharSequence
     * @param start int
     * @param before int
     * @param count int
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The clear button is hidden only while the input is empty.
        if (TextUtils.isEmpty(s) && s.length() == 0) {
            this.activity.deleteButton.setVisibility(View.GONE);
        } else {
            this.activity.deleteButton.setVisibility(View.VISIBLE);
        }

        // The query is trimmed before applying, so input made only of spaces searches for the
        // empty string.
        StaffListActivity.applySearch(this.activity, s.toString().trim());

    }


}
