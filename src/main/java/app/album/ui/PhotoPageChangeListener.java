/*
 * Keeps the PhotoActivity header in step with the selected page. It shows a one-based counter and
 * the page's title, or hides the title when there is none. The page count is fixed when the
 * listener is built. The scroll callbacks do nothing.
 */
package app.album.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galvabex.laowu.activity.common.PhotoActivity;

public class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
    public final PhotoActivity activity;
    public final int pageCount;

    public PhotoPageChangeListener(PhotoActivity activity, int pageCount) {
        this.activity = activity;
        this.pageCount = pageCount;
    }

    @Override
    public void onPageSelected(int position) {
        // Position starts at zero, so the first of five pages reads 1/5.
        String orderText = String.valueOf(position + 1) + "/" + pageCount;
        activity.orderText.setText(orderText);

        // The titles list may be shorter than the number of pages or hold empty entries. In either
        // case the text is cleared and the title hidden, so the previous page's title does not
        // stay on screen.
        if(activity.titles.size() > position && !TextUtils.isEmpty(activity.titles.get(position))) {
            activity.titleText.setText(activity.titles.get(position));
            activity.titleText.setVisibility(View.VISIBLE);
        } else {
            activity.titleText.setText(null);
            activity.titleText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
