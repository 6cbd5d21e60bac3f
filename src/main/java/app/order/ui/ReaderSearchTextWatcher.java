package app.order.ui;

import c.t.t;

import shared.helper.Helpers;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.net.URLEncoder;


/**
 * 根据搜索条件刷新列表的文本监听器。同时控制清除按钮显示，并在输入变化时重新加载列表。
 * </p>
 * The query string is rebuilt from the selected date, the staff filter and
 * the keyword, and then the fragment's {@code refresh()} method is called.
 */
public class ReaderSearchTextWatcher implements TextWatcher
{
    public final OrderListFragment host;

    public ReaderSearchTextWatcher(OrderListFragment host)
    {
        this.host = host;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count)
    {
        // toggle clear icon visibility based on content
        if (TextUtils.isEmpty(charSequence) && Helpers.textLength(charSequence) == 0)
        {
            host.deleteIcon.setVisibility(View.GONE);
        }
        else
        {
            host.deleteIcon.setVisibility(View.VISIBLE);
        }
        // The keyword is trimmed, so whitespace-only input adds no keyword parameter.
        String keyword = charSequence.toString().trim();
        try
        {
            // The query always starts with the selected date. With "look me" chosen it is also
            // limited to the user's own staff id.
            String query = "date=" + t.B(host.selectedDate);
            if (host.userSession.getLookMe() == 1)
            {
                query = query + "&cstaffid=" + host.userSession.getStaffId();
            }
            // The keyword is URL-encoded as UTF-8. For example, "a b" is sent as "keyword=a+b".
            host.extraParams = !TextUtils.isEmpty(keyword) ? query + "&keyword=" + URLEncoder.encode(keyword, "UTF-8") : query;
            host.refresh();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
    {
    }
}
