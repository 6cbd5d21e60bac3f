package app.order.ui;

import shared.helper.Helpers;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.order.RemindActivity;

/**
 * 关键字搜索输入框文字改变事件处理类
 */
public class RemindSearchWatcher implements TextWatcher {
    /** 活动类 */
    public final RemindActivity activity;

    public RemindSearchWatcher(RemindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s,
                              int start, int before, int count) {

        // Because this uses AND rather than OR, the button hides only when the text is empty.
        // Helpers.textLength is consulted just for empty input.
        if (TextUtils.isEmpty(s)
                && Helpers.textLength(s) == 0) {
            activity.clearButton.setVisibility(View.GONE);
        } else {
            activity.clearButton.setVisibility(View.VISIBLE);
        }

        // Each keystroke reapplies the keyword trimmed, so "  abc " filters as "abc".
        RemindActivity.applySearchKeyword(activity,
                s.toString().trim());
    }

    @Override
    public void beforeTextChanged(CharSequence s,
                                  int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
