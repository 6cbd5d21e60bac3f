/*
 * A popup that narrows a list of work orders by job, supplier and channel, and lets the user
 * choose between their own orders and everyone's. fillTags builds each group's tags when
 * ResultHandler receives a fetched list. The chosen tag in a group carries the view tag
 * "selected", and each group also has an unset flag. The ensure button's ConfirmClickListener
 * reads those marks into the filter fields and sends buildQueryString's result to callback; reset
 * clears every choice. The fields are public so the separate click listener classes can read and
 * change this shared state.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.model.OrderSearchData;

import app.util.UserPrefs;
import shared.helper.Helpers;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

/**
 * 筛选工作单
 */
public class OrderSearchPopup extends PopupWindow {

    public LinearLayout jobFoldLayout, supplierFoldLayout, channelFoldLayout;
    public ScrollView scrollView;
    public RelativeLayout jobLayout, supplierLayout, channelLayout;
    public TextView lookMeView, lookAllView;
    public TextView unsetJobView, unsetSupplierView, unsetChannelView;
    /**
     * Holds the current filter for each group. ConfirmClickListener fills these from the selected
     * tag texts, where empty means no filter, and fillTags uses them to re-highlight the matching
     * tag.
     */
    public String jobFilter, supplierFilter, channelFilter;
    /**
     * When a group's unset flag is true, buildQueryString writes that group's unset parameter and
     * ignores its filter text. Tapping any tag in the group clears the flag.
     */
    public boolean unsetJob, unsetSupplier, unsetChannel;
    public String searchText = "";
    /**
     * The day whose tags were last requested (t.B format); OrderFilterToggleListener refetches
     * when the list shows another day, or today.
     */
    public String searchDate;
    /**
     * Loaded in the constructor; it is true only when the stored value is 1.
     */
    public boolean lookMe;
    public Context context;
    public UserPrefs preferences;

    public OnFilterConfirmListener callback;
    public ResultHandler handler;

    public OrderSearchPopup(Context context) {
        super(context);

        this.context = context;
        preferences = UserPrefs.getInstance(context, "staff");
        // Bound to the main looper so handleMessage can touch views. The handler keeps only a weak
        // reference to this popup.
        handler = new ResultHandler(this.context.getMainLooper(), this);

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View contentView = inflater.inflate(R.layout.popup_order_search, null);

        scrollView = contentView.findViewById(R.id.scroll);
        jobLayout = contentView.findViewById(R.id.layout_job);
        supplierLayout = contentView.findViewById(R.id.layout_supplier);
        channelLayout = contentView.findViewById(R.id.layout_channel);

        /* 折叠与展开 */

        jobFoldLayout = contentView.findViewById(R.id.layout_job_fold);
        jobFoldLayout.setOnClickListener(new FoldGroupOneListener(this));

        supplierFoldLayout = contentView.findViewById(R.id.layout_supplier_fold);
        supplierFoldLayout.setOnClickListener(new FoldGroupTwoListener(this));

        channelFoldLayout = contentView.findViewById(R.id.layout_channel_fold);
        channelFoldLayout.setOnClickListener(new FoldGroupThreeListener(this));


        /* 按员工范围筛选 */

        lookMeView = contentView.findViewById(R.id.look_me);
        lookAllView = contentView.findViewById(R.id.look_all);

        // Any stored value other than 1 highlights the look-all option instead.
        int lookMePref = preferences.getLookMe();
        lookMe = 1 == lookMePref;
        if (lookMe) {
            lookMeView.setBackgroundResource(R.drawable.shape_little);
        } else {
            lookAllView.setBackgroundResource(R.drawable.shape_little);
        }

        // 可查看自己
        lookMeView.setOnClickListener(new EnableSelectionClickListener(this));

        // 可查看全部
        lookAllView.setOnClickListener(new FirstTabClickListener(this));

        // 不限任务
        unsetJobView = contentView.findViewById(R.id.unset_job);
        unsetJobView.setOnClickListener(new SecondTabClickListener(this));

        // 不限厂家
        unsetSupplierView = contentView.findViewById(R.id.unset_supplier);
        unsetSupplierView.setOnClickListener(new ThirdTabClickListener(this));

        // 不限通道
        unsetChannelView = contentView.findViewById(R.id.unset_channel);
        unsetChannelView.setOnClickListener(new FourthTabClickListener(this));

        // 重置
        TextView resetView = contentView.findViewById(R.id.reset);
        resetView.setOnClickListener(new ClearSelectionClickListener(this));

        // 确定
        TextView ensureView = contentView.findViewById(R.id.ensure);
        ensureView.setOnClickListener(new ConfirmClickListener(this));

        // An empty ColorDrawable gives the popup a transparent background.
        setBackgroundDrawable(new ColorDrawable());
        setContentView(contentView);
    }

    /**
     * Builds the filter part of a URL query from the popup's fields, in job, supplier, channel
     * order. In each group the unset flag wins over the filter text, and an empty filter adds
     * nothing. An "&" goes in front only when something was already written, so the first pair has
     * none. Filter texts are URL-encoded as UTF-8, so a space becomes "+". If no group applies,
     * the result is an empty string.
     */
    public static String buildQueryString(OrderSearchPopup popup) throws UnsupportedEncodingException {
        String queryString = "";

        // 任务类型
        if (popup.unsetJob) {
            queryString = Helpers.concatStrings(Helpers.newBuilder(queryString).append(TextUtils.isEmpty(queryString) ? "" : "&").toString(), "unsetjob=1");
        } else if (!TextUtils.isEmpty(popup.jobFilter)) {
            queryString = Helpers.concatTwo(Helpers.newBuilder(queryString).append(TextUtils.isEmpty(queryString) ? "" : "&").toString(), "job=")
                    .append(URLEncoder.encode(popup.jobFilter, "utf-8")).toString();
        }

        // 厂家名称
        if (popup.unsetSupplier) {
            queryString = Helpers.concatStrings(Helpers.newBuilder(queryString).append(TextUtils.isEmpty(queryString) ? "" : "&").toString(), "unsetsupplier=1");
        } else if (!TextUtils.isEmpty(popup.supplierFilter)) {
            queryString = Helpers.concatTwo(Helpers.newBuilder(queryString).append(TextUtils.isEmpty(queryString) ? "" : "&").toString(), "supplier=")
                    .append(URLEncoder.encode(popup.supplierFilter, "utf-8")).toString();
        }

        // 通道
        if (popup.unsetChannel) {
            queryString = Helpers.concatStrings(Helpers.newBuilder(queryString).append(TextUtils.isEmpty(queryString) ? "" : "&").toString(), "unsetchannel=1");
        } else if (!TextUtils.isEmpty(popup.channelFilter)) {
            queryString = Helpers.concatTwo(Helpers.newBuilder(queryString).append(TextUtils.isEmpty(queryString) ? "" : "&").toString(), "channel=")
                    .append(URLEncoder.encode(popup.channelFilter, "utf-8")).toString();
        }
        return queryString;
    }

    /**
     * Replaces one group's tags with a four-column grid and shows only the first row; tags after
     * the fourth stay hidden until the group is unfolded. The group's container is hidden when the
     * list is empty. The second child of the container's first child is shown only when there are
     * more than four tags. A tag whose text equals filter starts out selected.
     */
    public final void fillTags(final RelativeLayout tagLayout, List<String> tags, String filter) {
        tagLayout.removeAllViews();
        ViewGroup container = (ViewGroup) tagLayout.getParent();
        container.setVisibility(tags.size() == 0 ? View.GONE : View.VISIBLE);
        ViewGroup bar = (ViewGroup) container.getChildAt(0);
        bar.getChildAt(1).setVisibility(tags.size() <= 4 ? View.GONE : View.VISIBLE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        // Sizes are converted from dp to pixels with rounding. For example, a 1080 px wide screen
        // at density 3 with no container padding gives a 30 px margin, a tag width of (1080 - 90)
        // / 4 = 247 px, and a height of 90 px.
        int width = metrics.widthPixels - container.getPaddingLeft() - container.getPaddingRight();
        int margin = (int) (10 * density + 0.5f);
        int tagWidth = (width - margin * 3) / 4;
        int convertedHeight = (int) (30 * density + 0.5f);
        int tagPadding = (int) (5 * density + 0.5f);
        int padding = (int) (2 * density + 0.5f);

        for (int i = 0; i < tags.size(); ++i) {
            String name = tags.get(i);
            TextView tagText = new TextView(context);
            tagText.setText(name);
            // x is the row and y the column. With the numbers above, tag 5 sits at row 1, column
            // 1, which gives leftMargin 277 and topMargin 120.
            int x = i / 4;
            int y = i % 4;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tagWidth, convertedHeight);
            params.leftMargin = (tagWidth + margin) * y;
            params.topMargin = (convertedHeight + margin) * x;
            tagText.setLayoutParams(params);
            tagText.setPadding(tagPadding, padding, tagPadding, padding);
            tagText.setMaxLines(2);
            tagText.setLineSpacing(0, 1.0f);
            tagText.setGravity(Gravity.CENTER);
            tagText.setTextColor(ContextCompat.getColor(MyApplication.appContext, R.color.gray_333));
            tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            if (i >= 4) tagText.setVisibility(View.GONE);
            if (TextUtils.equals(filter, name)) {
                // The "selected" view tag is the only record of the choice; ConfirmClickListener
                // and reset find it with findViewWithTag.
                tagText.setTag("selected");
                tagText.setBackgroundResource(R.drawable.shape_little);
            } else {
                tagText.setTag("unselected");
                tagText.setBackgroundResource(R.drawable.layer_bgwhite);
            }
            tagText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean selected = TextUtils.equals((String) (v.getTag()), "selected");
                    // Picking a tag cancels the group's unset option, so the two never apply
                    // together.
                    if (tagLayout == jobLayout) {
                        unsetJob = false;
                        unsetJobView.setBackgroundResource(R.drawable.layer_bgwhite);
                    } else if (tagLayout == supplierLayout) {
                        unsetSupplier = false;
                        unsetSupplierView.setBackgroundResource(R.drawable.layer_bgwhite);
                    } else if (tagLayout == channelLayout) {
                        unsetChannel = false;
                        unsetChannelView.setBackgroundResource(R.drawable.layer_bgwhite);
                    }
                    // Clearing every tag in the layout first keeps at most one tag selected per
                    // group.
                    int count = tagLayout.getChildCount();
                    for (int i = 0; i < count; ++i) {
                        View tag = tagLayout.getChildAt(i);
                        tag.setTag("unselected");
                        tag.setBackgroundResource(R.drawable.layer_bgwhite);
                    }
                    // Clicking a selected tag only deselects it
                    if (!selected) {
                        v.setTag("selected");
                        v.setBackgroundResource(R.drawable.shape_little);
                    }
                }
            });

            tagLayout.addView(tagText);
        }
    }

    /**
     * Clears the three filters and unset flags, and unmarks any selected tag and unset option. It
     * also folds every group with more than four tags back to its first row and sets the unfold
     * label. lookMe and the tag lists stay as they are, and reset itself does not call the
     * callback.
     */
    public void reset() {
        jobFilter = "";
        supplierFilter = "";
        channelFilter = "";
        unsetJob = false;
        unsetSupplier = false;
        unsetChannel = false;
        int count;
        // Selection is exclusive within a group, so one lookup per layout finds the only selected
        // tag.
        View view = jobLayout.findViewWithTag("selected");
        if (null != view) {
            view.setTag("unselected");
            view.setBackgroundResource(R.drawable.layer_bgwhite);
        }
        view = supplierLayout.findViewWithTag("selected");
        if (null != view) {
            view.setTag("unselected");
            view.setBackgroundResource(R.drawable.layer_bgwhite);
        }
        view = channelLayout.findViewWithTag("selected");
        if (null != view) {
            view.setTag("unselected");
            view.setBackgroundResource(R.drawable.layer_bgwhite);
        }
        unsetJobView.setBackgroundResource(R.drawable.layer_bgwhite);
        unsetSupplierView.setBackgroundResource(R.drawable.layer_bgwhite);
        unsetChannelView.setBackgroundResource(R.drawable.layer_bgwhite);
        count = jobLayout.getChildCount();
        if (count > 4) {
            TextView text = (TextView) jobFoldLayout.getChildAt(0);
            IconTextView icon = (IconTextView) jobFoldLayout.getChildAt(1);
            for (int i = 4; i < count; ++i) {
                jobLayout.getChildAt(i).setVisibility(View.GONE);
            }
            text.setText(context.getString(R.string.unfold));
            icon.setRotation(90f);
        }
        count = supplierLayout.getChildCount();
        if (count > 4) {
            TextView text = (TextView) supplierFoldLayout.getChildAt(0);
            IconTextView icon = (IconTextView) supplierFoldLayout.getChildAt(1);
            for (int i = 4; i < count; ++i) {
                supplierLayout.getChildAt(i).setVisibility(View.GONE);
            }
            text.setText(context.getString(R.string.unfold));
            icon.setRotation(90f);
        }
        count = channelLayout.getChildCount();
        if (count > 4) {
            TextView text = (TextView) channelFoldLayout.getChildAt(0);
            IconTextView icon = (IconTextView) channelFoldLayout.getChildAt(1);
            for (int i = 4; i < count; ++i) {
                channelLayout.getChildAt(i).setVisibility(View.GONE);
            }
            text.setText(context.getString(R.string.unfold));
            icon.setRotation(90f);
        }
    }

    /**
     * Turns a tag-list response into the three tag groups. Because it holds the popup weakly, the
     * popup can be collected while a message is still pending; after that, messages are dropped.
     */
    public static class ResultHandler extends Handler {

        public final WeakReference<OrderSearchPopup> popupRef;

        public ResultHandler(Looper looper, OrderSearchPopup popup) {
            super(looper);
            popupRef = new WeakReference<>(popup);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == popupRef.get()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    OrderSearchPopup popup = popupRef.get();
                    // The payload is either a JSON string or the literal "error". On "error", the
                    // existing tags are kept.
                    String result = (String) msg.obj;
                    if (!TextUtils.equals(result, "error")) {
                        OrderSearchData data = (OrderSearchData) Helpers.fromJsonString(result, OrderSearchData.class);
                        // Passing the current filters keeps the previously chosen tag highlighted
                        // after the lists are rebuilt.
                        popup.fillTags(popup.jobLayout, data.getJobList(), popup.jobFilter);
                        popup.fillTags(popup.supplierLayout, data.getSupplierList(), popup.supplierFilter);
                        popup.fillTags(popup.channelLayout, data.getChannelList(), popup.channelFilter);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Receives the string from buildQueryString when the user confirms; it may be empty.
     */
    public interface OnFilterConfirmListener {
        void onConfirm(String params);
    }
}
