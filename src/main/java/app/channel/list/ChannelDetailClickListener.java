/*
 * Opens ChannelDetailActivity for the tapped row and passes the channel id under the extra key
 * "channelid".
 */
package app.channel.list;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.channel.ChannelDetailActivity;
import com.galvabex.laowu.model.Channel;

public class ChannelDetailClickListener implements View.OnClickListener{
    private final ChannelAdapter adapter;
    private final Channel channel;

    public ChannelDetailClickListener(ChannelAdapter adapter, Channel channel){
        this.adapter = adapter;
        this.channel = channel;
    }

    @Override
    public void onClick(View view) {
        // The id comes from the model captured when the row was bound, so a recycled row opens the
        // channel it now shows.
        Intent intent = new Intent(adapter.context, ChannelDetailActivity.class);
        intent.putExtra("channelid", channel.getChannelid());
        adapter.context.startActivity(intent);
    }
}
