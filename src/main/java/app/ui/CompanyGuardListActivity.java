/*
 * Applies the same t.Z(userSession) gate to a PagedListActivity list. While the check is false,
 * the empty layout covers the list, and reload, loadMore and refresh return early.
 * Explicit-component intents are also swallowed with a toast. The empty view is inflated in
 * onCreate and inserted next to refreshLayout in onActivityCreated. onResume then decides which of
 * the two is visible, so those steps must run in that order. The no_company click handler picks
 * its toast from the session's laowu id and state, as in the activity-based gate.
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
import com.galvabex.laowu.activity.MyApplication;

import app.util.ToastUtils;

public class CompanyGuardListActivity extends PagedListActivity {

    public View emptyView;

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated from the application context with a null parent, so match-parent params are
        // applied by hand.
        emptyView = LayoutInflater.from(MyApplication.appContext).inflate(R.layout.empty_laowu, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(lp);
        TextView bindTV = (TextView) emptyView.findViewById(R.id.no_company);
        bindTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userSession.getLaowuId() == 0) {
                    ToastUtils.showToast(getActivity(), getString(R.string.no_company_tip2), Toast.LENGTH_LONG);
                } else if (userSession.getLaowuState() == 0) {
                    String tip = getString(R.string.no_company_tip3).replace("{company}", userSession.getLaowu());
                    ToastUtils.showToast(getActivity(), tip, Toast.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty view is VISIBLE only when the check failed on an earlier resume. Passing now
        // triggers one refresh before the swap below.
        if (t.Z(userSession) && emptyView.getVisibility() == View.VISIBLE) {
            refresh();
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

        // Implicit intents pass straight through; only intents with a component are checked.
        if (intent.getComponent() != null) {
            if (!t.Z(userSession)) {
                ToastUtils.showToast(getActivity(), this.getString(R.string.no_company_tip1), Toast.LENGTH_LONG);
                intent = null;
            }
        }
        if (intent == null) return;
        super.startActivity(intent);
    }

    @Override
    public void reload() {
        if (!t.Z(userSession)) return;
        super.reload();
    }

    /**
     * 加载更多
     */
    @Override
    public void loadMore() {
        if (!t.Z(userSession)) return;
        super.loadMore();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void refresh() {
        if (!t.Z(userSession)) return;
        super.refresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty view becomes a sibling of refreshLayout, so toggling their visibility swaps
        // them in place. Nothing is attached while refreshLayout has no parent.
        ViewGroup refreshView = (ViewGroup)refreshLayout.getParent();

        if(refreshView != null) {
            //need to add empty view
            if (refreshView.indexOfChild(emptyView) == -1) {
                refreshView.addView(emptyView);
                emptyView.setVisibility(View.GONE);
            }
        }
    }
}
