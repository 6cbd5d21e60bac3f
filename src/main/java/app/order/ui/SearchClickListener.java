/*
 * Opens the search screen from the photo order list when the search view is tapped; nothing from
 * the list, such as its date, is passed along.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.search.SearchActivity;

public class SearchClickListener implements View.OnClickListener {

    private final PhotosOrderListFragment fragment;

    public SearchClickListener(PhotosOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), SearchActivity.class);
        fragment.startActivity(intent);
    }
}
