/*
 * Builds a title-less dialog with one centered text row per item, stacked in a LinearLayout. Each
 * row gets a MultiStateClickListener carrying its index, so a tap on row i requests state i when
 * listener is set. The dialog closes after any tap.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvabex.laowu.R;

import c.t.t;

public class SelectDialog extends Dialog {
    public String[] items;
    public SelectListener listener;

    public SelectDialog(Context context, String[] items) {
        super(context);
        this.items = items;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select, null);
        LinearLayout layoutTagList = (LinearLayout) view.findViewById(R.id.layout_item);
        // Removes any rows declared in the layout, so only the given items remain.
        layoutTagList.removeAllViews();


        for (int i = 0, len = items.length; i < len; i++) {
            TextView itemView = new TextView(getContext());
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            itemView.setText(items[i]);
            itemView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_666));
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackgroundResource(R.drawable.layer_bottom);

            int padding = t.dpToPx(getContext(), 20f);
            itemView.setPadding(0, padding, 0, padding);
            itemView.setOnClickListener(new MultiStateClickListener(this, i));

            // The last row replaces the layer_bottom background with plain white, so it looks
            // different from the rows above it.
            if (i == len - 1) {
                itemView.setBackgroundResource(R.color.white);
            }

            layoutTagList.addView(itemView);
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        super.setContentView(view);
    }

    public interface SelectListener {
    }
}
