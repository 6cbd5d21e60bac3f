/*
 * On click, checks whether every row in the ReaderActivity's supplier suggestion popup contains
 * the typed supplier text. The result is passed as the last argument to updateSupplierSuggestions.
 */
package app.order.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.ReaderActivity;

public class ReaderSearchNextListener
  implements View.OnClickListener
{
  public final ReaderActivity activity;
  
  public ReaderSearchNextListener(ReaderActivity a)
  {
    activity = a;
  }
  
  @Override
  public void onClick(View v)
  {
    // true when there is no popup or some listed supplier does not contain the typed text
    boolean hasMismatch = true;
    if (activity.supplierSuggestPopup != null)
    {
      View contentView = activity.supplierSuggestPopup.getContentView();
      final LinearLayout layout_result = (LinearLayout)contentView.findViewById(R.id.layout_result);
      hasMismatch = false;
      for (int i = 0; i < layout_result.getChildCount(); i++)
      {
        View itemView = layout_result.getChildAt(i);
        TextView nameView = (TextView)itemView.findViewById(R.id.name);
        String suppliername = nameView.getText().toString();
        // The loop stops at the first row that does not contain the text. An empty field or a
        // popup with no rows leaves the flag false. For example, typing "ab" with rows "abc" and
        // "xyz" gives true.
        if (!suppliername.contains(activity.supplierEdit.getText().toString()))
        {
          hasMismatch = true;
          break;
        }
      }
    }
    ReaderActivity.updateSupplierSuggestions(activity, false, hasMismatch);
  }
}
