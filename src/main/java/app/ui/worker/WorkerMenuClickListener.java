/*
 * Opens the worker detail menu as a drop-down under the tapped view. Only one of its two items is
 * visible, chosen from activity.isBlacklisted at the moment of the click. Each item gets its own
 * listener built on the same activity. The popup is stored in activity.popupWindow, which is the
 * field those listeners and the next click use to dismiss it.
 */
package app.ui.worker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.worker.WorkerInfoActivity;

import app.client.core.activity.worker.WorkerBlacklistAddClickListener;
import shared.helper.Helpers;

/**
 * 工人详情右上角菜单：弹出“加入黑名单”或“移出黑名单”（按工人当前是否在黑名单中）
 */
public class WorkerMenuClickListener implements View.OnClickListener {

    public final WorkerInfoActivity activity;

    public WorkerMenuClickListener(WorkerInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View anchor) {
        // Any earlier popup is closed before the field is replaced, so the field always refers to
        // the popup on screen and at most one menu is open.
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
        }
        View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_worker_menu, null);
        // The popup sizes itself to its content, and its last argument makes it focusable, so it
        // takes focus from the activity while it is shown.
        activity.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Helpers.setTransparentBackground(activity.popupWindow);

        TextView addView = popupView.findViewById(R.id.black_add);
        TextView cancelView = popupView.findViewById(R.id.black_cancel);
        // The two visibilities are always opposite, so the menu never offers both adding and
        // removing.
        addView.setVisibility(activity.isBlacklisted ? View.GONE : View.VISIBLE);
        cancelView.setVisibility(activity.isBlacklisted ? View.VISIBLE : View.GONE);

        // Both listeners close this menu first.
        addView.setOnClickListener(new WorkerBlacklistAddClickListener(activity));
        cancelView.setOnClickListener(new BlacklistRemoveClickListener(activity));
        activity.popupWindow.showAsDropDown(anchor);
    }
}
