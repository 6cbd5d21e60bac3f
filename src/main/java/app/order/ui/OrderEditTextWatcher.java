/*
 * Watches the job input on the order edit screen. It shows the delete icon only while the field
 * has text, and it calls refreshJobSuggest while the activity's suppressTextWatch flag is true.
 */
package app.order.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.order.OrderEditActivity;

/*
 * 个人添加工单的工种输入框的文本被修改后的事件处理
 */
public class OrderEditTextWatcher implements TextWatcher {
    public final OrderEditActivity activity;
    public OrderEditTextWatcher(OrderEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every edit, including setText("") from the clear button, so the icon hides
        // as soon as the field is emptied.
        if(TextUtils.isEmpty(s)) {
            activity.jobDeleteIcon.setVisibility(View.GONE);
        } else {
            activity.jobDeleteIcon.setVisibility(View.VISIBLE);
        }
        // With the flag false, an edit only changes the icon's visibility; with it true,
        // refreshJobSuggest is called with false and true.
        if(activity.suppressTextWatch) {
            OrderEditActivity.refreshJobSuggest(activity, false, true);
        }
    }
    @Override
    public void afterTextChanged(Editable s) {}
}
