package app.order.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.activity.order.ChannelSetActivity;

import app.util.ToastUtils;
import c.t.t;

/**
 * Entry point for the channel assignment module.  Only users whose role is
 * 0 or 1 may open it.  Otherwise a toast informs them and no further action
 * is taken.
 */
public class ChannelSetEntryClickListener implements View.OnClickListener
{
    public final OrderListFragment host;

    public ChannelSetEntryClickListener(OrderListFragment host)
    {
        this.host = host;
    }

    @Override
    public void onClick(View view)
    {
        int userRole = t.T(host.getActivity());
        // Only roles 0 and 1 may open channel assignment. Other roles get a toast, and nothing is
        // started.
        if (userRole == 0 || userRole == 1)
        {
            Intent intent = new Intent(host.getActivity(), ChannelSetActivity.class);
            host.startActivity(intent);
        }
        else
        {
            ToastUtils.showToast(host.getActivity(), "普通用户无法录入", Toast.LENGTH_SHORT);
        }
    }
}
