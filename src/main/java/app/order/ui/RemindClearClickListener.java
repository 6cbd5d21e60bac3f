/*
 * Empties the keyword input on the remind screen when the clear button is clicked, which Android
 * reports to that field's text watchers as an edit.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.RemindActivity;

/**
 * 关键字搜索输入框清除按钮点击事件处理类
 */
public class RemindClearClickListener implements View.OnClickListener {
    /** 活动类 */
    public final RemindActivity activity;

    public RemindClearClickListener(RemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.keywordInput.setText("");
    }
}
