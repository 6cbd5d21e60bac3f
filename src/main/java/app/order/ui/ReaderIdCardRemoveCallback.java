/*
 * Built per card with that card's row view and IDCardInfo, and run by a ConfirmDialog once the
 * user confirms. It changes only ReaderActivity's shared state: the card layout, the idCards map,
 * numView and, when the screen becomes empty, which of emptyView and scrollView is shown. The
 * confirm text passed in is not used.
 */
package app.order.ui;

import c.t.t;

import android.view.View;

import app.dialog.ConfirmDialog;

import com.galvabex.laowu.activity.order.ReaderActivity;
import com.galvabex.laowu.model.IDCardInfo;

// 确定删除所选身份证 (ReaderActivity)
public class ReaderIdCardRemoveCallback implements ConfirmDialog.ConfirmListener {
    public final ReaderActivity activity;
    public final View view;
    /**
     * Its idcardno must be the number the card was stored under, ignoring case.
     */
    public final IDCardInfo info;

    public ReaderIdCardRemoveCallback(ReaderActivity activity, View view, IDCardInfo info) {
        this.activity = activity;
        this.view = view;
        this.info = info;
    }

    @Override
    public void onConfirm(String confirmDesc) {
        // The card is removed from both the layout and the idCards map, and the count drops by
        // one.
        activity.idcardLayout.removeView(view);
        // The map is keyed by the upper-cased number (ReaderActivity.addIdCardView).
        activity.idCards.remove(info.getIdcardno().toUpperCase());
        // t.addToCount runs before the empty check, so when the count is blanked just after, the
        // blank text is what stays.
        t.addToCount(activity.numView, -1);
        // Once no cards remain the hint hides and the count is blanked. The empty view appears
        // only if there are no photos either.
        if (activity.idCards.isEmpty()) {
            activity.idcardListLayout.setVisibility(View.GONE);
            activity.numView.setText("");
            // Example: removing the last card while one photo remains hides the list and the count
            // but keeps the scroll view visible.
            if (activity.photos.size() == 0) {
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.scrollView.setVisibility(View.GONE);
            }
        }
    }
}
