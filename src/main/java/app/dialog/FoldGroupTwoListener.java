/*
 * Fold toggle for the owner's supplierLayout: children beyond the first four are shown or hidden
 * together, and supplierFoldLayout's label and arrow record which way it last went.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.IconTextView;

public class FoldGroupTwoListener implements View.OnClickListener {

    public final OrderSearchPopup owner;

    public FoldGroupTwoListener(final OrderSearchPopup owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        int childCount = this.owner.supplierLayout.getChildCount();
        // No child past index 3 exists when there are four or fewer, so there is nothing to fold.
        if (childCount <= 4) {

            return;
        }

        TextView foldTextView = (TextView)this.owner.supplierFoldLayout.getChildAt(0);
        IconTextView arrow = (IconTextView)this.owner.supplierFoldLayout.getChildAt(1);

        if (TextUtils.equals(foldTextView.getText().toString(), this.owner.context.getString(R.string.unfold))) {

            for (int i = 4; i < childCount; i++) {

                View child = this.owner.supplierLayout.getChildAt(i);
                child.setVisibility(View.VISIBLE);
            }

            foldTextView.setText(this.owner.context.getString(R.string.fold));
            arrow.setRotation(270);

        } else {

            // Any label other than unfold, including fold, takes this branch: children 4 onward
            // become GONE so they take no space, and the unfold label and 90-degree arrow are
            // restored.
            for (int i = 4; i < childCount; i++) {

                View child = this.owner.supplierLayout.getChildAt(i);
                child.setVisibility(View.GONE);
            }

            foldTextView.setText(this.owner.context.getString(R.string.unfold));
            arrow.setRotation(90);
        }
    }
}
