/*
 * Runs a live search for the job list. Each text change updates whether the clear button is
 * visible, rebuilds holder.extraParams from the date and the trimmed keyword, and calls refresh.
 */
package app.job.ui;

import shared.helper.Helpers;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;


import java.net.URLEncoder;

public class JobSearchWatcher implements TextWatcher {
    public final JobListFragment holder;

    public JobSearchWatcher(JobListFragment holder) {
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int i1, int i2) {
        if (!TextUtils.isEmpty(text) || Helpers.textLength(text) != 0) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        String keyword = text.toString().trim();
        try {
            String query = "date=" + c.t.t.B(holder.currentDate);
            // Example: the keyword " a b " is trimmed to "a b" and encoded as "a+b", so the query
            // is "date=" plus c.t.t.B(currentDate), followed by "&keyword=a+b". A blank or
            // whitespace-only keyword keeps only the date part.
            holder.extraParams = !TextUtils.isEmpty(keyword) ? query + "&keyword=" + URLEncoder.encode(keyword, "UTF-8") : query;
            holder.refresh();
        } catch (Exception e) {
            // If encoding throws, the assignment and the refresh are both skipped, so extraParams
            // keeps its previous value.
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
