/*
 * Applies the same four-item fold toggle to the owner's channelLayout, reading the fold label and
 * arrow from the first two children of channelFoldLayout.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.IconTextView;

public class FoldGroupThreeListener implements View.OnClickListener {

    public final OrderSearchPopup owner;

    public FoldGroupThreeListener(final OrderSearchPopup owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        int childCount = this.owner.channelLayout.getChildCount();
        // With four or fewer children there is nothing past index 3 to hide, so the click returns
        // early.
        if (childCount <= 4) {

            return;
        }

        TextView foldTextView = (TextView)this.owner.channelFoldLayout.getChildAt(0);
        IconTextView arrow = (IconTextView)this.owner.channelFoldLayout.getChildAt(1);

        // The comparison with the unfold string decides the direction; e.g. with 6 children,
        // unfolding shows indices 4 and 5, sets the label to fold and turns the arrow to 270
        // degrees.
        if (TextUtils.equals(foldTextView.getText().toString(), this.owner.context.getString(R.string.unfold))) {

            for (int i = 4; i < childCount; i++) {

                View child = this.owner.channelLayout.getChildAt(i);
                child.setVisibility(View.VISIBLE);
            }

            foldTextView.setText(this.owner.context.getString(R.string.fold));
            arrow.setRotation(270);

        } else {

            for (int i = 4; i < childCount; i++) {

                View child = this.owner.channelLayout.getChildAt(i);
                child.setVisibility(View.GONE);
            }

            foldTextView.setText(this.owner.context.getString(R.string.unfold));
            arrow.setRotation(90);
        }
    }
}
