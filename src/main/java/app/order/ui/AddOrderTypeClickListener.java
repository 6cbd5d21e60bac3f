/*
 * Opens a popup of entry modes for ReaderActivity, placed just above the activity's otherLayout.
 * The popup is inflated once, stored in activity.extraPopup and reused on later clicks, so its
 * three option rows keep the listeners wired when it was built. Each click first closes the
 * activity's other popups, then sets row visibility from activity.addType, then positions and
 * shows the window.
 */
package app.order.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.ReaderActivity;

public class AddOrderTypeClickListener implements View.OnClickListener {
  public final ReaderActivity activity;

  public AddOrderTypeClickListener(ReaderActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // The window is built only on the first click; later clicks reuse the cached window and only
    // repeat the visibility and positioning steps below.
    if (activity.extraPopup == null) {
      View root = LayoutInflater.from(activity).inflate(R.layout.popup_order_add_type,null);
      LinearLayout nfcLayout = root.findViewById(R.id.layout_nfc);
      LinearLayout handLayout = root.findViewById(R.id.layout_hand);
      LinearLayout photoLayout = root.findViewById(R.id.layout_photo);

      nfcLayout.setOnClickListener(new ReaderCloseListener(activity));
      handLayout.setOnClickListener(new ReaderHandModeListener(activity));
      photoLayout.setOnClickListener(new ReaderPhotoModeListener(activity));

      int width = c.t.t.dpToPx(activity, 150.0F);
      // The true argument makes the window focusable; with a non-null background and outside touch
      // enabled, a tap outside it dismisses it.
      activity.extraPopup = new PopupWindow(root, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
      activity.extraPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      activity.extraPopup.setFocusable(true);
      activity.extraPopup.setOutsideTouchable(true);
      activity.extraPopup.setTouchable(true);
      activity.extraPopup.setContentView(root);
    }

    // The activity's other popups are closed first so that only one is open at a time.
    activity.dismissJobPopups();
    activity.dismissFeedescPopup();
    activity.dismissSupplierPopups();
    activity.dismissChannelPopups();

    View root = activity.extraPopup.getContentView();
    LinearLayout nfcLayout = root.findViewById(R.id.layout_nfc);
    LinearLayout handLayout = root.findViewById(R.id.layout_hand);
    LinearLayout photoLayout = root.findViewById(R.id.layout_photo);

    // The row for the mode already in use is hidden. An addType other than "nfc", "hand" or
    // "photo", including null, leaves the visibilities from the previous click unchanged.
    if (TextUtils.equals(activity.addType, "nfc")) {
      nfcLayout.setVisibility(View.GONE);
      handLayout.setVisibility(View.VISIBLE);
      photoLayout.setVisibility(View.VISIBLE);
    }
    else if (TextUtils.equals(activity.addType, "hand")) {
      nfcLayout.setVisibility(View.VISIBLE);
      handLayout.setVisibility(View.GONE);
      photoLayout.setVisibility(View.VISIBLE);
    }
    else if (TextUtils.equals(activity.addType, "photo")) {
      nfcLayout.setVisibility(View.VISIBLE);
      handLayout.setVisibility(View.VISIBLE);
      photoLayout.setVisibility(View.GONE);
    }

    photoLayout.setVisibility(View.GONE);
    int[] pos = new int[2];
    activity.otherLayout.getLocationOnScreen(pos);
    // The window's top-left corner goes at otherLayout's screen x, with its screen y lifted by
    // this many pixels.
    int reduce = c.t.t.dpToPx(activity, 45.0F);
    activity.extraPopup.showAtLocation(activity.otherLayout, Gravity.NO_GRAVITY, pos[0], pos[1] - reduce);
  }
}
