/*
 * A clickable span, drawn in a fixed color with no underline unless underlined is set, that
 * reports where it was tapped. On click it works out the span's on-screen rectangle from the
 * TextView's layout and passes it to the listener. When the span wraps onto a second line, the
 * rectangle covers only the part on the line with more screen room around it.
 */
package app.dialog;

import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class TermsClickSpan extends ClickableSpan {

    public OnSpanClickListener listener;

    public int spanColor;
    public boolean underlined = false;

    public TermsClickSpan(int color) {
        this.spanColor = color;
    }

    @Override
    public void onClick(View widget) {

        if (!(widget instanceof TextView)) {
            return;
        }

        TextView textView = (TextView) widget;
        Rect rect = new Rect();
        SpannableString spanString = (SpannableString) textView.getText();
        Layout layout = textView.getLayout();
        int start = spanString.getSpanStart(this);
        int end = spanString.getSpanEnd(this);
        double left = layout.getPrimaryHorizontal(start);
        double right = layout.getPrimaryHorizontal(end);
        int startLine = layout.getLineForOffset(start);
        int endLine = layout.getLineForOffset(end);
        boolean isOverFlow = startLine != endLine;
        layout.getLineBounds(startLine, rect);
        int[] location = new int[]{0, 0};
        textView.getLocationOnScreen(location);
        // Line bounds are in layout coordinates. Adding the view's screen top, subtracting the
        // scroll and adding the top padding turns them into screen y.
        location[1] -= textView.getScrollY();
        location[1] += textView.getCompoundPaddingTop();
        rect.top = rect.top + location[1];
        rect.bottom = rect.bottom + location[1];
        if (isOverFlow) {
            int height = textView.getResources().getDisplayMetrics().heightPixels;
            // Use whichever line has more room on screen
            if (rect.top > height - rect.bottom) {
                right = layout.getLineRight(startLine);
            } else {
                rect = new Rect();
                layout.getLineBounds(endLine, rect);
                rect.top = rect.top + location[1];
                rect.bottom = rect.bottom + location[1];
                left = layout.getLineLeft(endLine);
            }
        }
        // For example, left 40, right 200, view at x 10, left padding 16, no scroll and a line
        // left of 0 give a rectangle from 66 to 226.
        rect.left = (int) (left + location[0] + textView.getCompoundPaddingLeft() - textView.getScrollX() + rect.left);
        rect.right = (int) (rect.left + right - left);

        if (null != listener) {
            listener.onSpanClick(widget, rect);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(spanColor);
        ds.setUnderlineText(underlined);
    }

    public interface OnSpanClickListener {
        void onSpanClick(View widget, Rect rect);
    }
}
