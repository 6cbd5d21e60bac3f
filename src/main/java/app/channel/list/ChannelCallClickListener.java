/*
 * When the mobile text is tapped, opens the dialer filled with the channel's mobile number; a null
 * or empty number does nothing.
 */
package app.channel.list;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.galvabex.laowu.model.Channel;

public class ChannelCallClickListener implements View.OnClickListener{
    private final ChannelAdapter adapter;
    private final Channel channel;

    public ChannelCallClickListener(ChannelAdapter adapter, Channel channel){
        this.adapter = adapter;
        this.channel = channel;
    }

    @Override
    public void onClick(View view) {
        if(TextUtils.isEmpty(channel.getMobile()) == false){
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL only fills in the dialer and places no call; the URI is "tel:" followed
            // by the number exactly as stored, untrimmed.
            intent.setData(Uri.parse(new StringBuilder("tel:")
                    .append(channel.getMobile()).toString()));
            adapter.context.startActivity(intent);
        }
    }
}
