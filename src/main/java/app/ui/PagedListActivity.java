/*
 * Base for a list paged over HTTP GET. reload and refresh request offset 0, and loadMore moves
 * start on by pageSize. Each builds a query from extraParams, start and num and sends it through
 * NetworkClient to t.apiUrl(url, query) with code 0, 1 or 2. RefreshHandler, on the main looper,
 * matches those codes in msg.what. It updates refreshLayout's state views, records total, and
 * calls onFirstPageLoaded or onLoadMoreResult. It also clears loading, the flag that stops
 * requests from overlapping. bindViews must set refreshLayout and recyclerView before any load,
 * since the loads and the handler use both.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.HeaderFooterAdapter;
import app.util.NetworkClient;

import c.t.t;

import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class PagedListActivity extends BaseFragment {

    public MySwipeRefreshLayout refreshLayout;
    public MyRecyclerView recyclerView;
    public String url;
    /**
     * Put ahead of the paging part with an '&'. For example, "type=2" with pageSize 10 gives
     * "type=2&start=0&num=10"; empty means paging only.
     */
    public String extraParams = "";
    public boolean refreshEnabled = true;
    public boolean loadMoreEnabled = true;
    /**
     * Offset of the latest requested page: 0 after reload or refresh, then increased by pageSize
     * for each loadMore.
     */
    public int start = 0;
    public int pageSize = 10;

    /**
     * List总数，大于0时用于限制加载更多
     */
    public int total = 0;

    public RefreshHandler handler;

    /**
     * 遇到错误的时候，是否保持原来的内容
     */
    public boolean retainOnError = false;

    /**
     * Set when a request goes out and cleared only by RefreshHandler. loadMore, refresh and the
     * bound listeners do nothing while it is true.
     */
    public boolean loading = false;
    public NetworkClient requestManager = NetworkClient.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper so reply handling can touch views.
        handler = new RefreshHandler(MyApplication.appContext.getMainLooper(), this);
    }

    /**
     * Sends code 0. Unlike refresh it does not check loading, and it shows the loading state view
     * before the request.
     */
    public void reload() {

        loading = true;

        refreshLayout.showLoadingView();

        start = 0;
        String query;
        if (TextUtils.isEmpty(extraParams)) {
            // With pageSize 10 this gives "start=0&num=10".
            query = new StringBuilder("start=").append(start).append("&num=").append(pageSize).toString();
        } else {
            query = extraParams + "&start=" + start + "&num=" + pageSize;
        }
        requestManager.sendGet(t.apiUrl(url, query), 0, handler);
    }

    public void onFirstPageLoaded(String result) {
        // Called after a successful code 0 or 1 reply. The handler reads the adapter's item count
        // only after this returns, so the adapter must be filled here to avoid the empty view.
        recyclerView.scrollToPosition(0);
    }

    /**
     * Called with the raw reply after a successful code 2 reply; by default it does nothing.
     */
    public void onLoadMoreResult(String result) {

    }

    /**
     * 加载更多
     */
    public void loadMore() {

        if (loading) {
            return;
        }

        //超出加载数量返回
        if(total > 0 && start + pageSize > total) {
            return;
        }

        loading = true;

        // start is advanced before the reply arrives and rolled back on error, so the next load
        // more asks for the failed page again.
        start += pageSize;
        String query;
        if (TextUtils.isEmpty(extraParams)) {
            query = new StringBuilder("start=").append(start).append("&num=").append(pageSize).toString();
        } else {
            query = extraParams + "&start=" + start + "&num=" + pageSize;
        }
        requestManager.sendGet(t.apiUrl(url, query), 2, handler);

        // A footer row shows while the page loads; the handler's code 2 case removes it.
        HeaderFooterAdapter adapter = (HeaderFooterAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.addFooter();
        }
    }

    /**
     * 下拉刷新
     */
    public void refresh() {
        if (loading) {
            return;
        }
        loading = true;
        start = 0;
        String query;
        if (TextUtils.isEmpty(extraParams)) {
            query = new StringBuilder("start=").append(start).append("&num=").append(pageSize).toString();
        } else {
            query = extraParams + "&start=" + start + "&num=" + pageSize;
        }
        // Code 1. The swipe listener in bindViews lands here, and its reply stops the refresh
        // indicator.
        requestManager.sendGet(t.apiUrl(url, query), 1, handler);
    }

    public void bindViews(MySwipeRefreshLayout refreshLayout, MyRecyclerView recyclerView) {
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Checks loading again, as loadMore's listener does, so a pull during a load is
                // ignored.
                if (!loading) refresh();
            }
        });
        recyclerView.setLoadMoreListener(new MyRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // loadMoreEnabled is tested only here; calling loadMore directly bypasses it.
                if (!loading && loadMoreEnabled) loadMore();
            }
        });
    }

    public static class RefreshHandler extends Handler {

        /**
         * A weak reference, so a queued reply does not hold the list alive. Once it is cleared,
         * handleMessage drops every message.
         */
        public final WeakReference<PagedListActivity> activityRef;

        public RefreshHandler(Looper looper, PagedListActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            if (this.activityRef.get() == null) {
                return;
            }

            // 0: 首次加载, 1: 下拉刷新, 2: 加载更多
            switch (msg.what) {
                case 2:

                    PagedListActivity activity = this.activityRef.get();
                    String response = (String) msg.obj;
                    HeaderFooterAdapter adapter = (HeaderFooterAdapter) activity.recyclerView.getAdapter();
                    // The footer is reported removed at the last position while still set, and
                    // only then nulled.
                    if (adapter != null && adapter.footer != null) {
                        //去掉footer
                        adapter.notifyItemRemoved(adapter.getItemCount() - 1);
                        adapter.footer = null;
                    }
                    if (TextUtils.equals(response, "error")) {
                        activity.start -= activity.pageSize;
                        // retainOnError picks between the fail view and leaving the current rows
                        // on screen.
                        if (!activity.retainOnError) {
                            activity.refreshLayout.showFailView();
                        } else {
                            activity.refreshLayout.showContent();
                        }
                    } else {
                        activity.refreshLayout.showContent();
                        activity.onLoadMoreResult(response);
                    }

                    activity.loading = false;

                    break;
                case 0:


                    activity = this.activityRef.get();
                    response = (String) msg.obj;
                    RecyclerView.Adapter listAdapter;

                    if (TextUtils.equals(response, "error")) {
                        if (!activity.retainOnError) {
                            activity.refreshLayout.showFailView();
                        } else {
                            activity.refreshLayout.showContent();
                        }
                        if (!activity.refreshEnabled) {
                            //此处为了防止一个不能刷新的页面，
                            //当遇到网络错误后，无法做任何交互的情况
                            //能刷新才有机会重新加载
                            activity.refreshLayout.setEnabled(true);
                        }
                    } else {

                        try {
                            // A parseable reply with no ret key is handled like "error". Because
                            // it returns early and skips the break path, it clears loading itself.
                            JSONObject json = new JSONObject(response);
                            if(!json.has("ret")){
                                if (!activity.retainOnError) {
                                    activity.refreshLayout.showFailView();
                                } else {
                                    activity.refreshLayout.showContent();
                                }
                                if (!activity.refreshEnabled) {
                                    //此处为了防止一个不能刷新的页面，
                                    //当遇到网络错误后，无法做任何交互的情况
                                    //能刷新才有机会重新加载
                                    activity.refreshLayout.setEnabled(true);
                                }

                                activity.loading = false;
                                return;
                            }

                            // Only positive values replace total. For example, a reply with total
                            // 0 after a reload keeps an old total of 25 as the loadMore limit.
                            if (json.optInt("total") > 0) {
                                int total = json.optInt("total");
                                activity.total = total;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        activity.refreshLayout.showContent();

                        activity.onFirstPageLoaded(response);

                        listAdapter = activity.recyclerView.getAdapter();
                        // After the hook has had its chance to fill the adapter, zero items
                        // switches to the empty view.
                        if (listAdapter != null && listAdapter.getItemCount() == 0) {
                            activity.refreshLayout.showEmptyView();
                        }
                    }

                    activity.loading = false;
                    break;
                // Same outcomes as code 0, except the refresh indicator is stopped first, whether
                // the reply succeeded or failed.
                case 1:
                    activity = this.activityRef.get();
                    response = (String) msg.obj;
                    activity.refreshLayout.setRefreshing(false);
                    if (TextUtils.equals(response, "error")) {
                        if (!activity.retainOnError) {
                            activity.refreshLayout.showFailView();
                        } else {
                            activity.refreshLayout.showContent();
                        }
                        if (!activity.refreshEnabled) {
                            //此处为了防止一个不能刷新的页面，
                            //当遇到网络错误后，无法做任何交互的情况
                            //能刷新才有机会重新加载
                            activity.refreshLayout.setEnabled(true);
                        }
                    } else {
                        try {
                            JSONObject json = new JSONObject(response);
                            if(!json.has("ret")){
                                if (!activity.retainOnError) {
                                    activity.refreshLayout.showFailView();
                                } else {
                                    activity.refreshLayout.showContent();
                                }
                                if (!activity.refreshEnabled) {
                                    //此处为了防止一个不能刷新的页面，
                                    //当遇到网络错误后，无法做任何交互的情况
                                    //能刷新才有机会重新加载
                                    activity.refreshLayout.setEnabled(true);
                                }

                                activity.loading = false;
                                return;
                            }

                            // As in code 0, a missing or zero total keeps the earlier limit.
                            if (json.optInt("total") > 0) {
                                int total = json.optInt("total");
                                activity.total = total;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        activity.refreshLayout.showContent();

                        activity.onFirstPageLoaded(response);

                        listAdapter = activity.recyclerView.getAdapter();
                        // The empty check again runs after the first-page hook.
                        if (listAdapter != null && listAdapter.getItemCount() == 0) {
                            activity.refreshLayout.showEmptyView();
                        }
                    }

                    activity.loading = false;
                    break;
            }
        }
    }
}
