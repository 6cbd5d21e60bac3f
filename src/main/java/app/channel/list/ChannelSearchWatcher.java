/*
 * On each text change, updates the channel list's delete button and keyword from the search input.
 */
package app.channel.list;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galvabex.laowu.activity.channel.ChannelListActivity;

// 搜索
public class ChannelSearchWatcher implements TextWatcher {
    private final ChannelListActivity activity;

    public ChannelSearchWatcher(ChannelListActivity activity){
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        // The button is hidden only when the text is empty; whitespace-only text keeps it visible
        // even though the keyword below trims to an empty string.
        if(TextUtils.isEmpty(s) && s.toString().trim().length()==0){
            activity.deleteButton.setVisibility(View.GONE);
        }
        else{
            activity.deleteButton.setVisibility(View.VISIBLE);
        }

        // The keyword is trimmed before ChannelListActivity.setKeyword, so " li " is passed as
        // "li".
        String keyword = s.toString().trim();
        ChannelListActivity.setKeyword(activity, keyword);
    }

}
