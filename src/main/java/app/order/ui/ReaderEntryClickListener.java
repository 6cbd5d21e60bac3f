/*
 * Gates opening ReaderActivity from the order list fragment. The check uses the int that t.T
 * returns for the host's activity, and the activity is started through the fragment.
 */
package app.order.ui;

import c.t.t;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.activity.order.ReaderActivity;

import app.util.ToastUtils;

/**
 * Opens the reader for users whose role is 0 or 1; other users only get
 * a toast message.
 */
public class ReaderEntryClickListener implements View.OnClickListener
{
    public final OrderListFragment host;

    public ReaderEntryClickListener(OrderListFragment host)
    {
        this.host = host;
    }

    @Override
    public void onClick(View view)
    {
        int userRole = t.T(host.getActivity());
        // Only 0 and 1 start ReaderActivity. Any other value produces just the short toast and
        // nothing else.
        if (userRole == 0 || userRole == 1)
        {
            Intent intent = new Intent(host.getActivity(), ReaderActivity.class);
            host.startActivity(intent);
        }
        else
        {
            ToastUtils.showToast(host.getActivity(), "普通用户无法录入", Toast.LENGTH_SHORT);
        }
    }
}
