/*
 * Searches within a single result type, reusing the activity_search layout with the history tip
 * hidden. onCreate reads the type id, type name and starting keyword from the Intent. It adds the
 * type name to the input hint and puts the keyword into the input after the text watcher is
 * attached. getAssociateWords sends the keyword with the type id, and SearchMoreHandler puts the
 * reply into results the same way the main search screen does. The screen keeps no search history
 * and registers no receiver.
 */
package com.galvabex.laowu.activity.search;

import c.t.t;

import shared.helper.Helpers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.SearchResultListRet;
import com.galvabex.laowu.model.SearchResultType;

import app.ui.BaseActivity;
import app.search.list.SearchMoreClearListener;
import app.search.list.SearchMoreTextWatcher;
import app.search.list.SearchResultSimpleAdapter;
import app.util.NetworkClient;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchMoreActivity extends BaseActivity {
    public List<SearchResultType> results = new ArrayList<SearchResultType>();
    public String typeName;

    /**
     * Target for getAssociateWords replies, delivered with what 1.
     */
    public SearchMoreHandler handler;

    public EditText keywordInput;
    public IconTextView deleteButton;
    public MySwipeRefreshLayout resultRefresh;
    public SearchResultSimpleAdapter resultAdapter;

    /**
     * Set to -1 when the Intent has no "type" extra, and then sent as type=-1.
     */
    public int searchType;

    /**
     * Holds the activity weakly, so a reply that arrives after the screen is closed is dropped.
     */
    public static class SearchMoreHandler extends Handler {
        public final WeakReference<SearchMoreActivity> activityRef;

        public SearchMoreHandler(Looper looper, SearchMoreActivity activity) {
            super(looper);
            activityRef = new WeakReference<SearchMoreActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SearchMoreActivity activity = activityRef.get();
            if (activity == null) return;

            if(msg.what == 1) {
                String jsonStr = (String) msg.obj;

                // Cleared before the check, so an "error" reply leaves the earlier results on
                // screen.
                activity.resultRefresh.showContent();

                if (!TextUtils.equals(jsonStr, "error")) {
                    SearchResultListRet temp = (SearchResultListRet) Helpers.fromJsonString(jsonStr, SearchResultListRet.class);
                    activity.results.clear();
                    activity.results.addAll(temp.getSearchResultTypeList());
                    activity.resultAdapter.notifyDataSetChanged();
                    if (activity.results.size() == 0) {
                        activity.resultRefresh.showEmptyView();
                    } else {
                        activity.resultRefresh.showContent();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        handler = new SearchMoreHandler(getMainLooper(), this);

        searchType = getIntent().getIntExtra("type", -1);
        typeName = getIntent().getStringExtra("typestr");

        keywordInput = findViewById(R.id.keyword);
        String hintStr = getString(R.string.search) + typeName;
        keywordInput.setHint(hintStr);
        deleteButton = findViewById(R.id.delete);
        RelativeLayout tipLayout = findViewById(R.id.layout_tip);
        // The shared layout's history area is hidden, because this screen keeps no saved keywords.
        tipLayout.setVisibility(View.GONE);

        keywordInput.addTextChangedListener(new SearchMoreTextWatcher(this));
        deleteButton.setOnClickListener(new SearchMoreClearListener(this));

        resultRefresh = findViewById(R.id.swiperefresh);
        // Pull-to-refresh is off; the layout only switches between its loading, empty and content
        // states.
        resultRefresh.setEnabled(false);
        resultRefresh.setOnRefreshListener(null);
        resultRefresh.setEmptyStr(getString(R.string.search_result_empty));
        MyRecyclerView resultList = findViewById(R.id.recycler_list);

        resultAdapter = new SearchResultSimpleAdapter(this, results, keywordInput);
        resultList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        resultList.setAdapter(resultAdapter);

        String keyword = getIntent().getStringExtra("keyword");
        // The watcher is attached before this call, so the starting keyword goes through the same
        // path as typed text. A null keyword leaves the input empty, and the guard then skips
        // setting the cursor.
        keywordInput.setText(keyword);
        if (keyword != null) {
            keywordInput.setSelection(keyword.length());
        }

        TextView cancelView = findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Asks the server for the results of this screen's type only that match the keyword; the
     * reply arrives at the handler as what 1.
     */
    public final void getAssociateWords(String keyword) {
        resultRefresh.showLoadingView();
        try {
            // Unlike the main search, the type id is added, so keyword "cat" with type 2 gives
            // "keyword=cat&type=2".
            String query = "keyword=" + URLEncoder.encode(keyword, "UTF-8") + "&type=" + searchType;
            NetworkClient.getInstance().sendGet(t.apiUrl("/search/associate.php", query), 1, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
