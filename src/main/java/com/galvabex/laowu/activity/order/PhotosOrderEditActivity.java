/*
 * Loads an existing photos order, lets the user edit its job, fee description, supplier and
 * channel fields, and shows the order's photos in a grid. onCreate wires each field to listener
 * objects and requests the order. Every network reply comes back through PhotosOrderHandler on the
 * main looper, keyed by the message's what code. The static handle methods parse the JSON and
 * either fill the fields or build suggestion popups. Job, supplier and channel each keep a grouped
 * default popup for an empty field and a flat keyword popup for typed text; the request methods
 * choose which one to reshow or fetch.
 */
package com.galvabex.laowu.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c.t.t;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MultipleTextViewGroup;
import com.galvabex.laowu.custom.MyNetworkImageView;
import com.galvabex.laowu.model.Photo;
import com.galvabex.laowu.model.PhotosOrder;
import com.galvabex.laowu.model.SuggestData;
import com.galvabex.laowu.model.SuggestDataItem;
import com.galvabex.laowu.model.SuggestDataRet;

import app.dialog.UploadProgressDialog;
import app.order.ui.PhotosClearClickListener;
import app.order.ui.PhotosClearListener;
import app.order.ui.PhotosDropdownClickListener;
import app.order.ui.PhotosOrderEditClearClickListener;
import app.order.ui.PhotosOrderEditClearListener;
import app.order.ui.PhotosOrderEditFocusListener;
import app.order.ui.PhotosOrderEditSearchClick;
import app.order.ui.PhotosOrderEditSearchListener;
import app.order.ui.PhotosOrderEditSubmitListener;
import app.order.ui.PhotosOrderEditTextWatcher;
import app.order.ui.PhotosOrderChannelWatcher;
import app.order.ui.PhotosOrderFocusListener;
import app.order.ui.PhotosOrderSearchClickListener;
import app.order.ui.PhotosSearchWatcher;
import app.order.ui.PhotosOrderFeeDescWatcher;
import app.order.ui.PhotosOrderFeeDescFocusListener;
import app.order.ui.PhotosOrderJobFocusListener;
import app.ui.BaseActivity;
import app.util.NetworkClient;
import app.util.RequestManager;
import app.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Nearly all state is public because the listener classes wired in onCreate are constructed with
 * this activity, and the static handle and request methods reach the fields through a passed
 * activity instead of this.
 */
public class PhotosOrderEditActivity extends BaseActivity {

    public EditText jobEdit;
    public EditText feedescEdit;
    public EditText supplierEdit;
    public EditText channelEdit;
    public IconTextView jobDeleteButton;
    public IconTextView feeDeleteButton;
    public IconTextView supplierDeleteButton;
    public IconTextView channelDeleteButton;
    public PopupWindow jobPopup;
    public PopupWindow jobListPopup;
    public PopupWindow feedescPopup;
    public PopupWindow supplierPopup;
    public PopupWindow supplierListPopup;
    public PopupWindow channelPopup;
    public PopupWindow channelListPopup;
    /**
     * Created in onCreate before any request is sent, and passed to every sendGet call so that
     * replies are delivered on the main looper.
     */
    public PhotosOrderHandler handler;
    public LinearLayout submitLayout;
    public RelativeLayout photoLayout;
    public UploadProgressDialog loadingDialog;
    /**
     * Read from the "porderid" intent extra and sent as the only query parameter of the order-info
     * request.
     */
    public String porderId;
    /**
     * Stays null until an order-info reply with ret 1 arrives; job suggestion requests and
     * refreshPhotos do nothing without it.
     */
    public PhotosOrder order;
    /**
     * Starts true and is set to false only around setText calls made from code (loading the order,
     * picking a suggestion), then restored to true; the field watchers get this activity and can
     * read it.
     */
    public boolean ignoreTextChange = true;

    /**
     * Each flag is set true when a default-suggestion request is sent; the matching handler shows
     * its new popup only while the flag is set, then clears it, and an empty result also clears
     * it, so a reply that arrives unrequested only caches the popup.
     */
    public boolean jobPending = false;
    public boolean supplierPending = false;
    public boolean channelPending = false;

    /**
     * Holds the activity weakly so that a reply still queued after the activity closes does not
     * keep it reachable.
     */
    public static class PhotosOrderHandler extends Handler {
        public final WeakReference<PhotosOrderEditActivity> activityRef;

        public PhotosOrderHandler(Looper mainLooper, PhotosOrderEditActivity activity) {
            super(mainLooper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is empty once the activity is collected or onDestroy has cleared it,
            // so late replies are dropped.
            PhotosOrderEditActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The what codes match the second argument given to sendGet: 0 is order info, 1, 3 and
            // 4 are default suggestions, 6, 7 and 8 are keyword lists, 2 is fee descriptions, and
            // 11 is the submit reply. Each obj is a response string, with "error" as the failure
            // marker.
            switch (msg.what) {
                case 0:
                    PhotosOrderEditActivity.handleOrderInfo(activityRef.get(), (String) msg.obj);
                    break;
                case 1:
                    PhotosOrderEditActivity.handleJobSuggest(activityRef.get(), (String) msg.obj);
                    break;
                case 2:
                    PhotosOrderEditActivity.handleFeedescSuggest(activityRef.get(), (String) msg.obj);
                    break;
                case 3:
                    PhotosOrderEditActivity.handleSupplierSuggest(activityRef.get(), (String) msg.obj);
                    break;
                case 4:
                    PhotosOrderEditActivity.handleChannelSuggest(activityRef.get(), (String) msg.obj);
                    break;
                case 6:
                    PhotosOrderEditActivity.handleJobSuggestList(activityRef.get(), (String) msg.obj);
                    break;
                case 7:
                    PhotosOrderEditActivity.handleSupplierSuggestList(activityRef.get(), (String) msg.obj);
                    break;
                case 8:
                    PhotosOrderEditActivity.handleChannelSuggestList(activityRef.get(), (String) msg.obj);
                    break;
                // Submit reply; the submit button was disabled and a loading dialog shown when the
                // request was made.
                case 11:
                    String submitJson = (String) msg.obj;
                    // The button is re-enabled and the dialog closed before the reply is checked,
                    // so every outcome, including "error" and bad JSON, leaves the screen usable
                    // again.
                    activity.submitLayout.setEnabled(true);
                    activity.submitLayout.setClickable(true);
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    // On an "error" reply nothing more happens after the reset above, and no toast
                    // is shown.
                    if (!submitJson.equals("error")) {
                        try {
                            JSONObject object = new JSONObject(submitJson);
                            // A missing ret reads as 0 and goes to the failure branch.
                            int ret = object.optInt("ret", 0);
                            if (ret == 1) {
                                ToastUtils.showToast(activity, activity.getString(R.string.edit_complete), Toast.LENGTH_SHORT);
                                Gson gson = new Gson();
                                // The updated order is taken from the reply's orderInfo, not from
                                // the local copy that was edited.
                                PhotosOrder order = gson.fromJson(object.optString("orderInfo"), PhotosOrder.class);
                                Intent intent = new Intent();
                                // Receivers registered for PHOTOS_ORDER_EDIT through
                                // LocalBroadcastManager receive the updated order under
                                // "photoOrder" before this screen finishes.
                                intent.setAction("PHOTOS_ORDER_EDIT");
                                intent.putExtra("photoOrder", order);
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                                activity.finish();
                            } else {
                                // If the reply has no message, optString returns an empty string
                                // and an empty toast is shown.
                                String message = object.optString("message");
                                ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            // Parse failures are only logged; the button was already re-enabled
                            // above.
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_photos_edit);
        // Must exist before any listener can fire or the order request below is sent, because both
        // pass it as the reply target.
        handler = new PhotosOrderHandler(getMainLooper(), this);
        porderId = getIntent().getStringExtra("porderid");
        photoLayout = findViewById(R.id.layout_photo);

        // Each field gets its own focus, click and text-change listener plus a delete button, and
        // every listener receives this activity to reach its state.
        jobEdit = findViewById(R.id.job);
        jobEdit.setOnFocusChangeListener(new PhotosOrderJobFocusListener(this));
        jobEdit.setOnClickListener(new PhotosOrderSearchClickListener(this));
        jobEdit.addTextChangedListener(new PhotosSearchWatcher(this));
        jobDeleteButton = findViewById(R.id.job_delete);
        jobDeleteButton.setOnClickListener(new PhotosClearListener(this));
        feedescEdit = findViewById(R.id.feedesc);
        feedescEdit.setOnFocusChangeListener(new PhotosOrderFeeDescFocusListener(this));
        feedescEdit.setOnClickListener(new PhotosDropdownClickListener(this));
        feedescEdit.addTextChangedListener(new PhotosOrderFeeDescWatcher(this));
        feeDeleteButton = findViewById(R.id.fee_delete);
        feeDeleteButton.setOnClickListener(new PhotosClearClickListener(this));
        supplierEdit = findViewById(R.id.supplier);
        supplierEdit.setOnFocusChangeListener(new PhotosOrderFocusListener(this));
        supplierEdit.setOnClickListener(new PhotosOrderEditSearchClick(this));
        supplierEdit.addTextChangedListener(new PhotosOrderEditTextWatcher(this));
        supplierDeleteButton = findViewById(R.id.supplier_delete);
        supplierDeleteButton.setOnClickListener(new PhotosOrderEditClearListener(this));
        channelEdit = findViewById(R.id.channel);
        channelEdit.setOnFocusChangeListener(new PhotosOrderEditFocusListener(this));
        channelEdit.setOnClickListener(new PhotosOrderEditSearchListener(this));
        channelEdit.addTextChangedListener(new PhotosOrderChannelWatcher(this));
        channelDeleteButton = findViewById(R.id.channel_delete);
        channelDeleteButton.setOnClickListener(new PhotosOrderEditClearClickListener(this));
        submitLayout = findViewById(R.id.layout_submit);
        submitLayout.setOnClickListener(new PhotosOrderEditSubmitListener(this));

        // The fields stay empty until this what-0 reply reaches handleOrderInfo.
        NetworkClient networkClient = NetworkClient.getInstance();
        StringBuilder builder = new StringBuilder("porderid=");
        builder.append(porderId);
        networkClient.sendGet(t.apiUrl("/order/photos_info.php", builder.toString()), 0, handler);
    }

    /**
     * Fills the four fields and the photo grid from the order-info reply. Any other ret value
     * leaves the screen empty, and order stays null.
     */
    public static void handleOrderInfo(PhotosOrderEditActivity activity, String orderJson) {
        if (TextUtils.equals(orderJson, "error")) {
            return;
        }
        try {
            JSONObject object = new JSONObject(orderJson);
            // getInt throws when ret is missing; the catch below only logs it.
            if (object.getInt("ret") == 1) {
                Gson gson = new Gson();
                activity.order = gson.fromJson(object.optString("orderInfo"), PhotosOrder.class);
                // Lowered for the four setText calls so they count as code-made changes, then
                // raised again.
                activity.ignoreTextChange = false;
                activity.jobEdit.setText(activity.order.getJob());
                activity.feedescEdit.setText(activity.order.getFeedesc());
                activity.supplierEdit.setText(activity.order.getSupplier());
                activity.channelEdit.setText(activity.order.getChannel());
                activity.ignoreTextChange = true;
                // Called after order is assigned, because refreshPhotos clears the grid and
                // returns when order is null.
                activity.refreshPhotos();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the cached default job popup with one built from the grouped reply, and shows it
     * only if a request is waiting for it.
     */
    public static void handleJobSuggest(PhotosOrderEditActivity activity, String suggestJson) {
        if (TextUtils.equals(suggestJson, "error")) {
            return;
        }
        if (activity.jobPopup != null) {
            activity.jobPopup.dismiss();
            activity.jobPopup = null;
        }
        SuggestDataRet suggestDataRet = new Gson().fromJson(suggestJson, SuggestDataRet.class);
        // Counts as empty when every group's list is empty; the old popup is already gone, so the
        // next empty-field request will fetch again.
        if (activity.isSuggestEmpty(suggestDataRet.getResult())) {
            activity.jobPending = false;
            return;
        }
        // Built and cached even when nothing is pending, so requestJobSuggest can reshow it later
        // without a network call.
        activity.jobPopup = activity.buildSuggestPopup(suggestDataRet.getResult(), activity.jobEdit);
        if (activity.jobPending) {
            activity.jobPopup.showAsDropDown(activity.jobEdit, 0, 0);
            activity.jobPending = false;
        }
    }

    // Empty text shows the default suggestions, otherwise the matches for the typed keyword;
    // an existing popup is reused unless a reload is asked for.
    public static void requestJobSuggest(PhotosOrderEditActivity activity, boolean reloadDefault, boolean reloadKeyword) {
        // With text in the field the default popup is hidden and the keyword list is used, reshown
        // from cache unless reloadKeyword asks for a fresh what-6 request.
        if (!TextUtils.isEmpty(activity.jobEdit.getText())) {
            if (activity.jobPopup != null) {
                activity.jobPopup.dismiss();
            }
            if (activity.jobListPopup != null && !reloadKeyword) {
                activity.jobListPopup.showAsDropDown(activity.jobEdit, 0, 0);
            } else {
                String keyword = activity.jobEdit.getText().toString();
                // Job suggestions are filtered by the order's day, so nothing is sent until the
                // order has loaded.
                if (activity.order != null) {
                    String query = new StringBuilder("date=").append(activity.order.getDay()).toString();
                    try {
                        // URLEncoder encodes form-style, so a keyword of "a b" becomes "a+b" and
                        // the query reads "date=" plus the day, then "&keyword=a+b".
                        String keywordQuery = query + "&keyword=" + URLEncoder.encode(keyword, "UTF-8");
                        NetworkClient.getInstance().sendGet(t.apiUrl("/job/suggest.php", keywordQuery), 6, activity.handler);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // With an empty field the keyword list is hidden and the grouped defaults are used
            // instead.
            if (activity.jobListPopup != null) {
                activity.jobListPopup.dismiss();
            }
            // A cached popup is scrolled back to its top before it is shown again, so it does not
            // open where the user last left it.
            if (activity.jobPopup != null && !reloadDefault) {
                ((ScrollView) activity.jobPopup.getContentView().findViewById(R.id.scroll)).scrollTo(0, 0);
                activity.jobPopup.showAsDropDown(activity.jobEdit, 0, 0);
            } else {
                // Marks that handleJobSuggest should show the popup it builds from this what-1
                // reply.
                activity.jobPending = true;
                if (activity.order != null) {
                    NetworkClient.getInstance().sendGet(
                            t.apiUrl("/job/suggest.php", new StringBuilder("date=").append(activity.order.getDay()).toString()),
                            1, activity.handler);
                }
            }
        }
    }

    /**
     * Same flow as requestJobSuggest, but supplier suggestions need no order day, so requests go
     * out even before the order loads: what 7 for a keyword, what 3 with an empty query for
     * defaults.
     */
    public static void requestSupplierSuggest(PhotosOrderEditActivity activity, boolean reloadDefault, boolean reloadKeyword) {
        if (!TextUtils.isEmpty(activity.supplierEdit.getText())) {
            if (activity.supplierPopup != null) {
                activity.supplierPopup.dismiss();
            }
            if (activity.supplierListPopup != null && !reloadKeyword) {
                activity.supplierListPopup.showAsDropDown(activity.supplierEdit, 0, 0);
            } else {
                String keyword = activity.supplierEdit.getText().toString();
                try {
                    // Example: typing "x&y" encodes the ampersand, so the query is "keyword=x%26y"
                    // and the keyword does not split into a second parameter.
                    String keywordQuery = "keyword=" + URLEncoder.encode(keyword, "UTF-8");
                    NetworkClient.getInstance().sendGet(t.apiUrl("/supplier/suggest.php", keywordQuery), 7, activity.handler);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (activity.supplierListPopup != null) {
                activity.supplierListPopup.dismiss();
            }
            if (activity.supplierPopup != null && !reloadDefault) {
                ((ScrollView) activity.supplierPopup.getContentView().findViewById(R.id.scroll)).scrollTo(0, 0);
                activity.supplierPopup.showAsDropDown(activity.supplierEdit, 0, 0);
            } else {
                // Set before sending, so handleSupplierSuggest shows the popup built from this
                // reply.
                activity.supplierPending = true;
                NetworkClient.getInstance().sendGet(t.apiUrl("/supplier/suggest.php", ""), 3, activity.handler);
            }
        }
    }

    /**
     * Mirrors requestSupplierSuggest for the channel field, using what 8 for keyword lists and
     * what 4 for defaults.
     */
    public static void requestChannelSuggest(PhotosOrderEditActivity activity, boolean reloadDefault, boolean reloadKeyword) {
        if (!TextUtils.isEmpty(activity.channelEdit.getText())) {
            if (activity.channelPopup != null) {
                activity.channelPopup.dismiss();
            }
            if (activity.channelListPopup != null && !reloadKeyword) {
                activity.channelListPopup.showAsDropDown(activity.channelEdit, 0, 0);
            } else {
                String keyword = activity.channelEdit.getText().toString();
                try {
                    String keywordQuery = "keyword=" + URLEncoder.encode(keyword, "UTF-8");
                    NetworkClient.getInstance().sendGet(t.apiUrl("/channel/suggest.php", keywordQuery), 8, activity.handler);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (activity.channelListPopup != null) {
                activity.channelListPopup.dismiss();
            }
            if (activity.channelPopup != null && !reloadDefault) {
                ((ScrollView) activity.channelPopup.getContentView().findViewById(R.id.scroll)).scrollTo(0, 0);
                activity.channelPopup.showAsDropDown(activity.channelEdit, 0, 0);
            } else {
                // Set before the what-4 request so that handleChannelSuggest shows the popup it
                // builds.
                activity.channelPending = true;
                NetworkClient.getInstance().sendGet(t.apiUrl("/channel/suggest.php", ""), 4, activity.handler);
            }
        }
    }

    /**
     * Returns true for an empty result or when every group has zero items. For example, groups
     * with 0 and 2 items give false, because the loop stops at the second group.
     */
    public final boolean isSuggestEmpty(List<SuggestData> result) {
        boolean isEmpty = true;
        for (SuggestData data : result) {
            if (data.getList().size() > 0) {
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }

    /**
     * Unlike the other default handlers this one has no pending flag, so every non-empty reply is
     * shown at once, replacing the previous fee popup.
     */
    public static void handleFeedescSuggest(PhotosOrderEditActivity activity, String suggestJson) {
        if (TextUtils.equals(suggestJson, "error")) {
            return;
        }
        if (activity.feedescPopup != null) {
            activity.feedescPopup.dismiss();
            activity.feedescPopup = null;
        }
        SuggestDataRet suggestDataRet = new Gson().fromJson(suggestJson, SuggestDataRet.class);
        if (activity.isSuggestEmpty(suggestDataRet.getResult())) {
            return;
        }
        activity.feedescPopup = activity.buildSuggestPopup(suggestDataRet.getResult(), activity.feedescEdit);
        // Anchored under the fee field, with its width taken from the field's parent inside
        // buildSuggestPopup.
        activity.feedescPopup.showAsDropDown(activity.feedescEdit, 0, 0);
    }

    /**
     * Mirrors handleJobSuggest for the supplier field and supplierPending.
     */
    public static void handleSupplierSuggest(PhotosOrderEditActivity activity, String suggestJson) {
        if (TextUtils.equals(suggestJson, "error")) {
            return;
        }
        if (activity.supplierPopup != null) {
            activity.supplierPopup.dismiss();
            activity.supplierPopup = null;
        }
        SuggestDataRet suggestDataRet = new Gson().fromJson(suggestJson, SuggestDataRet.class);
        if (activity.isSuggestEmpty(suggestDataRet.getResult())) {
            activity.supplierPending = false;
            return;
        }
        activity.supplierPopup = activity.buildSuggestPopup(suggestDataRet.getResult(), activity.supplierEdit);
        if (activity.supplierPending) {
            activity.supplierPopup.showAsDropDown(activity.supplierEdit, 0, 0);
            activity.supplierPending = false;
        }
    }

    /**
     * Mirrors handleJobSuggest for the channel field and channelPending.
     */
    public static void handleChannelSuggest(PhotosOrderEditActivity activity, String suggestJson) {
        if (TextUtils.equals(suggestJson, "error")) {
            return;
        }
        if (activity.channelPopup != null) {
            activity.channelPopup.dismiss();
            activity.channelPopup = null;
        }
        SuggestDataRet suggestDataRet = new Gson().fromJson(suggestJson, SuggestDataRet.class);
        if (activity.isSuggestEmpty(suggestDataRet.getResult())) {
            activity.channelPending = false;
            return;
        }
        activity.channelPopup = activity.buildSuggestPopup(suggestDataRet.getResult(), activity.channelEdit);
        if (activity.channelPending) {
            activity.channelPopup.showAsDropDown(activity.channelEdit, 0, 0);
            activity.channelPending = false;
        }
    }

    /**
     * Parses one flat list rather than groups and shows it immediately. An empty list leaves
     * jobListPopup null, so the next request with text fetches again instead of reusing a cache.
     */
    public static void handleJobSuggestList(PhotosOrderEditActivity activity, String suggestJson) {
        if (TextUtils.equals(suggestJson, "error")) {
            return;
        }
        if (activity.jobListPopup != null) {
            activity.jobListPopup.dismiss();
            activity.jobListPopup = null;
        }
        SuggestData suggestData = new Gson().fromJson(suggestJson, SuggestData.class);
        if (suggestData.getList().size() == 0) {
            return;
        }
        activity.jobListPopup = activity.buildSimplePopup(suggestData.getList(), activity.jobEdit);
        activity.jobListPopup.showAsDropDown(activity.jobEdit, 0, 0);
    }

    /**
     * Flat keyword list for the supplier field, handled the same way as the job list.
     */
    public static void handleSupplierSuggestList(PhotosOrderEditActivity activity, String suggestJson) {
        if (TextUtils.equals(suggestJson, "error")) {
            return;
        }
        if (activity.supplierListPopup != null) {
            activity.supplierListPopup.dismiss();
            activity.supplierListPopup = null;
        }
        SuggestData suggestData = new Gson().fromJson(suggestJson, SuggestData.class);
        if (suggestData.getList().size() == 0) {
            return;
        }
        activity.supplierListPopup = activity.buildSimplePopup(suggestData.getList(), activity.supplierEdit);
        activity.supplierListPopup.showAsDropDown(activity.supplierEdit, 0, 0);
    }

    /**
     * Flat keyword list for the channel field, handled the same way as the job list.
     */
    public static void handleChannelSuggestList(PhotosOrderEditActivity activity, String suggestJson) {
        if (TextUtils.equals(suggestJson, "error")) {
            return;
        }
        if (activity.channelListPopup != null) {
            activity.channelListPopup.dismiss();
            activity.channelListPopup = null;
        }
        SuggestData suggestData = new Gson().fromJson(suggestJson, SuggestData.class);
        if (suggestData.getList().size() == 0) {
            return;
        }
        activity.channelListPopup = activity.buildSimplePopup(suggestData.getList(), activity.channelEdit);
        activity.channelListPopup.showAsDropDown(activity.channelEdit, 0, 0);
    }

    /**
     * Builds one titled block of tappable names for each non-empty group. Picking a name writes it
     * into editText, moves the cursor to the end and dismisses the popup.
     */
    @SuppressLint("InflateParams")
    public final PopupWindow buildSuggestPopup(List<SuggestData> suggestDataList, final EditText editText) {
        PopupWindow popupWindow;
        // Inflated without a parent; the result layout's params still exist because it sits inside
        // the inflated layout.
        View anchorView = LayoutInflater.from(this).inflate(R.layout.popup_suggest, null);
        LinearLayout resultLayout = anchorView.findViewById(R.id.layout_result);
        resultLayout.removeAllViews();
        ViewGroup.LayoutParams layoutParams = resultLayout.getLayoutParams();
        // Matches the popup content to the width of the field's parent, which reads 0 if that
        // parent has not been measured yet.
        layoutParams.width = ((ViewGroup) editText.getParent()).getMeasuredWidth();

        popupWindow = new PopupWindow();

        for (SuggestData suggestData : suggestDataList) {
            // Empty groups are skipped so no title appears without names beneath it.
            if (suggestData.getList().size() == 0) continue;
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_suggest, null);
            TextView titleView = itemView.findViewById(R.id.title);
            titleView.setText(suggestData.getTitle());
            List<String> menuList = new ArrayList<>();
            // The color lists are passed empty; MultipleTextViewGroup receives no per-item colors
            // from here.
            List<Integer> colorsList = new ArrayList<>();
            List<Integer> borderColorsList = new ArrayList<>();
            for (int i = 0; i < suggestData.getList().size(); i++) {
                menuList.add(suggestData.getList().get(i).getName());
            }
            MultipleTextViewGroup mtvGroup = itemView.findViewById(R.id.mtv_result);
            mtvGroup.removeAllViews();
            mtvGroup.addTexts(menuList, colorsList, borderColorsList);
            mtvGroup.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    TextView textView = (TextView) view;
                    // The flag is lowered only around the programmatic setText, so this counts as
                    // a code-made change.
                    ignoreTextChange = false;
                    editText.setText(textView.getText());
                    editText.setSelection(textView.getText().toString().length());
                    ignoreTextChange = true;
                    popupWindow.dismiss();
                }
            });
            resultLayout.addView(itemView);
        }

        popupWindow.setContentView(anchorView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background for outside touches to dismiss it; the empty
        // ColorDrawable adds one without visible color.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Not focusable, so the EditText keeps focus and the keyboard stays up while the popup is
        // showing.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        return popupWindow;
    }

    /**
     * Flat version of buildSuggestPopup: one row per name, with the same click behaviour and
     * window settings.
     */
    @SuppressLint("InflateParams")
    public final PopupWindow buildSimplePopup(List<SuggestDataItem> suggestDataItems, final EditText editText) {
        PopupWindow popupWindow;
        View anchorView = LayoutInflater.from(this).inflate(R.layout.popup_suggest, null);
        LinearLayout resultLayout = anchorView.findViewById(R.id.layout_result);
        resultLayout.removeAllViews();
        ViewGroup.LayoutParams layoutParams = resultLayout.getLayoutParams();
        layoutParams.width = ((ViewGroup) editText.getParent()).getMeasuredWidth();

        popupWindow = new PopupWindow();

        for (SuggestDataItem dataItem : suggestDataItems) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_suggest_name, null);
            // Only the first row hides its divider, because the child count is 0 only before the
            // first row is added; later rows keep theirs as separators.
            if (resultLayout.getChildCount() == 0) {
                itemView.findViewById(R.id.divider).setVisibility(View.GONE);
            }
            final TextView nameView = itemView.findViewById(R.id.name);
            nameView.setText(dataItem.getName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ignoreTextChange = false;
                    editText.setText(nameView.getText());
                    editText.setSelection(nameView.getText().toString().length());
                    ignoreTextChange = true;
                    popupWindow.dismiss();
                }
            });
            resultLayout.addView(itemView);
        }

        popupWindow.setContentView(anchorView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        return popupWindow;
    }

    /**
     * Rebuilds the whole photo grid from order's photo list each time it is called, including
     * after a delete.
     */
    @SuppressLint("InflateParams")
    public final void refreshPhotos() {
        photoLayout.removeAllViews();
        // The grid is cleared before this check, so a missing order leaves it empty.
        if (order == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        ImageLoader imageLoader = RequestManager.getInstance().imageLoader;
        List<Photo> photos = order.getPhotoList();
        for (int i = 0; i < photos.size(); i++) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_net_photo_add, null);
            // Each tile is 80dp square while the grid step is 85dp, which leaves a 5dp gap between
            // tiles.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (80.0f * density), (int) (80.0f * density));
            // four photos per row, 85dp apart
            params.topMargin = (int) ((i / 4) * (85.0f * density));
            // Example at density 2 for the sixth photo, i = 5: row 5/4 = 1 and column 5%4 = 1, so
            // topMargin = 170px and leftMargin = 170px.
            params.leftMargin = (int) ((85.0f * density) * (i % 4));
            itemView.setLayoutParams(params);

            MyNetworkImageView photoView = itemView.findViewById(R.id.photo);
            TextView deleteView = itemView.findViewById(R.id.delete);
            photoView.loadImage(photos.get(i).getPhotourl(), imageLoader);
            // The index is captured per tile; it stays valid because each removal rebuilds the
            // grid and captures new indexes.
            final int position = i;
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At least one photo must remain, so deleting the last one only shows a toast.
                    if (order.getPhotoList().size() <= 1) {
                        ToastUtils.showToast(PhotosOrderEditActivity.this, getString(R.string.pic_num_limit), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Removal changes the local order only; the list is sent to the server later,
                    // on submit.
                    order.getPhotoList().remove(position);
                    refreshPhotos();
                }
            });
            photoLayout.addView(itemView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued replies are removed and the weak reference is cleared, so any message still in
        // flight finds no activity and returns early.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.activityRef.clear();
        }
        // The dialog and every popup are dismissed so that no window stays attached to the
        // destroyed activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (jobPopup != null) {
            jobPopup.dismiss();
            jobPopup = null;
        }
        if (jobListPopup != null) {
            jobListPopup.dismiss();
            jobListPopup = null;
        }
        if (feedescPopup != null) {
            feedescPopup.dismiss();
            feedescPopup = null;
        }
        if (supplierPopup != null) {
            supplierPopup.dismiss();
            supplierPopup = null;
        }
        if (supplierListPopup != null) {
            supplierListPopup.dismiss();
            supplierListPopup = null;
        }
        if (channelPopup != null) {
            channelPopup.dismiss();
            channelPopup = null;
        }
        if (channelListPopup != null) {
            channelListPopup.dismiss();
            channelListPopup = null;
        }
    }

}
