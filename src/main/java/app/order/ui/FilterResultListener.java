/*
 * Turns a confirmed search filter into the query string of an OrderListFragment and reloads the
 * list. The query starts with the selected date and may add the staff id, the URL-encoded keyword
 * and the raw filter parameters. It is stored in extraParams before reload is called. Afterwards
 * the filter label and icon are recoloured to show whether filter parameters are set, and the
 * filter panel is hidden.
 */
package app.order.ui;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.dialog.OrderSearchPopup;
import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;

import java.net.URLEncoder;

public class FilterResultListener
  implements OrderSearchPopup.OnFilterConfirmListener
{
  public final OrderListFragment owner;
  
  public FilterResultListener(OrderListFragment o)
  {
    owner = o;
  }
  
  @Override
  public void onConfirm(String params)
  {
    if (owner == null) {
      // A null owner throws a NullPointerException at once.
      throw null;
    }
    try
    {
      String date = c.t.t.B(owner.selectedDate);
      String query = "date=" + date;
      // "Look me" also limits the query to the current staff id.
      if (owner.userSession.getLookMe() == 1)
      {
        String staffid = owner.userSession.getStaffId();
        query += "&cstaffid=" + staffid;
      }
      
      String keyword = owner.keywordEdit.getText().toString();
      if (!TextUtils.isEmpty(keyword))
      {
        // Encoding keeps spaces, ampersands and non-ASCII text from breaking the query. If
        // anything in this block throws, the reload is skipped but the recolouring and hiding
        // below still run.
        keyword = URLEncoder.encode(keyword, "UTF-8");
        query += "&keyword=" + keyword;
      }
      if (!TextUtils.isEmpty(params)) {
        // params is appended as given, with no encoding. For example, a keyword "a b" and params
        // "state=2" give date=X&keyword=a+b&state=2, where X is the date value.
        query = query + "&" + params;
      }
      owner.extraParams = query;
      owner.reload();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // The colour depends only on params, so a keyword on its own leaves the filter shown in the
    // inactive colours.
    if (!TextUtils.isEmpty(params))
    {
      owner.filterText.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.main));
      owner.filterIcon.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.main));
    }
    else
    {
      owner.filterText.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_333));
      owner.filterIcon.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_666));
    }
    owner.hideFilterPanel();
  }
}
