/*
 * Click handler for the job list's menu button, which shows a popup with copy and catalog entries.
 * The popup appears only when c.t.t.T returns 0 or 1; any other value gets no response. The popup
 * is built on the first click and stored in owner.menuPopup, where later clicks reuse it and
 * CopyJobListener dismisses it.
 */
package app.job.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galvabex.laowu.R;

import java.util.Objects;

public class JobMenuClickListener implements View.OnClickListener {
    public final JobListFragment owner;
    public JobMenuClickListener(JobListFragment owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        int userRole = c.t.t.T(owner.getActivity());
        // only roles 0 and 1 get the menu
        if (userRole == 0 || userRole == 1) {
            // Building the popup once keeps its entry listeners attached and avoids inflating the
            // layout on every click.
            if (owner.menuPopup == null) {
                LayoutInflater factory = LayoutInflater.from(owner.getActivity());
                View popupView = factory.inflate(R.layout.popup_job_index, null);
                LinearLayout copyButton = popupView.findViewById(R.id.layout_copy);
                copyButton.setOnClickListener(new CopyJobListener(owner));
                LinearLayout catalogButton = popupView.findViewById(R.id.layout_catalog);
                catalogButton.setOnClickListener(new CatalogOpenListener(owner));
                // Width is 150 converted by c.t.t.dpToPx against the context; requireNonNull throws
                // if the fragment has no context.
                int width = c.t.t.dpToPx(Objects.requireNonNull(owner.getActivity()), 150.0f);
                owner.menuPopup = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                // A background drawable, even a transparent one, together with setOutsideTouchable
                // lets a tap outside the popup dismiss it.
                owner.menuPopup.setBackgroundDrawable(new ColorDrawable(0));
                owner.menuPopup.setFocusable(true);
                owner.menuPopup.setOutsideTouchable(true);
                owner.menuPopup.setTouchable(true);
                owner.menuPopup.setContentView(popupView);
            }
            // show the menu to the left of and below the clicked view
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            PopupWindow menuPopup = owner.menuPopup;
            // x is the view's left edge minus the popup width and y is the view's bottom: for
            // example, a view at (900, 100), 48px high, with a 450px popup puts the popup's
            // top-left at (450, 148).
            menuPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - menuPopup.getWidth(), location[1] + v.getHeight());
        }
    }
}
