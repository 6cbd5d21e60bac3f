/*
 * Watches OrderEditActivity's channel input. After each change it shows the clear icon only when
 * the text has a non-blank character, and it calls refreshChannelSuggest while suppressTextWatch
 * is set.
 */
package app.order.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.order.OrderEditActivity;

public class OrderSearchTextWatcher implements TextWatcher {
  public final OrderEditActivity activity;

  public OrderSearchTextWatcher(OrderEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {
    // Whitespace-only text such as "  " trims to length 0, so the icon is hidden.
    if (!TextUtils.isEmpty(text) && text.toString().trim().length() != 0)
      activity.channelDeleteIcon.setVisibility(View.VISIBLE);
    else
      activity.channelDeleteIcon.setVisibility(View.GONE);

    // The suggestion refresh depends only on the flag, not on whether the text is blank.
    if (activity.suppressTextWatch)
      OrderEditActivity.refreshChannelSuggest(activity, false, true);
  }

  @Override
  public void afterTextChanged(Editable s) {

  }
}
