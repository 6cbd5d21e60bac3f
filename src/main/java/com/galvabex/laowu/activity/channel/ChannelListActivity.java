/*
 * Lists channels page by page, with search, a total count and live updates from the other channel
 * screens. It relies on fields and calls inherited from CompanyGuardActivity (url, pageSize,
 * queryParams, refreshList, loadFirstPage, recyclerView). It fills channels through onRefreshData
 * and onMoreDataLoaded and notifies the wrapping adapter item by item. setKeyword turns search
 * text into the query and reloads. A local receiver reloads on CHANNEL_ADD, swaps in the edited
 * item on CHANNEL_EDIT and drops the matching item on CHANNEL_DEL.
 */
package com.galvabex.laowu.activity.channel;

import shared.helper.Helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.Channel;
import com.galvabex.laowu.model.ChannelListRet;

import app.ui.CompanyGuardActivity;
import app.channel.list.ChannelAdapter;
import app.channel.list.ChannelClearSearchListener;
import app.channel.list.ChannelSearchWatcher;
import app.dialog.HeaderFooterAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ChannelListActivity extends CompanyGuardActivity {

    /**
     * Wraps the ChannelAdapter; all change notifications go to this wrapper, since it is what the
     * RecyclerView holds.
     */
    public HeaderFooterAdapter adapter;
    /**
     * Backing list handed to ChannelAdapter; every change made to it below is paired with a notify
     * on adapter.
     */
    public List<Channel> channels = new ArrayList<>();
    public EditText keywordEdit;
    public IconTextView deleteButton;
    public TextView numView;

    /**
     * Example: keyword a b becomes keyword=a+b, since URLEncoder writes a space as +. A null or
     * empty keyword clears the query, so refreshList loads the unfiltered list.
     */
    public static void setKeyword(ChannelListActivity activity, String keyword) {
        try {
            activity.queryParams = !TextUtils.isEmpty(keyword) ? "keyword=" + URLEncoder.encode(keyword, "UTF-8") : "";
            activity.refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_add);

        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText(this.getString(R.string.channel));

        MySwipeRefreshLayout swipeLayout = (MySwipeRefreshLayout) findViewById(R.id.swiperefresh);
        swipeLayout.setEmptyStr(this.getString(R.string.channel_list_empty));
        MyRecyclerView recyclerView = (MyRecyclerView) findViewById(R.id.recycler_list);
        ChannelAdapter channelAdapter = new ChannelAdapter(this, channels);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new HeaderFooterAdapter(this, channelAdapter);
        recyclerView.setAdapter(adapter);
        super.setupListeners(swipeLayout, recyclerView);

        url = "/channel/list.php";

        pageSize = 20;

        LinearLayout addLayout = (LinearLayout) findViewById(R.id.layout_add);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChannelListActivity.this, ChannelNewActivity.class);
                ChannelListActivity.this.startActivity(intent);
            }
        });

        keywordEdit = (EditText) findViewById(R.id.keyword);
        numView = (TextView) findViewById(R.id.num);
        deleteButton = (IconTextView) findViewById(R.id.delete);
        keywordEdit.setHint(this.getString(R.string.input_search_channel));
        keywordEdit.addTextChangedListener(new ChannelSearchWatcher(this));
        deleteButton.setOnClickListener(new ChannelClearSearchListener(this));

        loadFirstPage();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CHANNEL_ADD");
        intentFilter.addAction("CHANNEL_EDIT");
        intentFilter.addAction("CHANNEL_DEL");
        // Registered through the application context and unregistered through the same one in
        // onDestroy, so both calls reach the same manager.
        LocalBroadcastManager.getInstance(MyApplication.appContext).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(receiver);
    }

    @Override
    public void onMoreDataLoaded(String result) {
        // Appends a page after the current items and covers them with one range insert; for
        // example, 20 existing plus 20 new notifies 20 items starting at position 20.
        ChannelListRet ret = (ChannelListRet) Helpers.fromJsonString(result, ChannelListRet.class);
        int oldSize = channels.size();
        int addSize = ret.getChannelList().size();
        channels.addAll(ret.getChannelList());
        adapter.notifyItemRangeInserted(oldSize, addSize);
    }

    @Override
    public void onRefreshData(String result) {
        // Merges a fresh first page into the existing list in place, so the rows animate instead
        // of the whole list being rebuilt.
        ChannelListRet cRet = (ChannelListRet) Helpers.fromJsonString(result, ChannelListRet.class);
        //set num
        t.showTotal(numView, cRet.getTotal(), getString(R.string.unit1));
        List<Channel> newChannels = cRet.getChannelList();
        // Walks the new list by position: an index present in both lists is replaced only when
        // equals says the item differs, so unchanged rows are not redrawn, and an index past the
        // old end is appended.
        for (int i = 0; i < newChannels.size(); i++) {
            Channel newChannel = newChannels.get(i);
            if (i < channels.size()) {
                if (!channels.get(i).equals(newChannel)) {
                    channels.set(i, newChannel);
                    adapter.notifyItemChanged(i);
                }
            } else {
                channels.add(i, newChannel);
                adapter.notifyItemInserted(i);
            }
        }
        // Read after the loop, so it holds the larger of the old and new lengths.
        int oldSize = channels.size();
        int newSize = newChannels.size();
        if (oldSize > newSize) {
            // Trims the tail from the end backwards so each removed index is still valid. Example:
            // with 5 old rows and 3 new ones, rows 0 to 2 are replaced as needed, then row 4 and
            // then row 3 are removed.
            for (int i = oldSize - 1; i >= newSize; i--) {
                channels.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }
        recyclerView.scrollToPosition(0);
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            char c;
            // The action is first mapped to a code, and the code then picks the branch; unknown
            // actions map to 65535 and fall to default.
            switch (action) {
                case "CHANNEL_ADD":
                    c = 0;
                    break;
                case "CHANNEL_EDIT":
                    c = 1;
                    break;
                case "CHANNEL_DEL":
                    c = 2;
                    break;
                default:
                    c = 65535;
                    break;
            }
            switch (c) {
                case 0:
                    // A new channel's position is unknown here, so the whole list is reloaded.
                    ChannelListActivity.this.refreshList();
                    break;
                case 1:
                    // Finds the row by channel id and swaps in the broadcast copy, after copying
                    // that row's search string onto it; only the first match is replaced, and a
                    // missing extra changes nothing.
                    Channel channel = (Channel) intent.getSerializableExtra("channel");
                    if (channel != null) {
                        for (int i = 0; i < channels.size(); i++) {
                            if (channel.getChannelid().equals(channels.get(i).getChannelid())) {
                                channel.setSearchstr(channels.get(i).getSearchstr());
                                channels.set(i, channel);
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                    break;
                case 2:
                    // Removes only the first row with this id and then adjusts the count view by
                    // -1; an empty id, or an id not in the list, changes nothing.
                    String channelId = intent.getStringExtra("channelid");
                    if (!TextUtils.isEmpty(channelId)) {
                        for (int i = 0; i < channels.size(); i++) {
                            if (TextUtils.equals(channelId, channels.get(i).getChannelid())) {
                                channels.remove(i);
                                adapter.notifyItemRemoved(i);
                                t.addToCount(numView, -1);
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
