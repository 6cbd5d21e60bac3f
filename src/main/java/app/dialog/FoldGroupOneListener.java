/*
 * Toggles the owner popup's jobLayout between showing its first four children and showing all of
 * them, keeping the state in the label of jobFoldLayout's first child.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.IconTextView;

public class FoldGroupOneListener implements View.OnClickListener {

    public final OrderSearchPopup owner;

    public FoldGroupOneListener(OrderSearchPopup owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        int childCount = this.owner.jobLayout.getChildCount();
        // Four or fewer children are never hidden, so the click does nothing.
        if (childCount <= 4) {

            return;
        }

        TextView foldTextView = (TextView)this.owner.jobFoldLayout.getChildAt(0);
        IconTextView arrow = (IconTextView)this.owner.jobFoldLayout.getChildAt(1);

        // A label reading unfold means children from index 4 up are hidden: reveal them, set the
        // label to fold and turn the arrow to 270; otherwise hide them and go back to unfold at 90
        // degrees.
        if (TextUtils.equals(foldTextView.getText().toString(), this.owner.context.getString(R.string.unfold))) {

            for (int i = 4; i < childCount; i++) {

                View child = this.owner.jobLayout.getChildAt(i);
                child.setVisibility(View.VISIBLE);
            }

            foldTextView.setText(this.owner.context.getString(R.string.fold));
            arrow.setRotation(270);

        } else {

            for (int i = 4; i < childCount; i++) {

                View child = this.owner.jobLayout.getChildAt(i);
                child.setVisibility(View.GONE);
            }

            foldTextView.setText(this.owner.context.getString(R.string.unfold));
            arrow.setRotation(90);
        }
    }
}
