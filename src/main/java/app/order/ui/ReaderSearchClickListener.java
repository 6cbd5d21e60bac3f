/*
 * On click, checks whether every row in the ReaderActivity's job suggestion popup contains the
 * typed job text. The result is passed as the last argument to updateJobSuggestions.
 */
package app.order.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.ReaderActivity;

public class ReaderSearchClickListener
  implements View.OnClickListener
{
  public final ReaderActivity activity;
  
  public ReaderSearchClickListener(ReaderActivity a)
  {
    activity = a;
  }
  
  @Override
  public void onClick(View v)
  {
    // true when there is no popup or some listed job does not contain the typed text
    boolean hasMismatch = true;
    if (activity.jobSuggestPopup != null)
    {
      View contentView = activity.jobSuggestPopup.getContentView();
      final LinearLayout layout_result = (LinearLayout)contentView.findViewById(R.id.layout_result);
      hasMismatch = false;
      for (int i = 0; i < layout_result.getChildCount(); i++)
      {
        View itemView = layout_result.getChildAt(i);
        TextView nameView = (TextView)itemView.findViewById(R.id.name);
        String jobvalue = nameView.getText().toString();
        // An empty field matches every row, since contains("") is true, and a popup with no rows
        // leaves the flag false. For example, typing "cook" with rows "cook A" and "driver" gives
        // true.
        if (!jobvalue.contains(activity.jobEdit.getText().toString()))
        {
          hasMismatch = true;
          break;
        }
      }
    }
    ReaderActivity.updateJobSuggestions(activity, false, hasMismatch);
  }
}
