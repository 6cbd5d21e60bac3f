/*
 * Opens a TipPopup with the child_tip text when a TermsClickSpan is clicked. The popup is centred
 * above the clicked text, kept inside the screen width, and moved below the text when there is no
 * room above.
 */
package app.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import com.galvabex.laowu.R;

import app.dialog.TermsClickSpan;
import app.dialog.TipPopup;

public final class TipPopupListener implements TermsClickSpan.OnSpanClickListener {
    public final Context context;

    public TipPopupListener(Context context){
        this.context = context;
    }
    /**
     * 在点击位置附近显示提示框
     */
    @Override
    public void onSpanClick(View view, Rect clickBounds) {
        TipPopup p = new TipPopup(context,context.getString(R.string.child_tip));
        DisplayMetrics dm = view.getContext().getResources().getDisplayMetrics();
        // density is cast to int before the multiplication, so a density of 2.75 gives 2*3 = 6
        // pixels rather than 8.
        final int padding = (int) dm.density * 3;

        // Uses the content view's measured size, which stays 0 unless TipPopup has measured the
        // view.
        int width = p.getContentView().getMeasuredWidth();
        int height = p.getContentView().getMeasuredHeight();
        // Centres the popup on the click; for example, bounds 100 to 300 with a width of 150 give
        // x = 125.
        int x = (clickBounds.left + clickBounds.right - width) / 2;
        if (x < padding) {
            x = padding;
        }
        // Padding is also kept from the right edge. For example, on a 1080-pixel screen with width
        // 400, padding 6 and x 700, right is 1106, which is over 1080, so x becomes 674.
        int right = x + padding + width;
        if (right > dm.widthPixels) {
            //偏移至刚好可以显示全部。
            x = dm.widthPixels - padding - width;
        }
        // Places the popup above the click with padding between them.
        int y = clickBounds.top - height - padding;
        if (y < padding) {
            //顶部显示不下，改为底部。
            y = clickBounds.bottom + padding;
        }
        p.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
    }
}
