/*
 * Turns each edit of the photo order search box into new list query parameters and reloads the
 * list. It also shows the clear button whenever the box has text.
 */
package app.order.ui;

import shared.helper.Helpers;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.net.URLEncoder;

public class SearchTextWatcher implements TextWatcher {

    private final PhotosOrderListFragment fragment;

    public SearchTextWatcher(PhotosOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s) && Helpers.textLength(s) == 0) {
            fragment.deleteView.setVisibility(View.GONE);
        } else {
            fragment.deleteView.setVisibility(View.VISIBLE);
        }
        // Whitespace-only input shows the clear button but trims to an empty keyword, leaving only
        // the date parameter.
        String keyword = s.toString().trim();
        try {
            String dateParam = "date=" + c.t.t.B(fragment.date);
            // Typing "red car" gives date=<formatted date>&keyword=red+car, because URLEncoder
            // turns spaces into plus signs.
            fragment.extraParams = !TextUtils.isEmpty(keyword)
                    ? dateParam + "&keyword=" + URLEncoder.encode(keyword, "UTF-8") : dateParam;
            fragment.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
