/*
 * Empties RemindsActivity's keywordEdit on click; because setText notifies the field's
 * TextWatchers, any watcher attached there also reacts to the cleared text.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.RemindsActivity;

// 搜索框清除按钮 (RemindsActivity)
public class RemindsClearClick implements View.OnClickListener {
    public final RemindsActivity activity;

    public RemindsClearClick(RemindsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.keywordEdit.setText("");
    }
}
