/*
 * Starts SearchActivity on each click, using the fragment's host activity as the intent's context
 * and launching it through the fragment.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.search.SearchActivity;

public class SearchOpenListener
  implements View.OnClickListener
{
  public final OrderListFragment fragment;
  
  public SearchOpenListener(OrderListFragment f)
  {
    fragment = f;
  }
  
  @Override
  public void onClick(View v)
  {
    Intent intent = new Intent(fragment.getActivity(), SearchActivity.class);
    fragment.startActivity(intent);
  }
}
