/*
 * Reacts to each text change by showing the job delete button of a PhotosOrderEditActivity only
 * while the text is non-empty. Job suggestions are requested only while the activity's
 * ignoreTextChange flag is true, with the last argument fixed at true.
 */
package app.order.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.order.PhotosOrderEditActivity;

public class PhotosSearchWatcher
  implements TextWatcher
{
  public final PhotosOrderEditActivity activity;
  
  public PhotosSearchWatcher(PhotosOrderEditActivity a)
  {
    activity = a;
  }
  
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // isEmpty treats null and zero length alike, so clearing the field hides the button.
    if (TextUtils.isEmpty(s)) {
      activity.jobDeleteButton.setVisibility(View.GONE);
    } else {
      activity.jobDeleteButton.setVisibility(View.VISIBLE);
    }
    if (activity.ignoreTextChange) {
      PhotosOrderEditActivity.requestJobSuggest(activity, false, true);
    }
  }
  
  @Override
  public void afterTextChanged(Editable s) {}
}
