package app.staff;

import android.view.View;

import com.galvabex.laowu.activity.staff.StaffListActivity;

/**
 * Clear the search input
 */
public class ClearSearchClick implements View.OnClickListener{


    /**
     * ClearSearchClick: empties the search field; SearchTextWatcher then hides the clear button
     * and reapplies the empty search.
     */
    public final StaffListActivity activity;

    /**
     * Constructor
     * @param activity StaffListActivity
     */
    public ClearSearchClick(StaffListActivity activity) {
        this.activity = activity;
    }

    /**
     * Set the search input text to empty
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        this.activity.searchInput.setText("");
    }
}
