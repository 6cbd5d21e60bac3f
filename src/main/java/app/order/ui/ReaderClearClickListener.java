/*
 * Clears the job input on the reader screen by setting its text to empty, which Android reports to
 * that field's text watchers as an edit.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.activity.order.ReaderActivity;

/**
 * 职业信息清除按钮事件处理类
 */
public class ReaderClearClickListener implements View.OnClickListener {
    /** 活动 */
    public final ReaderActivity activity;

    public ReaderClearClickListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.jobEdit.setText("");
    }
}
