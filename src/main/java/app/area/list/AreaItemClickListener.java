/*
 * Row click listener for areas; its constructor keeps nothing and onClick performs no action.
 */
package app.area.list;

import android.view.View;

public class AreaItemClickListener implements View.OnClickListener{

    public AreaItemClickListener(AreaAdapter adapter){

    }

    @Override
    public void onClick(View view) {
    }
}
