/*
 * Handles a click on the company info screen by showing the beta string as a short toast. It does
 * this only when the loaded laowu record exists and its state is 1. Otherwise the click does
 * nothing.
 */
package app.company.listener;

import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.company.CompanyInfoActivity;

import app.util.ToastUtils;

public class CompanyBetaListener implements View.OnClickListener {
    public final CompanyInfoActivity activity;

    public CompanyBetaListener(CompanyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.laowu != null && activity.laowu.getState() == 1) {
            ToastUtils.showToast(activity, activity.getString(R.string.beta), Toast.LENGTH_SHORT);
        }
    }
}
