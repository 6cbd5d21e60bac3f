/*
 * A popup that shows the given text and closes when the user touches outside it. Closing on an
 * outside touch needs both a background and outside-touchable mode.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvabex.laowu.R;

public class TipPopup extends PopupWindow {

    public String tipText;
    public TextView tipView;
    public Context context;

    public TipPopup(Context context, String text) {
        super(context);
        this.context = context;
        tipText = text;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_tip, null);
        tipView = view.findViewById(R.id.tip);

        // An empty ColorDrawable is transparent, so only the layout's own drawing shows.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setContentView(view);
        tipView.setText(tipText);
        View contentView = getContentView();
        // Measuring with no size limits stores the content's natural width and height, so
        // getMeasuredWidth and getMeasuredHeight have values before the popup is shown.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

}
