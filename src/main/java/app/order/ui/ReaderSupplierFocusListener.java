/*
 * Refreshes supplier suggestions on ReaderActivity each time the supplier field gains focus.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.ReaderActivity;

/**
 * Opens the supplier suggestions when the field gains focus; losing focus does nothing.
 */
public class ReaderSupplierFocusListener
  implements View.OnFocusChangeListener
{
  public final ReaderActivity activity;
  
  public ReaderSupplierFocusListener(ReaderActivity a)
  {
    activity = a;
  }
  
  @Override
  public void onFocusChange(View v, boolean hasFocus)
  {
    if (hasFocus) {
      // Both flags are true here, while the supplier text watcher passes false first.
      ReaderActivity.updateSupplierSuggestions(activity, true, true);
    }
  }
}
