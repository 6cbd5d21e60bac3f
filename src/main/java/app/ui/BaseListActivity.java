/*
 * Base for paged list screens. A subclass sets url and optionally queryParams, calls
 * setupListeners with its refresh layout and recycler view, then calls loadFirstPage. Three
 * request kinds share one ListHandler and are told apart by message code: 0 first load, 1
 * pull-to-refresh, 2 next page. Each sets loading before sending and the handler clears it.
 * Results reach the subclass through onRefreshData and onMoreDataLoaded, while start, pageSize and
 * total decide when paging stops.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.t.t;

import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;

import app.dialog.HeaderFooterAdapter;
import app.util.NetworkClient;

import shared.helper.Helpers;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class BaseListActivity extends BaseActivity {
    /**
     * Endpoint passed to t.apiUrl together with the built paging query.
     */
    public String url;
    /**
     * Set before each request and cleared in ListHandler, so refresh and next-page loads cannot
     * overlap.
     */
    public boolean loading = false;
    public ListHandler handler;
    public NetworkClient httpClient = NetworkClient.getInstance();
    /**
     * Extra query text without a leading '&'. For example, "type=2" becomes
     * "type=2&start=0&num=10"; when empty, only the paging parameters are sent.
     */
    public String queryParams = "";
    /**
     * When false, the handler re-enables the refresh layout after a failed first load or refresh.
     */
    public boolean refreshAllowed = true;
    /**
     * Checked only by the load-more listener; calling loadNextPage directly ignores it.
     */
    public boolean loadMoreEnabled = true;

    public MySwipeRefreshLayout refreshLayout;
    public MyRecyclerView recyclerView;
    /**
     * Offset of the last requested page; it moves in steps of pageSize and goes back to 0 on a
     * first load or refresh.
     */
    public int start = 0;
    public int pageSize = 10;
    /**
     * Taken from a response's "total" only when positive. While it is 0, loadNextPage has no end
     * check and keeps paging.
     */
    public int total = 0;
    /**
     * On a failed response, true keeps the content shown and false shows the fail view.
     */
    public boolean hasData = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper, so every response is handled on the UI thread.
        this.handler = new ListHandler(getMainLooper(), this);
    }

    /**
     * Does not check loading, so it always sends, even while another request is pending. Its
     * response arrives as code 0.
     */
    public void loadFirstPage() {
        this.loading = true;
        this.refreshLayout.showLoadingView();
        this.start = 0;
        // With pageSize 10 and no queryParams, this gives "start=0&num=10".
        String query = TextUtils.isEmpty(this.queryParams) ? Helpers.newBuilder("start=").append(this.start).append("&num=").append(this.pageSize).toString() : (this.queryParams + "&start=" + this.start + "&num=" + this.pageSize);
        this.httpClient.sendGet(t.apiUrl(this.url, query), 0, this.handler);
    }

    /**
     * Default only scrolls to the top; subclasses override it to bind the new first page.
     */
    public void onRefreshData(String responseText) {
        this.recyclerView.scrollToPosition(0);
    }

    public void loadNextPage() {
        if (this.loading) return;
        // Example: with total=25 and pageSize=10, start=20 stops here because 30>25, while
        // start=10 goes on to request start=20.
        if ((this.total > 0) && (this.start + this.pageSize > this.total)) return;
        this.loading = true;
        // Advanced before the request; case 2 subtracts pageSize again if the page fails.
        this.start += this.pageSize;
        String query = TextUtils.isEmpty(this.queryParams) ? Helpers.newBuilder("start=").append(this.start).append("&num=").append(this.pageSize).toString() : (this.queryParams + "&start=" + this.start + "&num=" + this.pageSize);
        this.httpClient.sendGet(t.apiUrl(this.url, query), 2, this.handler);
        // The adapter must be a HeaderFooterAdapter or this cast throws. The footer added here is
        // removed when the code 2 response arrives.
        HeaderFooterAdapter headerFooterAdapter = (HeaderFooterAdapter) this.recyclerView.getAdapter();
        if (headerFooterAdapter != null) {
            headerFooterAdapter.addFooter();
        }
    }

    /**
     * Unlike loadFirstPage, this skips when a request is pending and does not show the loading
     * view. Its response is code 1.
     */
    public void refreshList() {
        if (this.loading) return;
        this.loading = true;
        this.start = 0;
        String query = TextUtils.isEmpty(this.queryParams) ? Helpers.newBuilder("start=").append(this.start).append("&num=").append(this.pageSize).toString() : (this.queryParams + "&start=" + this.start + "&num=" + this.pageSize);
        this.httpClient.sendGet(t.apiUrl(this.url, query), 1, this.handler);
    }

    /**
     * Empty hook; subclasses append the next page from the raw response text.
     */
    public void onMoreDataLoaded(String responseText) {
    }

    /**
     * Static, with a weak reference, so a pending response does not keep a finished activity
     * alive. msg.obj holds the response text, or "error" for a failed request.
     */
    public static class ListHandler extends Handler {
        public final WeakReference<BaseListActivity> activityRef;

        public ListHandler(Looper looper, BaseListActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has been collected, the response is dropped.
            if (activityRef.get() == null) return;
            switch (msg.what) {
                case 0: // Initial page loaded
                    BaseListActivity activity = activityRef.get();
                    String string = (String) msg.obj;
                    if ("error".equals(string)) {
                        if (!activity.hasData) {
                            activity.refreshLayout.showFailView();
                        } else {
                            activity.refreshLayout.showContent();
                        }
                        if (!activity.refreshAllowed) {
                            activity.refreshLayout.setEnabled(true);
                        }
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            // A response without "ret" counts as a failure and returns early,
                            // after clearing loading itself.
                            if (!jsonObject.has("ret")) {
                                if (!activity.hasData) {
                                    activity.refreshLayout.showFailView();
                                } else {
                                    activity.refreshLayout.showContent();
                                }
                                if (!activity.refreshAllowed) {
                                    activity.refreshLayout.setEnabled(true);
                                }
                                activity.loading = false;
                                return;
                            }
                            // A missing or zero total leaves the previous value, so paging limits
                            // stay as they were.
                            if (jsonObject.optInt("total") > 0) {
                                activity.total = jsonObject.optInt("total");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Also reached after a parse exception, so the subclass then receives text
                        // that is not valid JSON.
                        activity.refreshLayout.showContent();
                        activity.onRefreshData(string);
                        RecyclerView.Adapter recyclerView = activity.recyclerView.getAdapter();
                        // If the adapter is still empty after binding, the empty view replaces the
                        // content.
                        if ((recyclerView != null) && (recyclerView.getItemCount() == 0)) {
                            activity.refreshLayout.showEmptyView();
                        }
                    }
                    activity.loading = false;
                    return;
                case 1: // Page refreshed
                    activity = activityRef.get();
                    string = (String) msg.obj;
                    // The refresh spinner is stopped first, whatever the result; the rest matches
                    // case 0.
                    activity.refreshLayout.setRefreshing(false);
                    if ("error".equals(string)) {
                        if (!activity.hasData) {
                            activity.refreshLayout.showFailView();
                        } else {
                            activity.refreshLayout.showContent();
                        }
                        if (!activity.refreshAllowed) {
                            activity.refreshLayout.setEnabled(true);
                        }
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            if (!jsonObject.has("ret")) {
                                if (!activity.hasData) {
                                    activity.refreshLayout.showFailView();
                                } else {
                                    activity.refreshLayout.showContent();
                                }
                                if (!activity.refreshAllowed) {
                                    activity.refreshLayout.setEnabled(true);
                                }
                                activity.loading = false;
                                return;
                            }
                            if (jsonObject.optInt("total") > 0) {
                                activity.total = jsonObject.optInt("total");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        activity.refreshLayout.showContent();
                        activity.onRefreshData(string);
                        RecyclerView.Adapter recyclerView = activity.recyclerView.getAdapter();
                        if ((recyclerView != null) && (recyclerView.getItemCount() == 0)) {
                            activity.refreshLayout.showEmptyView();
                        }
                    }
                    activity.loading = false;
                    return;
                case 2: // More pages loaded
                    activity = activityRef.get();
                    string = (String) msg.obj;
                    HeaderFooterAdapter headerFooterAdapter = (HeaderFooterAdapter) activity.recyclerView.getAdapter();
                    // The load-more footer is removed before the result is handled, whether the
                    // page loaded or failed.
                    if ((headerFooterAdapter != null) && (headerFooterAdapter.footer != null)) {
                        headerFooterAdapter.notifyItemRemoved(headerFooterAdapter.getItemCount() - 1);
                        headerFooterAdapter.footer = null;
                    }
                    if ("error".equals(string)) {
                        // Example: with pageSize 10, a failed request for start=30 sets start back
                        // to 20, so the next scroll asks for the same page again.
                        activity.start -= activity.pageSize;
                        if (!activity.hasData) {
                            activity.refreshLayout.showFailView();
                        } else {
                            activity.refreshLayout.showContent();
                        }
                    } else {
                        activity.refreshLayout.showContent();
                        // Here the JSON is not checked and total is not updated; parsing is left
                        // to the subclass hook.
                        activity.onMoreDataLoaded(string);
                    }
                    activity.loading = false;
            }
        }
    }

    /**
     * Must run before any load method, since they use refreshLayout and recyclerView.
     */
    public void setupListeners(MySwipeRefreshLayout swipeRefreshLayout, MyRecyclerView recyclerView) {
        refreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skips a pull while any request is pending; refreshList checks loading again.
                if (!loading) {
                    refreshList();
                }
            }
        });
        recyclerView.setLoadMoreListener(new MyRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pages only when nothing is loading and loadMoreEnabled is on.
                if (!loading && BaseListActivity.this.loadMoreEnabled) {
                    loadNextPage();
                }
            }
        });
    }
}
