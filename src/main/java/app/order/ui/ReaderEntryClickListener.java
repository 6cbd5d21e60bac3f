package app.order.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galvabex.laowu.activity.order.ReaderActivity;

import app.util.ToastUtils;
import core.util.AppUtils;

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
        int userRole = AppUtils.getUserRole(host.g());
        // Only roles 0 and 1 may open the reader.
        if (userRole == 0 || userRole == 1)
        {
            Intent intent = new Intent(host.g(), ReaderActivity.class);
            host.X(intent);
        }
        else
        {
            // Other roles get a toast, and nothing is started.
            ToastUtils.showToast(host.g(), "普通用户无法录入", Toast.LENGTH_SHORT);
        }
    }
}
