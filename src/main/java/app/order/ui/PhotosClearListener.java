/*
 * Empties the job text field of the held PhotosOrderEditActivity each time the view this listener
 * is attached to is clicked.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.PhotosOrderEditActivity;

public class PhotosClearListener
  implements View.OnClickListener
{
  public final PhotosOrderEditActivity activity;
  
  public PhotosClearListener(PhotosOrderEditActivity a)
  {
    activity = a;
  }
  
  @Override
  public void onClick(View v)
  {
    activity.jobEdit.setText("");
  }
}
