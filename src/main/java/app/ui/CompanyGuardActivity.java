/*
 * Gates a BaseListActivity list on t.Z(userSession). When that check is false, a full-screen empty
 * layout replaces refreshLayout. Loads and refreshes then return without work, and intents with an
 * explicit component are dropped with a toast. onCreate inflates the empty view and onResume
 * attaches it to the window content, so the view exists before the first resume. Tapping its
 * no_company text shows a toast chosen from the session's laowu id and state.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import c.t.t;

import com.galvabex.laowu.R;

import app.util.ToastUtils;

public class CompanyGuardActivity extends BaseListActivity {

    public View emptyView;

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the match-parent params are set by hand; it is not
        // attached until onResume.
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_laowu, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(lp);
        TextView bindTV = (TextView) emptyView.findViewById(R.id.no_company);
        bindTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id of 0 shows the first tip. Otherwise a state of 0 puts the company name
                // into the {company} placeholder. Any other state shows nothing.
                if (userSession.getLaowuId() == 0) {
                    ToastUtils.showToast(CompanyGuardActivity.this, getString(R.string.no_company_tip2), Toast.LENGTH_LONG);
                } else if (userSession.getLaowuState() == 0) {
                    String tip = getString(R.string.no_company_tip3).replace("{company}", userSession.getLaowu());
                    ToastUtils.showToast(CompanyGuardActivity.this, tip, Toast.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        ViewGroup contentView = (ViewGroup) decorView.findViewById(android.R.id.content);
        //need to add empty view
        if (contentView.indexOfChild(emptyView) == -1) {
            contentView.addView(emptyView);
            emptyView.setVisibility(View.GONE);
        }
        // VISIBLE here means the check failed on an earlier resume. If it passes now, the list is
        // refreshed once before the views are swapped.
        if (t.Z(userSession) && emptyView.getVisibility() == View.VISIBLE) {
            refreshList();
        }

        if (!t.Z(userSession)) {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.removeStateViews();
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void startActivity(Intent intent) {

        // Only intents naming an explicit component are blocked; implicit intents always reach
        // super.
        if (intent.getComponent() != null) {
            if (!t.Z(userSession)) {
                ToastUtils.showToast(this, this.getString(R.string.no_company_tip1), Toast.LENGTH_LONG);
                intent = null;
            }
        }
        if (intent == null) return;
        super.startActivity(intent);
    }

    @Override
    public void loadFirstPage() {
        if (!t.Z(userSession)) return;

        super.loadFirstPage();
    }

    @Override
    public void loadNextPage() {
        if (!t.Z(userSession)) return;

        super.loadNextPage();
    }

    @Override
    public void refreshList() {
        if (!t.Z(userSession)) return;

        super.refreshList();
    }

}
