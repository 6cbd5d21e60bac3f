/*
 * Hands the held ChannelSetActivity to its static showTipDialog on each click of the view this
 * listener is attached to.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.ChannelSetActivity;

public class ChannelSetClickListener
  implements View.OnClickListener
{
  public final ChannelSetActivity activity;
  
  public ChannelSetClickListener(ChannelSetActivity a)
  {
    activity = a;
  }
  
  @Override
  public void onClick(View v)
  {
    ChannelSetActivity.showTipDialog(activity);
  }
}
