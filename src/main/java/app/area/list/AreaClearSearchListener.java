/*
 * Empties the area list activity's keyword input on click; setting the text also notifies any
 * TextWatcher attached to that field.
 */
package app.area.list;

import android.view.View;

import com.galvabex.laowu.activity.area.AreaListActivity;

public class AreaClearSearchListener implements View.OnClickListener {
    private final AreaListActivity activity;

    public AreaClearSearchListener(AreaListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.keywordInput.setText("");
    }
}
