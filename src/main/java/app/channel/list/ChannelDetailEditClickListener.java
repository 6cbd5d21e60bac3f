/*
 * From the detail screen, opens ChannelEditActivity for the loaded channel and passes its id as
 * "channelid".
 */
package app.channel.list;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.channel.ChannelDetailActivity;
import com.galvabex.laowu.activity.channel.ChannelEditActivity;

// “更新频道“ 按钮被点击时间监听器
public class ChannelDetailEditClickListener implements View.OnClickListener {
    private final ChannelDetailActivity activity;

    public ChannelDetailEditClickListener(ChannelDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Until the detail load has set activity.channel, a tap does nothing, since there is no id
        // to pass.
        if(activity.channel ==null){
            return;
        }
        Intent intent= new Intent(activity, ChannelEditActivity.class);
        intent.putExtra("channelid", activity.channel.getChannelid());
        activity.startActivity(intent);
    }
}
