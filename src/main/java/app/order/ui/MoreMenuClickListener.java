/*
 * Shows the order list's overflow menu as a popup beside the tapped view. The popup is built on
 * the first click and cached in the fragment's popupWindow, with each menu row getting a listener
 * bound to the fragment. Later clicks only reposition and show the cached window.
 */
package app.order.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galvabex.laowu.R;
import shared.helper.Helpers;

import java.util.Objects;

public class MoreMenuClickListener
  implements View.OnClickListener
{
  public final OrderListFragment fragment;
  
  public MoreMenuClickListener(OrderListFragment f)
  {
    fragment = f;
  }
  
  @Override
  public void onClick(View v)
  {
    LayoutInflater inflater;
    View pupView;
    LinearLayout chooseExcelLayout;
    LinearLayout chooseLayout;
    LinearLayout chooseStatLayout;
    LinearLayout addOrderLayout;
    LinearLayout setChannelLayout;
    LinearLayout remindVipLayout;
    LinearLayout setBlacklistLayout;
    // Only the first click inflates the layout and wires the rows. The locals declared above are
    // used only inside this branch.
    if (fragment.popupWindow == null)
    {
      inflater = LayoutInflater.from(fragment.getActivity());
      pupView = inflater.inflate(R.layout.popup_order_index, null);
      
      chooseExcelLayout = (LinearLayout)pupView.findViewById(R.id.layout_excel);
      chooseExcelLayout.setOnClickListener(new DownloadClickListener(fragment));
      
      chooseLayout = (LinearLayout)pupView.findViewById(R.id.layout_multi);
      chooseLayout.setOnClickListener(new PopupConfirmListener(fragment));
      
      chooseStatLayout = (LinearLayout)pupView.findViewById(R.id.layout_stat);
      chooseStatLayout.setOnClickListener(new OrderStatOpenClickListener(fragment));
      
      addOrderLayout = (LinearLayout)pupView.findViewById(R.id.layout_order_add);
      addOrderLayout.setOnClickListener(new ReaderEntryClickListener2(fragment));
      
      setChannelLayout = (LinearLayout)pupView.findViewById(R.id.layout_channel);
      setChannelLayout.setOnClickListener(new ChannelSetOpenClickListener(fragment));
      
      remindVipLayout = (LinearLayout)pupView.findViewById(R.id.layout_remind);
      remindVipLayout.setOnClickListener(new RemindsVipClickListener(fragment));
      
      setBlacklistLayout = (LinearLayout)pupView.findViewById(R.id.layout_blacklist);
      setBlacklistLayout.setOnClickListener(new BlacklistOpenClickListener(fragment));
      
      // The width is 120 given to c.t.t.dpToPx; requireNonNull fails at once if the fragment is
      // detached.
      int popWidth = c.t.t.dpToPx(Objects.requireNonNull(fragment.getActivity()), 120.0F);
      // The popup is focusable, so a tap outside or back closes it.
      fragment.popupWindow = new PopupWindow(pupView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
      // Focus, outside touch and touch are set again after construction, and the content view is
      // set to the same view already passed to the constructor.
      Helpers.setTransparentBackground(fragment.popupWindow);
      fragment.popupWindow.setFocusable(true);
      fragment.popupWindow.setOutsideTouchable(true);
      fragment.popupWindow.setTouchable(true);
      fragment.popupWindow.setContentView(pupView);
    }
    int[] xy = new int[2];
    v.getLocationOnScreen(xy);
    // getWidth returns the width given to the constructor, so the popup's right edge lines up with
    // the anchor's left edge. For example, an anchor at x 900 with a popup width of 300 puts the
    // popup at x 600.
    int xCoordinate = xy[0] - fragment.popupWindow.getWidth();
    int yCoordinate = xy[1];
    // With no gravity the offsets are plain screen coordinates, so the popup's top sits at the
    // anchor's bottom edge.
    fragment.popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, xCoordinate, yCoordinate + v.getHeight());
  }
}
