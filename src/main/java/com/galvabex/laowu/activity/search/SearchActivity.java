/*
 * Search screen that shows results of all types matching the keyword, next to a list of saved
 * keywords. getAssociateWords shows the loading state and requests matches; SearchHandler receives
 * the reply as what 1 and refills results in place for the result adapter. Saved keywords come
 * from the "search" UserPrefs store as one comma-separated string. A local broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, puts a chosen keyword into the input on
 * SEARCH_RECORD_SELECTED and reloads the history list on SEARCH_RECORD_SAVE.
 */
package com.galvabex.laowu.activity.search;

import c.t.t;

import shared.helper.Helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.SearchResultListRet;
import com.galvabex.laowu.model.SearchResultType;

import app.ui.BaseActivity;
import app.search.list.SearchActivityClearListener;
import app.search.list.SearchActivityHistoryClearListener;
import app.search.list.SearchActivityTextWatcher;
import app.search.list.SearchRecordAdapter;
import app.search.list.SearchResultTypeAdapter;
import app.util.NetworkClient;
import app.util.UserPrefs;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseActivity {
    public UserPrefs historyStore;
    /**
     * Replaced by loadHistory in onCreate just before historyAdapter is built; from then on the
     * adapter holds that instance.
     */
    public List<String> history = new ArrayList<String>();
    /**
     * Shared with resultAdapter; SearchHandler clears and refills it in place.
     */
    public List<SearchResultType> results = new ArrayList<SearchResultType>();

    public SearchHandler handler;

    public EditText keywordInput;
    public IconTextView deleteButton;
    public MySwipeRefreshLayout resultRefresh;

    public RelativeLayout tipLayout;
    public MyRecyclerView historyList;
    public SearchRecordAdapter historyAdapter;
    public MyRecyclerView resultList;
    public SearchResultTypeAdapter resultAdapter;

    /**
     * Holds the activity weakly, so a reply that arrives after the screen is gone is ignored.
     */
    public static class SearchHandler extends Handler {
        public final WeakReference<SearchActivity> activityRef;

        public SearchHandler(Looper looper, SearchActivity activity) {
            super(looper);
            activityRef = new WeakReference<SearchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SearchActivity activity = activityRef.get();
            if (activity == null) return;

            if(msg.what == 1) {
                String jsonStr = (String) msg.obj;

                // The loading view is cleared before the reply is checked, so an "error" reply
                // shows the previous results again.
                activity.resultRefresh.showContent();

                if (!TextUtils.equals(jsonStr, "error")) {
                    SearchResultListRet temp = (SearchResultListRet) Helpers.fromJsonString(jsonStr, SearchResultListRet.class);
                    activity.results.clear();
                    activity.results.addAll(temp.getSearchResultTypeList());
                    activity.resultAdapter.notifyDataSetChanged();
                    // An empty result list shows the search_result_empty text set in onCreate.
                    if (activity.results.size() == 0) {
                        activity.resultRefresh.showEmptyView();
                    } else {
                        activity.resultRefresh.showContent();
                    }
                }
            }
        }
    }

    public BroadcastReceiver recordReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "SEARCH_RECORD_SELECTED" : {
                        String record = intent.getStringExtra("record");
                        if (record != null) {
                            // setText fires the attached text watcher just as typing does, and the
                            // cursor is then placed after the last character.
                            keywordInput.setText(record);
                            keywordInput.setSelection(record.length());
                        }
                        break;
                    }
                    case "SEARCH_RECORD_SAVE" : {
                        // Refilled in place: the adapter holds this list instance.
                        history.clear();
                        history.addAll(loadHistory());
                        historyAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        historyStore = UserPrefs.getInstance(this, "search");

        handler = new SearchHandler(getMainLooper(), this);

        keywordInput = findViewById(R.id.keyword);
        deleteButton = findViewById(R.id.delete);
        tipLayout = findViewById(R.id.layout_tip);
        historyList = findViewById(R.id.record_list);
        historyList.setVisibility(View.VISIBLE);
        resultList = findViewById(R.id.recycler_list);

        keywordInput.addTextChangedListener(new SearchActivityTextWatcher(this));
        deleteButton.setOnClickListener(new SearchActivityClearListener(this));
        TextView clearView = findViewById(R.id.clear);
        clearView.setOnClickListener(new SearchActivityHistoryClearListener(this));

        resultRefresh = findViewById(R.id.swiperefresh);
        // Pull-to-refresh is switched off; this layout only switches between its loading, empty
        // and content states.
        resultRefresh.setEnabled(false);
        resultRefresh.setOnRefreshListener(null);
        resultRefresh.setEmptyStr(getString(R.string.search_result_empty));

        resultAdapter = new SearchResultTypeAdapter(this, results, keywordInput);
        // Orientation 1 is vertical, and the list is not reversed.
        resultList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        resultList.setAdapter(resultAdapter);

        // Must run before the adapter is built, because the adapter keeps this list instance.
        history = loadHistory();
        historyAdapter = new SearchRecordAdapter(this, history);
        historyList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        historyList.setAdapter(historyAdapter);

        TextView cancelView = findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("SEARCH_RECORD_SELECTED");
        filter.addAction("SEARCH_RECORD_SAVE");
        // Paired with the unregister in onDestroy, so the receiver only lives as long as the
        // screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(recordReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(recordReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getWindow();
        int statusBarColor = ContextCompat.getColor(this, R.color.white);
        // The status bar is set to white on every resume.
        window.setStatusBarColor(statusBarColor);
    }

    /**
     * Asks the server for the results of every type that match the keyword; the reply arrives at
     * the handler as what 1.
     */
    public final void getAssociateWords(String keyword) {
        resultRefresh.showLoadingView();
        try {
            // The keyword is URL-encoded, so "a b" is sent as "keyword=a+b".
            String query = "keyword=" + URLEncoder.encode(keyword, "UTF-8");
            NetworkClient.getInstance().sendGet(t.apiUrl("/search/associate.php", query), 1, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list each time; a missing or empty stored record gives an empty list. The
     * record "x,y," gives [x, y], because split drops trailing empty strings.
     */
    public final List<String> loadHistory() {
        String temp = historyStore.getRecord();
        List<String> result = new ArrayList<String>();
        if (!TextUtils.isEmpty(temp)) {
            result.addAll(Arrays.asList(temp.split(",")));
        }
        return result;
    }
}
