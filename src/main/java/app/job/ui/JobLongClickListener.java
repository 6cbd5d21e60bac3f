/*
 * Shows a job row's action menu on long press, at the touch position that TouchPositionListener
 * stored in the adapter's selectedIndex and pageSize. The menu is skipped when either value is -1,
 * which that listener sets once the finger moves more than 5 pixels. Before showing, it stores the
 * pressed job and holder in the adapter, where the delete, copy, edit and detail listeners read
 * them.
 */
package app.job.ui;

import c.t.t;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Job;


public class JobLongClickListener implements View.OnLongClickListener {
    private final JobListAdapter controller;
    private final Job job;
    private final JobListAdapter.JobViewHolder holder;

    public JobLongClickListener(JobListAdapter controller, Job job, JobListAdapter.JobViewHolder holder) {
        this.controller = controller;
        this.job = job;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (controller.selectedIndex != -1 && controller.pageSize != -1) {
            LinearLayout deleteLayout;
            LinearLayout copyLayout;
            LinearLayout editLayout;
            LinearLayout detailLayout;

            controller.job = job;
            controller.holder = holder;
            // The popup is built once per adapter and reused. Its four entry listeners read the
            // adapter's current job, so only job and holder need updating on each press. It is 150
            // dp wide, focusable, closes on outside touches and has a transparent background.
            if (controller.popupWindow == null) {
                View contentView = LayoutInflater.from(controller.context).inflate(R.layout.popup_menu4, null);
                deleteLayout = contentView.findViewById(R.id.layout_del);
                copyLayout = contentView.findViewById(R.id.layout_copy);
                editLayout = contentView.findViewById(R.id.layout_edit);
                detailLayout = contentView.findViewById(R.id.layout_detail);
                deleteLayout.setOnClickListener(new DeleteMenuClickListener(controller));
                copyLayout.setOnClickListener(new CopyMenuClickListener(controller));
                editLayout.setOnClickListener(new OpenJobEditListener(controller));
                detailLayout.setOnClickListener(new OpenJobDetailListener(controller));
                int windowWidth =  t.dpToPx(controller.context, 150f);
                controller.popupWindow = new PopupWindow(contentView, windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                controller.popupWindow.setOnDismissListener(new PopupDismissListener(controller));
                controller.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
                controller.popupWindow.setFocusable(true);
                controller.popupWindow.setOutsideTouchable(true);
                controller.popupWindow.setTouchable(true);
                controller.popupWindow.setContentView(contentView);
            }

            // Marks the pressed row with a highlight background before the popup is shown at the
            // stored position.
            controller.holder.itemView.setBackgroundResource(R.drawable.shape_eee_rect);
            t.showPopupAt(controller.popupWindow, v, controller.selectedIndex, controller.pageSize);
        }

        // Always returns true, so the long press counts as handled even when the menu was skipped.
        return true;
    }
}
