/*
 * Loads one order by the id passed in the starting intent, shows the person's photo, name and ID
 * number, and lets the job, fee description, supplier and channel fields be edited with server
 * suggestions before the order is saved. Network replies come back as strings on OrderEditHandler,
 * keyed by a message code, and the static handle* methods turn each reply into views on the
 * activity. Job, supplier and channel each have two cached popups: a grouped one, fetched when the
 * field is empty, and a flat one, fetched by keyword when the field has text. The refresh* methods
 * decide whether to reuse a cached popup or request a new one. Choosing a suggestion writes it
 * into its field with suppressTextWatch lowered. A successful save reply is broadcast locally as
 * ORDER_EDIT before the screen closes.
 */
package com.galvabex.laowu.activity.order;

import shared.helper.Helpers;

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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog.UploadProgressDialog;
import app.order.ui.ClearChannelClickListener;
import app.order.ui.JobNameFocusListener;
import app.order.ui.OrderEditClearClickListener;
import app.order.ui.OrderEditClearListener;
import app.order.ui.OrderEditSupplierClearListener;
import app.order.ui.OrderEditFocusListener;
import app.order.ui.OrderEditChannelFocusListener;
import app.order.ui.OrderEditJobFocusListener;
import app.order.ui.OrderEditSearchClick;
import app.order.ui.OrderEditSearchWatcher;
import app.order.ui.OrderEditShowPopupListener;
import app.order.ui.OrderEditStateFilterClickListener;
import app.order.ui.OrderEditTextWatcher;
import app.order.ui.OrderEditFeeDescWatcher;
import app.order.ui.OrderSaveClickListener;
import app.order.ui.OrderSearchClickListener;
import app.order.ui.OrderSearchTextWatcher;
import app.order.ui.OrderStateTagClickListener;
import app.order.ui.ShowTagListClickListener;
import app.ui.BaseActivity;
import app.util.NetworkClient;
import app.util.RequestManager;
import app.util.ToastUtils;

import c.t.t;

import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MultipleTextViewGroup;
import com.galvabex.laowu.custom.MyNetworkImageView;
import com.galvabex.laowu.model.IDCardInfo;
import com.galvabex.laowu.model.Order;
import com.galvabex.laowu.model.SuggestData;
import com.galvabex.laowu.model.SuggestDataItem;
import com.galvabex.laowu.model.SuggestDataRet;

import com.android.volley.toolbox.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class OrderEditActivity extends BaseActivity {

    /**
     * Read from the "orderid" extra in onCreate and used to fetch the order info; it is null if
     * the intent carries no such extra.
     */
    public String orderId;
    public MyNetworkImageView iconView;
    public TextView nameText;
    public TextView idCardNoText;
    public EditText jobInput;
    public IconTextView jobDeleteIcon;
    public EditText feeDescInput;
    public IconTextView feeDeleteIcon;
    public EditText supplierInput;
    public IconTextView supplierDeleteIcon;
    public EditText channelInput;
    public IconTextView channelDeleteIcon;
    public TextView stateText;
    public MultipleTextViewGroup stateGroup;
    public LinearLayout submitLayout;
    public UploadProgressDialog loadingDialog;

    /**
     * Null until a successful order info reply arrives; job suggestion requests need its day, so
     * they send nothing before then.
     */
    public Order order;
    /**
     * Receives every reply requested in this class; onDestroy clears its weak reference.
     */
    public OrderEditHandler handler;
    /**
     * Kept true except while code itself fills a field (loading the order or picking a
     * suggestion), when it is set false and then restored.
     */
    public boolean suppressTextWatch = true;
    /**
     * Grouped job suggestions, requested when the job field is empty; the popup is kept after
     * dismiss so it can be shown again without a new request.
     */
    public PopupWindow jobPopup;
    /**
     * Flat job suggestions for the typed keyword; it is likewise reused until a refresh is forced.
     */
    public PopupWindow jobDropdownPopup;
    /**
     * The only suggestion popup without a flat twin or a pending flag; it is shown as soon as its
     * reply contains any suggestion.
     */
    public PopupWindow feeDescPopup;
    public PopupWindow supplierPopup;
    public PopupWindow supplierDropdownPopup;
    public PopupWindow channelPopup;
    public PopupWindow channelDropdownPopup;
    // Set when a popup should be shown as soon as its suggestions arrive
    public boolean jobShowPending = false;
    public boolean supplierShowPending = false;
    public boolean channelShowPending = false;

    /**
     * Stays -1 until the order info loads, then holds the order's state code.
     */
    public int orderState = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_edit);
        // Replies are posted to the main looper, so the handle* methods run on the UI thread and
        // may touch views.
        handler = new OrderEditActivity.OrderEditHandler(getMainLooper(), this);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderid");
        iconView = (MyNetworkImageView) findViewById(R.id.icon);
        nameText = (TextView) findViewById(R.id.name);
        idCardNoText = (TextView) findViewById(R.id.idcardno);
        jobInput = (EditText) findViewById(R.id.job);
        jobInput.setOnFocusChangeListener(new OrderEditJobFocusListener(this));
        jobInput.setOnClickListener(new OrderEditSearchClick(this));
        jobInput.addTextChangedListener(new OrderEditTextWatcher(this));
        jobDeleteIcon = (IconTextView) findViewById(R.id.job_delete);
        jobDeleteIcon.setOnClickListener(new OrderEditClearListener(this));
        feeDescInput = (EditText) findViewById(R.id.feedesc);
        feeDescInput.setOnFocusChangeListener(new JobNameFocusListener(this));
        feeDescInput.setOnClickListener(new OrderEditShowPopupListener(this));
        feeDescInput.addTextChangedListener(new OrderEditFeeDescWatcher(this));
        feeDeleteIcon = (IconTextView) findViewById(R.id.fee_delete);
        feeDeleteIcon.setOnClickListener(new OrderEditClearClickListener(this));
        supplierInput = (EditText) findViewById(R.id.supplier);
        supplierInput.setOnFocusChangeListener(new OrderEditFocusListener(this));
        supplierInput.setOnClickListener(new OrderEditStateFilterClickListener(this));
        supplierInput.addTextChangedListener(new OrderEditSearchWatcher(this));
        supplierDeleteIcon = (IconTextView) findViewById(R.id.supplier_delete);
        supplierDeleteIcon.setOnClickListener(new OrderEditSupplierClearListener(this));
        channelInput = (EditText) findViewById(R.id.channel);
        channelInput.setOnFocusChangeListener(new OrderEditChannelFocusListener(this));
        channelInput.setOnClickListener(new OrderSearchClickListener(this));
        channelInput.addTextChangedListener(new OrderSearchTextWatcher(this));
        channelDeleteIcon = (IconTextView) findViewById(R.id.channel_delete);
        channelDeleteIcon.setOnClickListener(new ClearChannelClickListener(this));
        stateText = (TextView) findViewById(R.id.state);
        stateText.setOnClickListener(new ShowTagListClickListener(this));
        stateGroup = (MultipleTextViewGroup) findViewById(R.id.mtv_state);
        String[] stringArray = getResources().getStringArray(R.array.order_state);
        List<String> list = Arrays.asList(stringArray);
        // Existing children are removed first so the group holds only the order_state entries.
        stateGroup.removeAllViews();
        stateGroup.addTexts(list, new ArrayList<>(), new ArrayList<>());
        stateGroup.setOnMultipleTVItemClickListener(new OrderStateTagClickListener(this, stringArray));
        submitLayout = (LinearLayout) findViewById(R.id.layout_submit);
        submitLayout.setOnClickListener(new OrderSaveClickListener(this));
        // Fetches the order with message code 0; the fields stay empty and orderState stays -1
        // until handleOrderInfo processes the reply.
        String url = Helpers.appendAndBuildUrl(Helpers.newBuilder("orderid="), this.orderId, "/order/info.php");
        NetworkClient.getInstance().sendGet(url, 0, this.handler);
    }

    /**
     * Dismisses the loading dialog and every popup that may still be attached to this window, and
     * clears each field. Pending replies are removed and replies that arrive later are dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both steps are needed: the first discards replies already queued, and the second makes
        // handleMessage return early for any reply posted afterwards, so no handler touches the
        // views of a finished activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.activityRef.clear();
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (jobPopup != null) {
            jobPopup.dismiss();
            jobPopup = null;
        }
        if (jobDropdownPopup != null) {
            jobDropdownPopup.dismiss();
            jobDropdownPopup = null;
        }

        if (feeDescPopup != null) {
            feeDescPopup.dismiss();
            feeDescPopup = null;
        }

        if (supplierPopup != null) {
            supplierPopup.dismiss();
            supplierPopup = null;
        }
        if (supplierDropdownPopup != null) {
            supplierDropdownPopup.dismiss();
            supplierDropdownPopup = null;
        }

        if (channelPopup != null) {
            channelPopup.dismiss();
            channelPopup = null;
        }
        if (channelDropdownPopup != null) {
            channelDropdownPopup.dismiss();
            channelDropdownPopup = null;
        }
    }

    /**
     * Static and holding only a weak reference, so queued replies do not keep a closed activity in
     * memory; each message's obj is the reply body as a String, which the handlers compare against
     * "error".
     */
    public static class OrderEditHandler extends Handler {

        public final WeakReference<OrderEditActivity> activityRef;

        public OrderEditHandler(Looper looper, OrderEditActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns when the activity has been collected or onDestroy cleared the reference;
            // codes not listed below are ignored.
            if (activityRef.get() == null) {
                return;
            }

            // Code 0 is order info; 1 to 4 are grouped suggestions for job, fee description,
            // supplier and channel; 6 to 8 are keyword lists for job, supplier and channel; 11 is
            // the save reply.
            switch (msg.what) {
                case 0:
                    handleOrderInfo(activityRef.get(), (String) msg.obj);
                    break;

                case 1:
                    handleJobSuggest(activityRef.get(), (String) msg.obj);
                    break;

                case 2:
                    handleFeeDescSuggest(activityRef.get(), (String) msg.obj);
                    break;

                case 3:
                    handleSupplierSuggest(activityRef.get(), (String) msg.obj);
                    break;

                case 4:
                    handleChannelSuggest(activityRef.get(), (String) msg.obj);
                    break;

                case 6:
                    handleJobSuggestList(activityRef.get(), (String) msg.obj);
                    break;

                case 7:
                    handleSupplierSuggestList(activityRef.get(), (String) msg.obj);
                    break;

                case 8:
                    handleChannelSuggestList(activityRef.get(), (String) msg.obj);
                    break;

                case 11:
                    OrderEditActivity activity = activityRef.get();
                    String str = (String) msg.obj;

                    // The button is re-enabled before anything else, so saving works again
                    // whatever the reply is, including "error" or a parse failure.
                    activity.submitLayout.setEnabled(true);
                    activity.submitLayout.setClickable(true);

                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    // On "error", only the button and dialog are reset and no message is shown.
                    if (!str.equals("error")) {
                        try {
                            JSONObject jo = new JSONObject(str);
                            // A missing ret reads as 0 and is treated as a failure, so the server
                            // message is shown instead.
                            int ret = jo.optInt("ret", 0);
                            if (ret == 1) {
                                ToastUtils.showToast(activity, activity.getString(R.string.edit_complete), Toast.LENGTH_SHORT);
                                Order order = new Gson().fromJson(jo.optString("orderInfo"), Order.class);
                                Intent intent = new Intent();
                                // Receivers registered for ORDER_EDIT get the updated order parsed
                                // from the reply, and then this screen finishes.
                                intent.setAction("ORDER_EDIT");
                                intent.putExtra("order", order);
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                                activity.finish();
                            } else {
                                ToastUtils.showToast(activity, jo.optString("message"), Toast.LENGTH_SHORT);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Fills the header and the four fields from the order info reply. getInt makes a missing ret
     * throw, and the catch swallows it, so such a reply leaves the screen unchanged, just as a ret
     * other than 1 does.
     */
    public static void handleOrderInfo(OrderEditActivity activity, String str) {
        if (!TextUtils.equals(str, "error")) {
            try {
                JSONObject jo = new JSONObject(str);
                int ret = jo.getInt("ret");
                if (ret == 1) {
                    Gson gson = new Gson();
                    IDCardInfo idcardInfo = null;
                    // The ID card info is optional; without it, the name and number come from the
                    // order.
                    if (jo.has("idcardInfo")) {
                        idcardInfo = gson.fromJson(jo.optString("idcardInfo"), IDCardInfo.class);
                    }
                    activity.order = gson.fromJson(jo.optString("orderInfo"), Order.class);
                    RequestManager instance = RequestManager.getInstance();
                    ImageLoader imageLoader = instance.imageLoader;
                    activity.iconView.setDefaultImageResId(R.drawable.default_idcard);
                    activity.iconView.setErrorImageResId(R.drawable.default_idcard);
                    // A photo is loaded only for a positive photo id; otherwise an empty URL is
                    // passed with the default and error drawables set just above.
                    if (idcardInfo != null && idcardInfo.getPhotoid() > 0) {
                        activity.iconView.loadImage(idcardInfo.getPhotourl(), imageLoader);
                    } else {
                        activity.iconView.loadImage("", imageLoader);
                    }
                    String name;
                    String idCardNo;
                    // The card info is used only when its ID number is non-empty: a card with
                    // number "" and name "A" still leads to the order's name and number being
                    // shown.
                    if (idcardInfo != null && !TextUtils.isEmpty(idcardInfo.getIdcardno())) {
                        name = idcardInfo.getName();
                        idCardNo = idcardInfo.getIdcardno();
                    } else {
                        name = activity.order.getName();
                        idCardNo = activity.order.getIdcardno();
                    }
                    // An empty name from either source is replaced by the null_name string; the ID
                    // number is shown as it is, even when empty.
                    if (TextUtils.isEmpty(name)) {
                        name = activity.getString(R.string.null_name);
                    }
                    activity.nameText.setText(name);
                    activity.idCardNoText.setText(idCardNo);
                    // The four setText calls below run with the flag set false, and it is restored
                    // right after, the same pattern the suggestion clicks use.
                    activity.suppressTextWatch = false;
                    activity.jobInput.setText(activity.order.getJob());
                    activity.feeDescInput.setText(activity.order.getFeedesc());
                    activity.supplierInput.setText(activity.order.getSupplier());
                    activity.channelInput.setText(activity.order.getChannel());
                    activity.suppressTextWatch = true;
                    activity.stateText.setText(activity.order.getStatestr());
                    activity.orderState = activity.order.getState();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Replaces the grouped job popup with one built from the reply. The popup is built even when
     * nothing is waiting for it, but it is shown only if refreshJobSuggest set jobShowPending;
     * otherwise it is cached for the next empty-field request. A reply with only empty groups
     * leaves jobPopup null and clears the flag.
     */
    public static void handleJobSuggest(OrderEditActivity activity, String str) {
        if (!TextUtils.equals(str, "error")) {
            if (activity.jobPopup != null) {
                activity.jobPopup.dismiss();
                activity.jobPopup = null;
            }
            SuggestDataRet body = (SuggestDataRet) Helpers.fromJsonString(str, SuggestDataRet.class);
            if (activity.hasNoSuggestions(body.getResult())) {
                activity.jobShowPending = false;
            } else {
                activity.jobPopup = activity.buildSuggestPopup(body.getResult(), activity.jobInput);
                if (activity.jobShowPending) {
                    activity.jobPopup.showAsDropDown(activity.jobInput, 0, 0);
                    activity.jobShowPending = false;
                }
            }
        }
    }

    /**
     * Shows or fetches job suggestions for the current text. Non-empty text uses the flat keyword
     * popup: the cached one is shown again unless z2 forces a request with code 6. Empty text uses
     * the grouped popup: it is shown again, scrolled to the top, unless it is missing or z forces
     * a request with code 1. Both requests carry the order's day, so nothing is sent before the
     * order has loaded.
     */
    public static void refreshJobSuggest(OrderEditActivity activity, boolean z, boolean z2) {
        if (!TextUtils.isEmpty(activity.jobInput.getText())) {
            if (activity.jobPopup != null) {
                activity.jobPopup.dismiss();
            }
            if (activity.jobDropdownPopup == null || z2) {
                String text = activity.jobInput.getText().toString();
                if (activity.order != null) {
                    String endDay = activity.order.getDay();
                    String time = "date=" + endDay;
                    try {
                        // For the text "a b" the query becomes "date=<day>&keyword=a+b", because
                        // URLEncoder encodes a space as a plus sign.
                        time = time + "&keyword=" + URLEncoder.encode(text, "UTF-8");
                        NetworkClient.getInstance().sendGet(t.apiUrl("/job/suggest.php", time), 6, activity.handler);
                        return;
                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                        return;
                    }
                }
                return;
            }
            // Reached only when a flat popup is cached and z2 is false.
            activity.jobDropdownPopup.showAsDropDown(activity.jobInput, 0, 0);
            return;
        }
        if (activity.jobDropdownPopup != null) {
            activity.jobDropdownPopup.dismiss();
        }
        // The pending flag is set before the request so that handleJobSuggest shows the reply.
        // When the order is still null, no request is sent. When the popup is reused, it is
        // scrolled to its top before being shown again.
        if (activity.jobPopup == null || z) {
            activity.jobShowPending = true;
            if (activity.order != null) {
                String endDay = activity.order.getDay();
                String time = "date=" + endDay;
                NetworkClient.getInstance().sendGet(t.apiUrl("/job/suggest.php", time), 1, activity.handler);
            }
        } else {
            ((ScrollView) activity.jobPopup.getContentView().findViewById(R.id.scroll)).scrollTo(0, 0);
            activity.jobPopup.showAsDropDown(activity.jobInput, 0, 0);
        }
    }

    /**
     * Unlike the other grouped popups, this one has no pending flag: a reply with any suggestion
     * is shown right away, and an empty one leaves feeDescPopup null.
     */
    public static void handleFeeDescSuggest(OrderEditActivity activity, String str) {
        if (!TextUtils.equals(str, "error")) {
            if (activity.feeDescPopup != null) {
                activity.feeDescPopup.dismiss();
                activity.feeDescPopup = null;
            }
            SuggestDataRet body = (SuggestDataRet) Helpers.fromJsonString(str, SuggestDataRet.class);
            if (!activity.hasNoSuggestions(body.getResult())) {
                activity.feeDescPopup = activity.buildSuggestPopup(body.getResult(), activity.feeDescInput);
                activity.feeDescPopup.showAsDropDown(activity.feeDescInput, 0, 0);
            }
        }
    }

    /**
     * Follows the same flow as handleJobSuggest for the supplier field, driven by
     * supplierShowPending.
     */
    public static void handleSupplierSuggest(OrderEditActivity activity, String str) {
        if (!TextUtils.equals(str, "error")) {
            if (activity.supplierPopup != null) {
                activity.supplierPopup.dismiss();
                activity.supplierPopup = null;
            }
            SuggestDataRet body = (SuggestDataRet) Helpers.fromJsonString(str, SuggestDataRet.class);
            if (activity.hasNoSuggestions(body.getResult())) {
                activity.supplierShowPending = false;
            } else {
                activity.supplierPopup = activity.buildSuggestPopup(body.getResult(), activity.supplierInput);
                if (activity.supplierShowPending) {
                    activity.supplierPopup.showAsDropDown(activity.supplierInput, 0, 0);
                    activity.supplierShowPending = false;
                }
            }
        }
    }

    /**
     * Replaces the flat job popup with the keyword results and shows it at once; an empty list
     * leaves jobDropdownPopup null, so the next refresh with text requests again.
     */
    public static void handleJobSuggestList(OrderEditActivity activity, String str) {
        if (!TextUtils.equals(str, "error")) {
            if (activity.jobDropdownPopup != null) {
                activity.jobDropdownPopup.dismiss();
                activity.jobDropdownPopup = null;
            }
            SuggestData suggestData = (SuggestData) Helpers.fromJsonString(str, SuggestData.class);
            if (suggestData.getList().size() != 0) {
                activity.jobDropdownPopup = activity.buildSuggestItemPopup(suggestData.getList(), activity.jobInput);
                activity.jobDropdownPopup.showAsDropDown(activity.jobInput, 0, 0);
            }
        }
    }

    /**
     * Works the same way as handleJobSuggestList for the supplier field.
     */
    public static void handleSupplierSuggestList(OrderEditActivity activity, String str) {
        SuggestData suggestData;
        if (!TextUtils.equals(str, "error")) {
            if (activity.supplierDropdownPopup != null) {
                activity.supplierDropdownPopup.dismiss();
                activity.supplierDropdownPopup = null;
            }
            suggestData = (SuggestData) Helpers.fromJsonString(str, SuggestData.class);
            if (suggestData.getList().size() != 0) {
                activity.supplierDropdownPopup = activity.buildSuggestItemPopup(suggestData.getList(), activity.supplierInput);
                activity.supplierDropdownPopup.showAsDropDown(activity.supplierInput, 0, 0);
            }
        }
    }

    /**
     * Works the same way as handleJobSuggestList for the channel field.
     */
    public static void handleChannelSuggestList(OrderEditActivity activity, String str) {
        if (!TextUtils.equals(str, "error")) {
            if (activity.channelDropdownPopup != null) {
                activity.channelDropdownPopup.dismiss();
                activity.channelDropdownPopup = null;
            }
            SuggestData suggestData = (SuggestData) Helpers.fromJsonString(str, SuggestData.class);
            if (suggestData.getList().size() != 0) {
                activity.channelDropdownPopup = activity.buildSuggestItemPopup(suggestData.getList(), activity.channelInput);
                activity.channelDropdownPopup.showAsDropDown(activity.channelInput, 0, 0);
            }
        }
    }

    /**
     * Makes the same choice as refreshJobSuggest but without the order's day, so it also works
     * before the order loads: code 7 with the encoded keyword for typed text, and code 3 with an
     * empty query for an empty field.
     */
    public static void refreshSupplierSuggest(OrderEditActivity activity, boolean z, boolean z2) {
        if (!TextUtils.isEmpty(activity.supplierInput.getText())) {
            if (activity.supplierPopup != null) {
                activity.supplierPopup.dismiss();
            }
            if (activity.supplierDropdownPopup == null || z2) {
                String text = activity.supplierInput.getText().toString();
                try {
                    String time = "keyword=" + URLEncoder.encode(text, "UTF-8");
                    NetworkClient.getInstance().sendGet(t.apiUrl("/supplier/suggest.php", time), 7, activity.handler);
                } catch (UnsupportedEncodingException ex) {
                    // An encoding failure is only logged, so no new popup appears.
                    ex.printStackTrace();
                }
            } else {
                activity.supplierDropdownPopup.showAsDropDown(activity.supplierInput, 0, 0);
            }
        } else {
            if (activity.supplierDropdownPopup != null) {
                activity.supplierDropdownPopup.dismiss();
            }
            if (activity.supplierPopup == null || z) {
                activity.supplierShowPending = true;
                NetworkClient.getInstance().sendGet(t.apiUrl("/supplier/suggest.php", ""), 3, activity.handler);
            } else {
                ((ScrollView) activity.supplierPopup.getContentView().findViewById(R.id.scroll)).scrollTo(0, 0);
                activity.supplierPopup.showAsDropDown(activity.supplierInput, 0, 0);
            }
        }
    }

    /**
     * Works the same way as refreshSupplierSuggest for the channel field, using code 8 for typed
     * text and code 4 for an empty field.
     */
    public static void refreshChannelSuggest(OrderEditActivity activity, boolean z, boolean z2) {
        if (!TextUtils.isEmpty(activity.channelInput.getText())) {
            if (activity.channelPopup != null) {
                activity.channelPopup.dismiss();
            }
            if (activity.channelDropdownPopup == null || z2) {
                String text = activity.channelInput.getText().toString();
                try {
                    String time = "keyword=" + URLEncoder.encode(text, "UTF-8");
                    NetworkClient.getInstance().sendGet(t.apiUrl("/channel/suggest.php", time), 8, activity.handler);
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            } else {
                activity.channelDropdownPopup.showAsDropDown(activity.channelInput, 0, 0);
            }
        } else {
            if (activity.channelDropdownPopup != null) {
                activity.channelDropdownPopup.dismiss();
            }
            if (activity.channelPopup == null || z) {
                activity.channelShowPending = true;
                NetworkClient.getInstance().sendGet(t.apiUrl("/channel/suggest.php", ""), 4, activity.handler);
            } else {
                ((ScrollView) activity.channelPopup.getContentView().findViewById(R.id.scroll)).scrollTo(0, 0);
                activity.channelPopup.showAsDropDown(activity.channelInput, 0, 0);
            }
        }
    }

    /**
     * Follows the same flow as handleJobSuggest for the channel field, driven by
     * channelShowPending.
     */
    public static void handleChannelSuggest(OrderEditActivity activity, String str) {
        if (!TextUtils.equals(str, "error")) {
            if (activity.channelPopup != null) {
                activity.channelPopup.dismiss();
                activity.channelPopup = null;
            }
            SuggestDataRet body = (SuggestDataRet) Helpers.fromJsonString(str, SuggestDataRet.class);
            if (activity.hasNoSuggestions(body.getResult())) {
                activity.channelShowPending = false;
            } else {
                activity.channelPopup = activity.buildSuggestPopup(body.getResult(), activity.channelInput);
                if (activity.channelShowPending) {
                    activity.channelPopup.showAsDropDown(activity.channelInput, 0, 0);
                    activity.channelShowPending = false;
                }
            }
        }
    }

    /**
     * Returns true when every group's list is empty, and also for an empty outer list. For groups
     * of sizes 0 and 2, the loop returns false at the second group.
     */
    public final boolean hasNoSuggestions(List<SuggestData> suggestData) {
        for (SuggestData sd : suggestData) {
            if (sd.getList().size() > 0) {
                return false;
            }
        }
        return true;
    }


    /**
     * Builds a popup, without showing it, that holds one titled tag group per non-empty suggestion
     * group. The popup is not focusable, so the input keeps focus and keyboard input, and touches
     * outside it dismiss it. The ColorDrawable background is set because older Android versions
     * only honor outside touches on a PopupWindow that has a background.
     */
    @SuppressLint("InflateParams")
    public final PopupWindow buildSuggestPopup(List<SuggestData> datas, EditText input) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_suggest, null);
        final PopupWindow popup = new PopupWindow();
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.layout_result);
        layout.removeAllViews();
        ViewGroup parentView = (ViewGroup) input.getParent();
        // The result width follows the measured width of the input's parent, which is 0 if that
        // parent has not been laid out yet.
        layout.getLayoutParams().width = parentView.getMeasuredWidth();
        for (SuggestData data : datas) {
            // Empty groups are skipped so that no bare title appears.
            if (data.getList().size() == 0) {
                continue;
            }
            View suggestItemView = LayoutInflater.from(this).inflate(R.layout.item_suggest, null);
            ((TextView) suggestItemView.findViewById(R.id.title)).setText(data.getTitle());
            List<String> sda = new ArrayList<>();
            for (int i = 0; i < data.getList().size(); i++) {
                sda.add(data.getList().get(i).getName());
            }
            MultipleTextViewGroup group = (MultipleTextViewGroup) suggestItemView.findViewById(R.id.mtv_result);
            group.removeAllViews();
            group.addTexts(sda, new ArrayList<>(), new ArrayList<>());
            group.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    TextView sender = (TextView) view;
                    suppressTextWatch = false;
                    input.setText(sender.getText());
                    input.setSelection(sender.getText().toString().length());
                    suppressTextWatch = true;
                    popup.dismiss();
                }
            });
            layout.addView(suggestItemView);
        }
        popup.setContentView(contentView);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setFocusable(false);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        return popup;
    }

    /**
     * Flat variant for keyword results, with one row per item and a divider before every row
     * except the first; it uses the same sizing, popup settings and pick behavior as
     * buildSuggestPopup.
     */
    @SuppressLint("InflateParams")
    public final PopupWindow buildSuggestItemPopup(List<SuggestDataItem> datas, EditText input) {
        View suggestPopupView = LayoutInflater.from(this).inflate(R.layout.popup_suggest, null);
        final PopupWindow popup = new PopupWindow();
        LinearLayout layout = (LinearLayout) suggestPopupView.findViewById(R.id.layout_result);
        layout.removeAllViews();
        ViewGroup parentView = (ViewGroup) input.getParent();
        layout.getLayoutParams().width = parentView.getMeasuredWidth();
        for (SuggestDataItem data : datas) {
            View suggestItemView = LayoutInflater.from(this).inflate(R.layout.item_suggest_name, null);
            // Checked before addView, so only the first row has its divider hidden.
            if (layout.getChildCount() == 0) {
                suggestItemView.findViewById(R.id.divider).setVisibility(View.GONE);
            }
            final TextView nameView = (TextView) suggestItemView.findViewById(R.id.name);
            nameView.setText(data.getName());
            suggestItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    suppressTextWatch = false;
                    input.setText(nameView.getText());
                    input.setSelection(nameView.getText().toString().length());
                    suppressTextWatch = true;
                    popup.dismiss();
                }
            });
            layout.addView(suggestItemView);
        }
        popup.setContentView(suggestPopupView);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, the same value buildSuggestPopup uses by
        // name.
        popup.setWidth(-2);
        popup.setHeight(-2);
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setFocusable(false);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        return popup;
    }
}
