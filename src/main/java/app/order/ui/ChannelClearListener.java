/*
 * Clears the channel text field of the held ChannelSetActivity each time the view this listener is
 * attached to is clicked.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.ChannelSetActivity;

public class ChannelClearListener
  implements View.OnClickListener
{
  public final ChannelSetActivity activity;
  
  public ChannelClearListener(ChannelSetActivity a)
  {
    activity = a;
  }
  
  @Override
  public void onClick(View v)
  {
    activity.channelInput.setText("");
  }
}
