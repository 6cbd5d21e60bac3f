/*
 * Shows a paged list of photo orders for one selected day, along with the company logo, a date
 * header with previous, next and pick controls, a keyword search and a total count. The paging
 * base class fetches from url using extraParams, which carry the current date. First-page results
 * are merged into orders in place, and later pages are appended. A local broadcast receiver,
 * registered in onCreate and removed in onDestroy, keeps the list and logo in step with adds,
 * edits, deletes and logo changes made elsewhere.
 */
package app.order.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.custom.CircleImageView;
import com.galvabex.laowu.custom.DragRelativeLayout;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.PhotoOrderListRet;
import com.galvabex.laowu.model.PhotosOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.dialog.HeaderFooterAdapter;
import app.ui.PagedListActivity;
import app.util.BitmapUtils;
import app.util.RequestManager;

public class PhotosOrderListFragment extends PagedListActivity {
  /**
   * The view is kept across view re-creation; onCreateView builds the UI only while this is null.
   */
  public View rootView;

  public CircleImageView logoView;
  public TextView dateView;
  public TextView weekdayView;
  public LinearLayout dateNavLayout;
  public EditText keywordView;
  public IconTextView deleteView;
  public TextView numView;

  /**
   * Holds the shared Volley ImageLoader used for every logo load.
   */
  public ImageLoader logoOptions;
  public HeaderFooterAdapter adapter;

  /**
   * The day whose orders are listed; it starts as the current time in onCreate.
   */
  public Date date;
  /**
   * The last logo URL that was loaded; onResume compares against it so an unchanged logo is not
   * reloaded.
   */
  public String logoUrl;

  /**
   * This list is passed to PhotosOrderAdapter, and each change to it here is followed by the
   * matching notify call on the wrapping adapter.
   */
  public List<PhotosOrder> orders = new ArrayList<>();

  public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
    public void onReceive(Context context, Intent intent) {
      // Broadcasts without an action are ignored, and actions not listed in the switch fall
      // through it.
      if ((intent != null) && (intent.getAction() != null)) {
        String action = intent.getAction();
        switch (action) {
          case "PHOTOS_ORDER_ADD":
            onOrderAdd(intent);
            break;
          case "PHOTOS_ORDER_EDIT":
            onOrderEdit(intent);
            break;
          case "PHOTOS_ORDER_DEL":
            onOrderDel(intent);
            break;
          case "COMPANY_LOGO_EDIT":
            onLogoEdit(intent);
            break;
          case "COMPANY_QUIT":
            onCompanyQuit(intent);
            break;
        }
      }
    }

    private void onOrderAdd(Intent intent) {
      // The date extra is parsed by c.t.t.G0. A null result falls back to now, and the list is
      // then reloaded for that day.
      date = c.t.t.G0(intent.getStringExtra("date"));
      if (date == null)
        date = new Date();
      updateDateHeader();
      reloadList();
    }

    private void onOrderEdit(Intent intent) {
      PhotosOrder order = (PhotosOrder) intent.getSerializableExtra("photoOrder");
      // Without an order extra the whole list is reloaded. With one, only the row with the same
      // porderid is replaced, and if no row matches nothing changes.
      if (order == null)
        reloadList();
      else {
        for (int i = 0; i < orders.size(); i++) {
          if (TextUtils.equals(order.getPorderid(), orders.get(i).getPorderid())) {
            orders.set(i, order);
            adapter.notifyItemChanged(i);
            break;
          }
        }
      }
    }

    private void onOrderDel(Intent intent) {
      String id = intent.getStringExtra("porderid");
      // A null or empty id reloads everything. Otherwise the first matching row is removed, start
      // is lowered by one for that row, and the count shown in numView drops by one.
      if (TextUtils.isEmpty(id))
        reloadList();
      else {
        for (int i = 0; i < orders.size(); i++) {
          if (TextUtils.equals(id, orders.get(i).getPorderid())) {
            start--;
            orders.remove(i);
            adapter.notifyItemRemoved(i);
            c.t.t.addToCount(numView, -1);
            break;
          }
        }
      }
    }

    private void onLogoEdit(Intent intent) {
      // Bytes in the extra are decoded and shown directly; without them the logo is reloaded from
      // the session's URL.
      byte[] bs = intent.getByteArrayExtra("bitmap");
      logoUrl = userSession.getLogoUrl();
      if (bs != null) {
        Bitmap bitmap = BitmapUtils.decodeBytes(bs);
        logoView.setLocalImageBitmap(bitmap);
      } else {
        logoView.loadImage(logoUrl, logoOptions);
        logoView.requestLayout();
      }
    }

    private void onCompanyQuit(Intent intent) {
      logoUrl = userSession.getLogoUrl();
      logoView.loadImage(logoUrl, logoOptions);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    date = new Date();
    logoOptions = RequestManager.getInstance().imageLoader;
    IntentFilter filter = new IntentFilter();
    filter.addAction("PHOTOS_ORDER_ADD");
    filter.addAction("PHOTOS_ORDER_EDIT");
    filter.addAction("PHOTOS_ORDER_DEL");
    filter.addAction("COMPANY_LOGO_EDIT");
    filter.addAction("COMPANY_QUIT");
    // Registering in onCreate and unregistering in onDestroy, rather than in the view callbacks,
    // means broadcasts are still received while the view is torn down.
    LocalBroadcastManager.getInstance(MyApplication.appContext)
        .registerReceiver(actionReceiver, filter);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Because rootView survives onDestroyView, the list, listeners and paging setup are created
    // once per fragment instance.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_order_photos_index, container, false);
      logoView = rootView.findViewById(R.id.logo);
      logoView.setDefaultImageResId(R.drawable.default_logo);
      logoView.setErrorImageResId(R.drawable.default_logo);
      logoUrl = userSession.getLogoUrl();
      logoView.loadImage(logoUrl, logoOptions);
      logoView.setOnClickListener(new LogoClickListener(this));

      dateView = rootView.findViewById(R.id.date);
      weekdayView = rootView.findViewById(R.id.weekday);
      LinearLayout dateLayout = rootView.findViewById(R.id.layout_date);
      LinearLayout previousLayout = rootView.findViewById(R.id.layout_prev);
      dateNavLayout = rootView.findViewById(R.id.layout_next);

      dateLayout.setOnClickListener(new DatePickerClickListener(this));
      previousLayout.setOnClickListener(new PreviousDayClickListener(this));
      dateNavLayout.setOnClickListener(new NextDayClickListener(this));

      IconTextView searchView = rootView.findViewById(R.id.search);
      keywordView = rootView.findViewById(R.id.keyword);
      numView = rootView.findViewById(R.id.num);
      deleteView = rootView.findViewById(R.id.delete);

      searchView.setOnClickListener(new SearchClickListener(this));
      keywordView.addTextChangedListener(new SearchTextWatcher(this));
      deleteView.setOnClickListener(new SearchClearClick(this));

      MySwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.swiperefresh);
      // The empty-list text puts the date into the {date} placeholder; updateDateHeader rebuilds
      // it whenever the date changes.
      String dateStr = c.t.t.displayDate(date);
      String emptyStr = getString(R.string.photo_order_date_list_empty).replace("{date}", dateStr);
      refreshLayout.setEmptyStr(emptyStr);

      MyRecyclerView listView = rootView.findViewById(R.id.recycler_list);
      // getActivity() must be non-null at this point, otherwise requireNonNull throws.
      PhotosOrderAdapter baseAdapter = new PhotosOrderAdapter((Context) Objects.requireNonNull(getActivity()), orders);
      RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
      adapter = new HeaderFooterAdapter(getActivity(), baseAdapter);
      listView.setLayoutManager(layoutManager);
      listView.setAdapter(adapter);
      // The url, extraParams and pageSize are all set before reload() starts the first fetch.
      bindViews(refreshLayout, listView);

      url = "/order/photos_list.php";
      // The date parameter is formatted by c.t.t.B, and reloadList rebuilds it the same way after
      // each date change.
      extraParams = new StringBuilder("date=").append(c.t.t.B(date)).toString();
      pageSize = 20;

      DragRelativeLayout newPhotosOrderView = rootView.findViewById(R.id.layout_photos_new);
      newPhotosOrderView.setOnClickListener(new PhotosOrderNewClick(this));
      // The header is filled before the first load so the date views match the request.
      updateDateHeader();
      reload();
    }
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(actionReceiver);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detaching the cached view from its old parent lets the next onCreateView return it again,
    // because a view that still has a parent cannot be added to a new one.
    if (rootView != null && rootView.getParent() != null) {
      ((ViewGroup) rootView.getParent()).removeView(rootView);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The logo is reloaded only if the session URL changed while the fragment was away. The header
    // is always refreshed, so the today, tomorrow and yesterday labels are recomputed against the
    // current time.
    if (!TextUtils.equals(userSession.getLogoUrl(), logoUrl)) {
      logoUrl = userSession.getLogoUrl();
      logoView.loadImage(logoUrl, logoOptions);
    }
    updateDateHeader();
  }

  @Override
  public void onLoadMoreResult(String response) {
    // orderCount is taken before addAll so the inserted range starts at the old end. For example,
    // 20 rows plus 20 new ones notify positions 20 to 39.
    PhotoOrderListRet ret = new Gson().fromJson(response, PhotoOrderListRet.class);
    int orderCount = orders.size();
    int listSize = ret.getOrderList().size();
    orders.addAll(ret.getOrderList());
    adapter.notifyItemRangeInserted(orderCount, listSize);
  }

  @Override
  public void onFirstPageLoaded(String response) {
    recyclerView.scrollToPosition(0);
    Gson gson = new Gson();
    PhotoOrderListRet orderListRet = gson.fromJson(response, PhotoOrderListRet.class);
    c.t.t.showTotal(numView, orderListRet.getTotal(), getString(R.string.unit1));
    List<PhotosOrder> newOrders = orderListRet.getOrderList();
    // The list is merged in place rather than replaced. Positions inside the old list get
    // notifyItemChanged only when equals reports a difference, and positions past its end are
    // inserted.
    for (int i = 0; i < newOrders.size(); i++) {
      PhotosOrder n = newOrders.get(i);
      if (i < orders.size()) {
        PhotosOrder c = orders.get(i);
        if (!c.equals(n)) {
          orders.set(i, n);
          adapter.notifyItemChanged(i);
        }
      } else {
        orders.add(i, n);
        adapter.notifyItemInserted(i);
      }
    }

    int currentSize = orders.size();
    int newSize = newOrders.size();
    // Leftover rows are removed from the end backward so each index is still valid when it is
    // removed. For example, 5 old rows and 3 new ones remove position 4 and then position 3.
    if (currentSize > newSize) {
      for (int i = currentSize - 1; i >= newSize; i--) {
        orders.remove(i);
        adapter.notifyItemRemoved(i);
      }
    }
    recyclerView.scrollToPosition(0);
  }

  public final void reloadList() {
    // The date parameter is rebuilt from the current date before any fetch.
    extraParams = new StringBuilder("date=").append(c.t.t.B(date)).toString();
    // A non-empty keyword is cleared instead, and setText fires the SearchTextWatcher added in
    // onCreateView; refresh() is called directly only when the keyword is already empty.
    if (!TextUtils.isEmpty(keywordView.getText()))
      keywordView.setText("");
    else
      refresh();
  }

  public final void updateDateHeader() {
    dateView.setText(c.t.t.displayDate(date));
    // The "E" pattern with Locale.CHINA gives the short Chinese weekday name regardless of the
    // device language.
    SimpleDateFormat format = new SimpleDateFormat("E", Locale.CHINA);
    String weekday = format.format(date);
    int day = c.t.t.daysFrom(date, new Date());
    // day is the value c.t.t.daysFrom returns for the shown date and now. Values 0, 1 and -1
    // append the today, tomorrow and yesterday labels in parentheses, and any other value leaves
    // the bare weekday.
    if (day == 0)
      weekday = new StringBuilder(weekday).append("(").append(getString(R.string.today)).append(")").toString();
    else if (day == 1)
      weekday = new StringBuilder(weekday).append("(").append(getString(R.string.tomorrow)).append(")").toString();
    else if (day == -1)
      weekday = new StringBuilder(weekday).append("(").append(getString(R.string.yesterday)).append(")").toString();
    weekdayView.setText(weekday);
    // Assumes the next-day layout's first child is an IconTextView and its second a TextView; any
    // other child order makes these casts throw.
    IconTextView iconTextView = (IconTextView) dateNavLayout.getChildAt(0);
    TextView textView = (TextView) dateNavLayout.getChildAt(1);
    // When day is above 0 the next-day control is greyed out and made unclickable; otherwise it is
    // shown in dark grey and is clickable.
    if (day > 0) {
      iconTextView.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_aaa));
      textView.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_aaa));
      dateNavLayout.setEnabled(false);
      dateNavLayout.setClickable(false);
    } else {
      iconTextView.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_333));
      textView.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_333));
      dateNavLayout.setEnabled(true);
      dateNavLayout.setClickable(true);
    }

    String dateStr = c.t.t.displayDate(date);
    String emptyStr = getString(R.string.photo_order_date_list_empty).replace("{date}", dateStr);
    refreshLayout.setEmptyStr(emptyStr);
  }

  /**
   * Moves the fragment's date by the given number of calendar days, with negative values going
   * back. Calendar.add rolls over months and years, so 31 January plus 1 gives 1 February. The
   * header is updated first, then the list reloads for the new date.
   */
  public static void shiftDate(PhotosOrderListFragment fragment, int day) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(fragment.date);
    calendar.add(Calendar.DATE, day);
    fragment.date = calendar.getTime();
    fragment.updateDateHeader();
    fragment.reloadList();
  }
}
