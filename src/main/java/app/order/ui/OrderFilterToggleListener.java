/*
 * Toggles the filter panel of OrderListFragment, using the mask's visibility to tell whether the
 * panel is open. Opening may refetch filter data for the selected date. It then restores the
 * popup's job, supplier, channel and look-me selections from the fragment's extraParams query
 * string. Finally it shows the popup below the filter bar, shows the mask, sets the refresh
 * layout's intercept flag and starts the filter icon's rotation animation.
 */
package app.order.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;

import app.util.NetworkClient;
import app.dialog.OrderSearchPopup;
import shared.helper.Helpers;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OrderFilterToggleListener implements View.OnClickListener {

    public final OrderListFragment filterScreen;

    public OrderFilterToggleListener(OrderListFragment filterScreen) {
        this.filterScreen = filterScreen;
    }

    @Override
    public void onClick(View v) {
        if(filterScreen.maskView.getVisibility() == View.VISIBLE) {
            // 隐藏筛选页面
            filterScreen.hideFilterPanel();
        } else {
            // 显示筛选页面
            Map<String, String> params = null;
            String today = c.t.t.B(new Date());
            String selectedDay = c.t.t.B(filterScreen.selectedDate);
            String currentDate = filterScreen.filterPopup.searchDate;
            // 日期变化或为当天时重新请求筛选数据
            if (!TextUtils.equals(currentDate, selectedDay) || TextUtils.equals(currentDate, today)) {
                OrderSearchPopup datePopup = filterScreen.filterPopup;
                // searchDate is assigned before the URL is built, so the date= parameter carries
                // the newly selected day.
                datePopup.searchDate = selectedDay;
                // The reply goes to the popup's handler and is not returned here; the popup is
                // shown below without using it.
                NetworkClient.getInstance().sendGet(Helpers.appendAndBuildUrl(Helpers.newBuilder("date="), datePopup.searchDate, "/order/search_data.php"), 1, datePopup.handler);
            }
            OrderSearchPopup popup = filterScreen.filterPopup;
            String query = filterScreen.extraParams;
            // Parses extraParams into a map. When the query is empty, params stays null and the
            // popup keeps its current selections.
            HashMap<String, String> parsed = new HashMap<>();
            if (!TextUtils.isEmpty(query)) {
                try {
                    // url 参数的值取到末尾
                    if (query.contains("url=")) {
                        int index = query.indexOf("url=");
                        parsed.put("url", URLDecoder.decode(query.substring(index + 4), "UTF-8"));
                        query = query.substring(0, index);
                    }
                    if (query.length() > 0) {
                        for (String pair : query.split("&")) {
                            int index = pair.indexOf("=");
                            // Pairs with no '=', a leading '=' or nothing after '=' are skipped.
                            // So "job=" and "=x" add nothing, and a bare "unsetjob" is dropped; it
                            // needs a value such as "unsetjob=1" to count.
                            if (index > 0 && index < pair.length() - 1) {
                                String key = URLDecoder.decode(pair.substring(0, index), "UTF-8");
                                index++;
                                // A repeated key overwrites the earlier entry, so the last
                                // occurrence wins.
                                parsed.put(key, URLDecoder.decode(pair.substring(index), "UTF-8"));
                            }
                        }
                    }
                } catch (IOException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                params = parsed;
            }
            if (params != null) {
                // A missing key clears that filter to the empty string instead of keeping the
                // previous choice.
                popup.jobFilter = params.containsKey("job") ? params.get("job") : "";
                popup.supplierFilter = params.containsKey("supplier") ? params.get("supplier") : "";
                popup.channelFilter = params.containsKey("channel") ? params.get("channel") : "";
                // The unset flags depend only on the key being present; their values are ignored.
                popup.unsetJob = params.containsKey("unsetjob");
                popup.unsetSupplier = params.containsKey("unsetsupplier");
                popup.unsetChannel = params.containsKey("unsetchannel");
                popup.scrollView.scrollTo(0, 0);
                boolean lookMe;
                // A stored look_me of 1 selects "look me"; any other value selects "look all".
                if (popup.preferences.getLookMe() == 1) {
                    lookMe = true;
                } else {
                    lookMe = false;
                }
                popup.lookMe = lookMe;
                if (lookMe) {
                    popup.lookMeView.setBackgroundResource(R.drawable.shape_little);
                    popup.lookAllView.setBackgroundResource(R.drawable.layer_bgwhite);
                } else {
                    popup.lookMeView.setBackgroundResource(R.drawable.layer_bgwhite);
                    popup.lookAllView.setBackgroundResource(R.drawable.shape_little);
                }
                // A job button whose text equals jobFilter is tagged selected and highlighted, and
                // every other button is reset. An empty filter therefore highlights only buttons
                // with empty text.
                int jobCount = popup.jobLayout.getChildCount();
                for (int i = 0; i < jobCount; i++) {
                    TextView child = (TextView) popup.jobLayout.getChildAt(i);
                    if (TextUtils.equals(popup.jobFilter, child.getText().toString())) {
                        child.setTag("selected");
                        child.setBackgroundResource(R.drawable.shape_little);
                    } else {
                        child.setTag("unselected");
                        child.setBackgroundResource(R.drawable.layer_bgwhite);
                    }
                }
                // Supplier buttons are matched against supplierFilter in the same way.
                int supplierCount = popup.supplierLayout.getChildCount();
                for (int i = 0; i < supplierCount; i++) {
                    TextView child = (TextView) popup.supplierLayout.getChildAt(i);
                    if (TextUtils.equals(popup.supplierFilter, child.getText().toString())) {
                        child.setTag("selected");
                        child.setBackgroundResource(R.drawable.shape_little);
                    } else {
                        child.setTag("unselected");
                        child.setBackgroundResource(R.drawable.layer_bgwhite);
                    }
                }
                // Channel buttons are matched against channelFilter in the same way.
                int channelCount = popup.channelLayout.getChildCount();
                for (int i = 0; i < channelCount; i++) {
                    TextView child = (TextView) popup.channelLayout.getChildAt(i);
                    if (TextUtils.equals(popup.channelFilter, child.getText().toString())) {
                        child.setTag("selected");
                        child.setBackgroundResource(R.drawable.shape_little);
                    } else {
                        child.setTag("unselected");
                        child.setBackgroundResource(R.drawable.layer_bgwhite);
                    }
                }
                // The three unset buttons are highlighted from their own flags, independent of the
                // named filters.
                if (popup.unsetJob) {
                    popup.unsetJobView.setBackgroundResource(R.drawable.shape_little);
                } else {
                    popup.unsetJobView.setBackgroundResource(R.drawable.layer_bgwhite);
                }
                if (popup.unsetSupplier) {
                    popup.unsetSupplierView.setBackgroundResource(R.drawable.shape_little);
                } else {
                    popup.unsetSupplierView.setBackgroundResource(R.drawable.layer_bgwhite);
                }
                if (popup.unsetChannel) {
                    popup.unsetChannelView.setBackgroundResource(R.drawable.shape_little);
                } else {
                    popup.unsetChannelView.setBackgroundResource(R.drawable.layer_bgwhite);
                }
            }
            // The popup drops down 10 dp below the filter bar.
            filterScreen.filterPopup.showAsDropDown(filterScreen.filterLayout, 0, c.t.t.dpToPx(MyApplication.appContext, 10.0F));
            // The mask is made visible here, so the next click takes the hide branch.
            filterScreen.maskView.setVisibility(View.VISIBLE);
            filterScreen.refreshLayout.setIsIntercept(true);
            // The icon starts rotating only on the opening path; hiding goes through
            // hideFilterPanel.
            Animation animation = AnimationUtils.loadAnimation(MyApplication.appContext, R.anim.rotate_clock);
            filterScreen.filterIcon.startAnimation(animation);
        }
    }
}
