/*
 * Pull-to-refresh handler for the channel detail screen: it calls activity.loadChannel unless
 * activity.loading shows a load is already running.
 */
package app.channel.list;

import com.galvabex.laowu.activity.channel.ChannelDetailActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


// 拉动刷新控件监听器
public class ChannelDetailBackListener implements SwipeRefreshLayout.OnRefreshListener{
    private final ChannelDetailActivity activity;

    public ChannelDetailBackListener(ChannelDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // 正在加载中，不能拉动刷新
        if(activity.loading){
            return;
        }

        // Skipping while loading means overlapping pulls do not start a second request.
        activity.loadChannel();
    }
}
