/*
 * Keeps the ReaderActivity's job delete button visible only while the watched text is non-empty.
 * While watchEnabled is true, it also refreshes job suggestions on every change, with the last
 * argument fixed at true.
 */
package app.order.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.order.ReaderActivity;

public class ReaderSearchWatcher
  implements TextWatcher
{
  public final ReaderActivity activity;
  
  public ReaderSearchWatcher(ReaderActivity a)
  {
    activity = a;
  }
  
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    if (TextUtils.isEmpty(s)) {
      activity.jobDeleteButton.setVisibility(View.GONE);
    } else {
      activity.jobDeleteButton.setVisibility(View.VISIBLE);
    }
    // With watchEnabled false the text can change without a suggestion request, but the button
    // visibility is still updated above.
    if (activity.watchEnabled) {
      ReaderActivity.updateJobSuggestions(activity, false, true);
    }
  }
  
  @Override
  public void afterTextChanged(Editable s) {}
}
