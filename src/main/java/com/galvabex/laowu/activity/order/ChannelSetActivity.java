/*
 * Collects identity cards that are read over NFC, passed in by the launching intent or typed by
 * hand, and submits them together with a channel name typed into a field that offers server
 * suggestions. Each accepted card is keyed by its upper-cased number in scannedCards, drawn as a
 * row tagged with its number, and uploaded. The upload reply then marks that row with blacklist
 * and order details. Every network call posts its reply to ChannelSetHandler with a what code: 1
 * and 2 for suggestions, 11 and 12 for card uploads, 13 for the submit. The handler turns each
 * reply into screen changes on the main looper. NFC tags reach onNewIntent through foreground
 * dispatch turned on in onResume, and onResume hands the stored intent to readNfcCard; a
 * successful submit broadcasts the card numbers and channel locally and closes the screen.
 */
package com.galvabex.laowu.activity.order;

import c.t.t;
import shared.helper.Helpers;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MultipleTextViewGroup;
import com.galvabex.laowu.model.IDCardInfo;
import com.galvabex.laowu.model.Order;
import com.galvabex.laowu.model.SuggestData;
import com.galvabex.laowu.model.SuggestDataItem;
import com.galvabex.laowu.model.SuggestDataRet;

import app.ui.BaseActivity;
import app.order.ui.ChannelClearListener;
import app.order.ui.ChannelSearchClickListener;
import app.order.ui.ChannelSearchTextWatcher;
import app.order.ui.ChannelSetCallback;
import app.order.ui.ChannelSetClickListener;
import app.order.ui.ChannelSetConfirmListener;
import app.order.ui.ChannelSetFinishCallback;
import app.order.ui.ChannelSetFinishClickListener;
import app.order.ui.ChannelSetFocusListener;
import app.order.ui.ChannelSubmitClickListener;
import app.order.ui.ChannelTagClickListener;
import app.order.ui.ChannelTagSelectClickListener;
import app.order.ui.IdCardRemoveCallback;
import app.order.ui.NfcReaderLogger;
import app.dialog.BlacklistDialog;
import app.dialog.ConfirmDialog;
import app.dialog.IdCardDialog;
import app.dialog.UploadProgressDialog;
import app.util.BitmapUtils;
import app.util.NetworkClient;
import app.util.ToastUtils;
import app.util.WltImageDecoder;
import nfc.reader.CardData;
import nfc.reader.CardListener;
import nfc.reader.NfcReader;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views, popups, the loading dialog and scannedCards are public fields so that the static helpers
 * and the listener classes can reach them through an activity reference.
 */
public class ChannelSetActivity extends BaseActivity {

    /**
     * Runs on the looper given at construction, which onCreate sets to the main looper, and holds
     * the activity only weakly, so a reply that arrives after the screen is gone finds null and is
     * dropped. The what code picks the step: 1 and 2 rebuild suggestion popups, 11 (NFC or intent
     * upload) and 12 (manual upload) both decorate a card row, and 13 finishes a submit.
     */
    public static class ChannelSetHandler extends Handler {
        /**
         * Cleared in onDestroy; together with the null check in handleMessage, this keeps late
         * replies from touching views.
         */
        public final WeakReference<ChannelSetActivity> activityRef;

        public ChannelSetHandler(Looper looper, ChannelSetActivity activity, ChannelSetFinishClickListener listener) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null)
                return;

            switch (msg.what) {
                case 1:
                    showGroupSuggest(activityRef.get(), (String) msg.obj);
                    break;
                case 2:
                    showNameSuggest(activityRef.get(), (String) msg.obj);
                    break;
                case 11:
                case 12:
                    applyCheckResult(activityRef.get(), (String) msg.obj);
                    break;
                case 13:
                    // The button and the loading dialog are reset before the reply is inspected,
                    // so an "error" reply or a parse failure still leaves the screen ready for
                    // another submit.
                    ChannelSetActivity activity = activityRef.get();
                    String result = (String) msg.obj;
                    activity.submitButton.setEnabled(true);
                    activity.submitButton.setClickable(true);

                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }

                    // A reply equal to "error" ends the step without any message to the user.
                    if (result.equals("error")) {
                        return;
                    }

                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.optInt("ret") == 1) {
                            // {num} becomes the number of scanned cards, so three rows give 3.
                            ToastUtils.showToast(activity, activity.getString(R.string.edit_num_complete).replace("{num}", "" + activity.scannedCards.size()), Toast.LENGTH_SHORT);

                            // The list takes the numbers from the stored values as they were first
                            // entered, not the upper-cased map keys.
                            ArrayList<String> idCardNoList = new ArrayList<>();
                            for (Map.Entry<String, IDCardInfo> entry : activity.scannedCards.entrySet())
                                idCardNoList.add(entry.getValue().getIdcardno());

                            // The channel returned by the server is preferred; an empty one falls
                            // back to the text still in channelInput.
                            String channel = json.optString("channel");
                            if (TextUtils.isEmpty(channel))
                                channel = activity.channelInput.getText().toString();

                            Intent intent = new Intent();
                            intent.setAction("ORDER_CHANNEL_EDIT");
                            intent.putStringArrayListExtra("idcardnoList", idCardNoList);
                            intent.putExtra("channel", channel);
                            // A local broadcast only reaches receivers registered inside this app
                            // process.
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                            // The flag is false only while this code clears the field and is set
                            // back to true straight after. The text watcher holds this activity
                            // and so can see the flag.
                            activity.suppressTextChange = false;
                            activity.channelInput.setText("");
                            activity.suppressTextChange = true;

                            // All card state is cleared before finish, so nothing is left behind
                            // if the instance lingers.
                            activity.scannedCards.clear();
                            activity.numText.setText("");
                            activity.idcardLayout.removeAllViews();
                            activity.idcardLayout.setVisibility(View.GONE);
                            activity.finish();
                        } else {
                            String message = json.optString("message");
                            // A "not added" reason gets a confirm dialog with the server message
                            // put in {names}. What confirming does is left to
                            // ChannelSetConfirmListener, which is given this activity.
                            if (TextUtils.equals(json.optString("reason"), "not added")) {
                                String content = activity.getString(R.string.confirm_order_channel_submit).replace("{names}", message);
                                ConfirmDialog confirmDialog = new ConfirmDialog(activity, content);
                                confirmDialog.confirmListener = new ChannelSetConfirmListener(activity);
                                confirmDialog.show();
                            } else {
                                ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors are only logged; the button was already turned back on
                        // above.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    // 绑定组件
    public NfcAdapter nfcAdapter;
    /**
     * Set in onCreate only when an NFC adapter exists and is enabled. onResume uses it as the gate
     * for all NFC work.
     */
    public PendingIntent nfcPendingIntent;
    public ScrollView scrollView;
    public EditText channelInput;
    public IconTextView channelDeleteButton;
    public TextView nfcStatusText;
    public LinearLayout idcardLayout;
    public TextView numText;
    public TextView submitButton;

    /**
     * Created on the first submit and reused after that. It is dismissed and set to null in case
     * 13 and in onDestroy.
     */
    public UploadProgressDialog loadingDialog;
    /**
     * Every request in this activity posts its reply here, so it must exist before the first
     * request is sent.
     */
    public ChannelSetHandler handler;

    /**
     * Starts true and is lowered only around the programmatic clear in the success path of case
     * 13.
     */
    public boolean suppressTextChange = true;
    /**
     * requestSuggest sets it before every group fetch. It is cleared when the group popup opens or
     * when the reply has no names; an "error" reply leaves it set.
     */
    public boolean pendingSuggestShow = false; // 未打开联想框但提前获取到数据后立即打开
    /**
     * Kept between requests so that requestSuggest can reopen an existing popup without fetching
     * again. The two show methods replace them, and onDestroy dismisses them.
     */
    public PopupWindow groupSuggestPopup, itemSuggestPopup; // 渠道联想框、渠道名联想框

    // 扫描的身份证列表
    public Map<String, IDCardInfo> scannedCards = new HashMap<>();

    /*
    Activity method
     */

    public static void applyCheckResult(ChannelSetActivity activity, String result) {
        // Handles replies to both kinds of card upload (codes 11 and 12). With ret 1 it finds the
        // row whose tag equals the returned idcardno. The tag holds the number as it was first
        // stored, not upper-cased, so only an exact match updates a row. A missing row, such as
        // one deleted before the reply came back, is skipped.
        if (result.equals("error")) {
            return;
        }

        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("ret") == 1) {
                String cardNo = json.optString("idcardno");
                boolean isBlacklist = json.optBoolean("isBlacklist");
                String blacklistTip = json.optString("blacklistTip");
                View idCardView = activity.idcardLayout.findViewWithTag(cardNo);
                if (idCardView != null) {
                    IconTextView blacklist = idCardView.findViewById(R.id.black);
                    // The icon is red when the card is blacklisted, orange when there is only a
                    // tip, and hidden otherwise. INVISIBLE keeps the icon's space, so the row does
                    // not shift.
                    if (isBlacklist) {
                        blacklist.setVisibility(View.VISIBLE);
                        blacklist.setTextColor(ContextCompat.getColor(activity, R.color.red));
                    } else if (!TextUtils.isEmpty(blacklistTip)) {
                        blacklist.setVisibility(View.VISIBLE);
                        blacklist.setTextColor(ContextCompat.getColor(activity, R.color.orange));
                    } else {
                        blacklist.setVisibility(View.INVISIBLE);
                    }

                    String orderInfo = json.optString("orderInfo");
                    LinearLayout orderInfoView = idCardView.findViewById(R.id.layout_order);
                    // The order details come as a JSON string inside the reply and are parsed with
                    // Gson. Each empty field shows its label in red; a filled field shows its
                    // value in gray.
                    if (!TextUtils.isEmpty(orderInfo)) {
                        Order data = new Gson().fromJson(orderInfo, Order.class);
                        orderInfoView.setVisibility(View.VISIBLE);
                        TextView job = idCardView.findViewById(R.id.job);
                        TextView supplier = idCardView.findViewById(R.id.supplier);
                        TextView channel = idCardView.findViewById(R.id.channel);
                        if (TextUtils.isEmpty(data.getJob())) {
                            job.setText(activity.getString(R.string.job));
                            job.setTextColor(ContextCompat.getColor(activity, R.color.red));
                        } else {
                            job.setText(data.getJob());
                            job.setTextColor(ContextCompat.getColor(activity, R.color.gray_333));
                        }
                        if (TextUtils.isEmpty(data.getSupplier())) {
                            supplier.setText(activity.getString(R.string.supplier));
                            supplier.setTextColor(ContextCompat.getColor(activity, R.color.red));
                        } else {
                            supplier.setText(data.getSupplier());
                            supplier.setTextColor(ContextCompat.getColor(activity, R.color.gray_333));
                        }
                        if (TextUtils.isEmpty(data.getChannel())) {
                            channel.setText(activity.getString(R.string.channel2));
                            channel.setTextColor(ContextCompat.getColor(activity, R.color.red));
                        } else {
                            channel.setText(data.getChannel());
                            channel.setTextColor(ContextCompat.getColor(activity, R.color.gray_333));
                        }
                    } else {
                        orderInfoView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // A malformed reply leaves the row as it was.
            e.printStackTrace();
        }
    }

    /**
     * Picks one of the two popups by whether the field is empty: empty text asks for the grouped
     * list (code 1), and any other text asks for names matching that keyword (code 2). The group
     * and item flags force a new fetch even when a cached popup exists; without them a cached
     * popup is shown again and no request is sent. Either branch first dismisses the other
     * branch's popup.
     */
    public static void requestSuggest(ChannelSetActivity activity, boolean group, boolean item) {
        if (TextUtils.isEmpty(activity.channelInput.getText())) {
            if (activity.itemSuggestPopup != null)
                activity.itemSuggestPopup.dismiss();

            if (activity.groupSuggestPopup != null && !group) {
                // The cached group list is scrolled back to the top before it reopens, so it does
                // not open where the user last left it.
                ScrollView scrollView = activity.groupSuggestPopup.getContentView().findViewById(R.id.scroll);
                scrollView.scrollTo(0, 0);
                activity.groupSuggestPopup.showAsDropDown(activity.channelInput, 0, 0);
                return;
            }

            // Tells showGroupSuggest to open the popup as soon as the reply arrives.
            activity.pendingSuggestShow = true;
            NetworkClient.getInstance().sendGet(t.apiUrl("/channel/suggest.php", ""), 1, activity.handler);
        } else {
            if (activity.groupSuggestPopup != null)
                activity.groupSuggestPopup.dismiss();

            if (activity.itemSuggestPopup != null && !item) {
                activity.itemSuggestPopup.showAsDropDown(activity.channelInput, 0, 0);
                return;
            }

            String text = activity.channelInput.getText().toString();
            try {
                // For example, the input "A B" becomes keyword=A+B. UTF-8 is always supported, so
                // the catch is not expected to run.
                String p = "keyword=" + URLEncoder.encode(text, "UTF-8");
                NetworkClient.getInstance().sendGet(t.apiUrl("/channel/suggest.php", p), 2, activity.handler);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the grouped popup from a SuggestDataRet reply: one section per group that has at
     * least one name, with that group's names as tags. The new popup is stored for reuse but opens
     * only when pendingSuggestShow is set.
     */
    public static void showGroupSuggest(ChannelSetActivity activity, String result) {
        if (TextUtils.equals(result, "error")) {
            return;
        }

        // The old popup is dropped before the emptiness check, so a reply with no names leaves no
        // stale list to be shown again.
        if (activity.groupSuggestPopup != null) {
            activity.groupSuggestPopup.dismiss();
            activity.groupSuggestPopup = null;
        }

        SuggestDataRet suggestDataRet = (SuggestDataRet) Helpers.fromJsonString(result, SuggestDataRet.class);

        // For example, groups with 0, 0 and 2 names are not empty, and the loop stops at the third
        // group.
        boolean empty = true;
        for (SuggestData data : suggestDataRet.getResult()) {
            if (data.getList().size() > 0) {
                empty = false;
                break;
            }
        }
        if (empty) {
            activity.pendingSuggestShow = false;
            return;
        }

        List<SuggestData> dataList = suggestDataRet.getResult();

        EditText channelInput = activity.channelInput;
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_suggest, null);
        LinearLayout parentLayout = v.findViewById(R.id.layout_result);
        parentLayout.removeAllViews();
        // The list is sized to the measured width of the input's parent so it lines up with the
        // input row. This width is 0 until that parent has been laid out.
        parentLayout.getLayoutParams().width = ((ViewGroup) channelInput.getParent()).getMeasuredWidth();

        // The popup is created before the rows so that every tag listener gets this same instance.
        PopupWindow groupSuggestPopup = new PopupWindow();

        for (SuggestData data : dataList) {
            if (data.getList().size() == 0)
                continue;

            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_suggest, null);
            TextView title = itemView.findViewById(R.id.title);
            title.setText(data.getTitle());

            // 设置tag名称
            ArrayList<String> texts = new ArrayList<>();
            for (int i = 0; i < data.getList().size(); i++)
                texts.add(((SuggestDataItem) data.getList().get(i)).getName());

            MultipleTextViewGroup multipleTextViewGroup = itemView.findViewById(R.id.mtv_result);
            multipleTextViewGroup.removeAllViews();
            multipleTextViewGroup.addTexts(texts, new ArrayList<>(), new ArrayList<>());
            multipleTextViewGroup.setOnMultipleTVItemClickListener(new ChannelTagClickListener(activity, channelInput, groupSuggestPopup));
            parentLayout.addView(itemView);
        }
        groupSuggestPopup.setContentView(v);

        groupSuggestPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        groupSuggestPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable together with outside-touchable lets a tap outside close the
        // popup. Not being focusable leaves focus and the keyboard on channelInput.
        groupSuggestPopup.setBackgroundDrawable(new ColorDrawable());
        groupSuggestPopup.setFocusable(false);
        groupSuggestPopup.setOutsideTouchable(true);
        groupSuggestPopup.setTouchable(true);
        activity.groupSuggestPopup = groupSuggestPopup;

        // When the flag is not set, the popup is only cached, and requestSuggest can show it
        // later.
        if (activity.pendingSuggestShow) {
            groupSuggestPopup.showAsDropDown(activity.channelInput, 0, 0);
            activity.pendingSuggestShow = false;
        }
    }

    /**
     * Rebuilds the flat name list for the typed keyword and shows it at once when it has names; no
     * pending flag is used. An empty list leaves no popup, so the next requestSuggest call fetches
     * again.
     */
    public static void showNameSuggest(ChannelSetActivity activity, String result) {
        if (TextUtils.equals(result, "error")) {
            return;
        }

        if (activity.itemSuggestPopup != null) {
            activity.itemSuggestPopup.dismiss();
            activity.itemSuggestPopup = null;
        }

        SuggestData suggestData = (SuggestData) Helpers.fromJsonString(result, SuggestData.class);
        if (suggestData.getList().size() == 0)
            return;

        List<SuggestDataItem> dataList = suggestData.getList();
        EditText channelInput = activity.channelInput;
        View v = LayoutInflater.from(activity).inflate(R.layout.popup_suggest, null);
        LinearLayout parentLayout = v.findViewById(R.id.layout_result);
        parentLayout.removeAllViews();
        parentLayout.getLayoutParams().width = ((ViewGroup) channelInput.getParent()).getMeasuredWidth();
        PopupWindow itemSuggestPopup = new PopupWindow();
        for (SuggestDataItem item : dataList) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_suggest_name, null);
            // Only the first row hides its divider, because the child count is checked before the
            // row is added. With names A and B, only B's row shows a divider.
            if (parentLayout.getChildCount() == 0)
                itemView.findViewById(R.id.divider).setVisibility(View.GONE);
            TextView nameText = itemView.findViewById(R.id.name);
            nameText.setText(item.getName());
            itemView.setOnClickListener(new ChannelTagSelectClickListener(activity, channelInput, nameText, itemSuggestPopup));
            parentLayout.addView(itemView);
        }
        itemSuggestPopup.setContentView(v);
        itemSuggestPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        itemSuggestPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        itemSuggestPopup.setBackgroundDrawable(new ColorDrawable());
        itemSuggestPopup.setFocusable(false);
        itemSuggestPopup.setOutsideTouchable(true);
        itemSuggestPopup.setTouchable(true);
        activity.itemSuggestPopup = itemSuggestPopup;
        itemSuggestPopup.showAsDropDown(activity.channelInput, 0, 0);
    }

    /**
     * Opens the card dialog. Its result goes to ChannelSetCallback, which is bound to this
     * activity.
     */
    public static void showTipDialog(ChannelSetActivity activity) {
        IdCardDialog dialog = new IdCardDialog(activity);
        dialog.listener = new ChannelSetCallback(activity);
        dialog.show();
    }

    /**
     * {name} becomes the card holder's name. The removal itself is left to IdCardRemoveCallback,
     * which gets the row view and the card info.
     */
    public static void confirmDelete(ChannelSetActivity activity, View v, IDCardInfo info) {
        String message = activity.getString(R.string.confirm_del_idcard).replace("{name}", info.getName());
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, message);
        confirmDialog.confirmListener = new IdCardRemoveCallback(activity, v, info);
        confirmDialog.show();
    }

    /**
     * Sends the channel text and every scanned card in one form post with code 13, and the reply
     * is handled by case 13 of the handler. force is sent as "1" or as an empty value. The submit
     * button stays off and the loading dialog stays up until that reply arrives.
     */
    public static void submitChannelEdit(ChannelSetActivity activity, boolean force) {
        NetworkClient client = NetworkClient.getInstance();
        HashMap<String, String> p = new HashMap<>();
        Helpers.putEditText(activity.channelInput, p, "channel");
        p.put("force", force ? "1" : "");

        JSONArray jsonArray = new JSONArray();
        try {
            for (Map.Entry<String, IDCardInfo> entry : activity.scannedCards.entrySet()) {
                IDCardInfo info = entry.getValue();
                JSONObject o = new JSONObject();
                o.put("idcardno", info.getIdcardno());
                o.put("name", info.getName());
                // src is 3 for cards read over NFC, 4 for cards typed by hand, or whatever value
                // the launching intent carried.
                o.put("src", String.valueOf(info.getSrc()));
                jsonArray.put(o);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The finally block means idcards is always sent, as a partial array if a put throws
            // partway through.
            p.put("idcards", jsonArray.toString());
        }

        client.postForm(t.apiUrl("/order/channel_edit.php", ""), 13, activity.handler, p);

        // The dialog is built once and reused on later submits.
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new UploadProgressDialog(activity, activity.getString(R.string.adding), R.drawable.upload_anim, R.style.DialogCustom);
            activity.loadingDialog.setCanceledOnTouchOutside(false);
        }
        activity.loadingDialog.show();
        activity.submitButton.setEnabled(false);
        activity.submitButton.setClickable(false);
    }

    public static void addManualIdCard(ChannelSetActivity activity, String name, String idCardNo) {
        // A number already listed is passed over, as readNfcCard does for a card read again.
        if (activity.scannedCards.containsKey(idCardNo.toUpperCase()))
            return;
        // A typed card is uploaded without a photo under code 12. Its row is added at once and
        // filled in later by applyCheckResult.
        HashMap<String, String> p = new HashMap<>();
        p.put("name", name);
        p.put("idcardno", idCardNo);
        NetworkClient.getInstance().postForm(t.apiUrl("/worker/idcard_upload.php", ""), 12, activity.handler, p);

        IDCardInfo info = new IDCardInfo();
        info.setName(name);
        info.setIdcardno(idCardNo);
        // src 4 marks the card as typed by hand in the submit payload.
        info.setSrc(4);
        activity.addCardView(info);
    }

    /**
     * Shows the blacklist dialog for one card, given its number and holder name.
     */
    public static void showBlacklistDialog(ChannelSetActivity activity, String idCardNo, String name) {
        new BlacklistDialog(activity, idCardNo, name).show();
    }

    /**
     * Builds one card row and registers the card. The margin check runs before the card goes into
     * scannedCards, so only rows after the first get a top gap: of three cards, the first has none
     * and the other two get t.dpToPx(10). This method does not check for duplicates; readNfcCard
     * and addManualIdCard do that before calling it.
     */
    @SuppressLint("InflateParams")
    public final void addCardView(final IDCardInfo info) {
        final View view = LayoutInflater.from(ChannelSetActivity.this).inflate(R.layout.item_idcard_scan, null);
        // The tag is the number exactly as entered, and applyCheckResult looks rows up by it.
        view.setTag(info.getIdcardno());
        if (!scannedCards.isEmpty()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = t.dpToPx(ChannelSetActivity.this, 10.0F);
            view.setLayoutParams(layoutParams);
        }

        TextView nameText = view.findViewById(R.id.name);
        nameText.setText(info.getName());
        TextView idcardText = view.findViewById(R.id.idcardno);
        idcardText.setText(info.getIdcardno());
        IconTextView blackText = view.findViewById(R.id.black);
        blackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A card without a number has no blacklist details to show.
                if (TextUtils.isEmpty(info.getIdcardno()))
                    return;
                // 判断是否是黑名单
                showBlacklistDialog(ChannelSetActivity.this, info.getIdcardno(), info.getName());
            }
        });
        TextView deleteText = view.findViewById(R.id.delete);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(ChannelSetActivity.this, view, info);
            }
        });

        // 保存到Map中以判断是否重复扫描
        scannedCards.put(info.getIdcardno().toUpperCase(), info);
        t.addToCount(numText, 1);
        idcardLayout.addView(view);
        idcardLayout.setVisibility(View.VISIBLE);
        // The scroll is posted so that it runs after the new row has been laid out; a direct call
        // could stop short of that row.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Acts only on tag- or tech-discovered intents. Any other intent, including the blank one that
     * onResume leaves behind, does nothing. synchronized keeps two calls on this activity from
     * running this method at the same time.
     */
    public final synchronized void readNfcCard(Intent intent) {
        try {
            // One info object is shared by the callbacks: onCardData fills it and onRawData uploads
            // it. If onCardData returns early, info keeps an empty number.
            final IDCardInfo info = new IDCardInfo();
            String action = intent.getAction();
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                NfcReader.getInstance().readCard(intent, new CardListener() {
                    @Override
                    public void onError(String message) {
                        // When the message is exactly this text, the status goes back to the scan
                        // prompt instead of showing the message.
                        if (TextUtils.equals(message, "读卡成功")) {
                            nfcStatusText.setText(getString(R.string.nfc_scan));
                        } else {
                            nfcStatusText.setText(message);
                        }
                    }

                    @Override
                    public void onProgress(String message) {
                        // Progress text while reading; an empty text when the read is done.
                        nfcStatusText.setText(TextUtils.isEmpty(message) ? getString(R.string.nfc_scan) : message);
                    }

                    @Override
                    public void onCardData(CardData idcard) {
                        nfcStatusText.setText(getString(R.string.nfc_scan));
                        if (idcard == null)
                            return;

                        if (idcard.idcardno == null)
                            return;

                        // A card read again returns here before info is filled, so onRawData finds
                        // an empty number and adds nothing.
                        if (scannedCards.containsKey(idcard.idcardno.toUpperCase())) {
                            return;
                        }

                        info.setName(idcard.name);
                        info.setIdcardno(idcard.idcardno);
                        // "男" gives "1"; any other value, null included, gives "2".
                        info.setGender("男".equals(idcard.gender) ? "1" : "2");
                        info.setNation(idcard.nation);
                        // For example, "A年B月C日" becomes "A-B-C".
                        info.setBirthday(idcard.birthday.replace("年", "-").replace("月", "-").replace("日", ""));
                        info.setAddress(idcard.address);
                        info.setIssuingorgan(idcard.issuingorgan);
                        // The start and end of the validity period are joined with "-".
                        info.setValidtime(idcard.validStart + "-" + idcard.validEnd);
                        info.setSrc(3);
                    }

                    @Override
                    public void onRawData(String photo) {
                        WltImageDecoder wltImageDecoder = new WltImageDecoder();
                        byte[] wltBytes = wltImageDecoder.parseHexImage(photo);
                        // This is a fixed-size output buffer for decodeWlt, and a return of 1
                        // means the decode worked. Otherwise bitmap stays null, and the card is
                        // still uploaded and shown, only without a photo.
                        byte[] rgb = new byte[38862];
                        Bitmap bitmap = null;
                        if (wltImageDecoder.decodeWlt(wltBytes, rgb) == 1) {
                            bitmap = BitmapFactory.decodeByteArray(rgb, 0, rgb.length);
                            // 抠图
                            bitmap = BitmapUtils.removeWhitePixels(bitmap);
                        }

                        String idNo = info.getIdcardno();
                        // This check runs again here because onCardData may have rejected the
                        // card. An empty number means nothing was accepted, so nothing is uploaded
                        // or added.
                        if (TextUtils.isEmpty(idNo) || scannedCards.containsKey(idNo.toUpperCase())) {
                            return;
                        }

                        uploadIdCard(info, bitmap);
                        addCardView(info);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts every field of the card plus a bitmap under code 11, so the reply reaches
     * applyCheckResult. The bitmap can be null when no photo was decoded or passed in. transparent
     * is always sent as "1".
     */
    public final void uploadIdCard(IDCardInfo info, Bitmap bitmap) {
        NetworkClient client = NetworkClient.getInstance();
        HashMap<String, String> p = new HashMap<>();
        p.put("idcardno", info.getIdcardno());
        p.put("name", info.getName());
        p.put("gender", info.getGender());
        p.put("nation", info.getNation());
        p.put("birthday", info.getBirthday());
        p.put("address", info.getAddress());
        p.put("issuingorgan", info.getIssuingorgan());
        p.put("validtime", info.getValidtime());
        p.put("transparent", "1");

        client.uploadPng(t.apiUrl("/worker/idcard_upload.php", ""), 11, handler, p, bitmap);
    }

    /*
    Override method
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_channel_set);

        // The handler is created before any listener or upload below can send a request.
        handler = new ChannelSetHandler(getMainLooper(), this, null);

        IconTextView backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new ChannelSetFinishClickListener(this));

        numText = findViewById(R.id.num);

        // 渠道输入框
        channelInput = findViewById(R.id.channel);
        channelInput.setOnFocusChangeListener(new ChannelSetFocusListener(this));
        channelInput.setOnClickListener(new ChannelSearchClickListener(this));
        channelInput.addTextChangedListener(new ChannelSearchTextWatcher(this));
        channelDeleteButton = findViewById(R.id.channel_delete);
        channelDeleteButton.setOnClickListener(new ChannelClearListener(this));

        scrollView = findViewById(R.id.scroll);
        nfcStatusText = findViewById(R.id.nfc);
        idcardLayout = findViewById(R.id.layout_idcard);
        TextView handAddButton = findViewById(R.id.hand_add);
        handAddButton.setOnClickListener(new ChannelSetClickListener(this));

        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(new ChannelSubmitClickListener(this));

        NfcReader nfcReader = NfcReader.getInstance();
        NfcReaderLogger readerLogger = new NfcReaderLogger(this);
        // The shared reader is given this activity and a logger before registration starts.
        nfcReader.activity = this;
        nfcReader.listener = readerLogger;
        // This result is thrown away; the adapter is fetched again and stored a few lines below.
        NfcAdapter.getDefaultAdapter(this);
        nfcReader.startRegistration("YOUR_APP_ID", "YOUR_APP_SECRET", false);

        // 检查nfc是否可用
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Without NFC hardware the status is grayed out and manual entry still works.
        // nfcPendingIntent stays null, so onResume skips NFC.
        if (nfcAdapter == null) {
            nfcStatusText.setText(getString(R.string.nfc_unable));
            nfcStatusText.setTextColor(ContextCompat.getColor(this, R.color.gray_aaa));
        } else {
            // With NFC turned off, the screen opens the system NFC settings and closes itself; the
            // return skips all setup below.
            if (!nfcAdapter.isEnabled()) {
                ToastUtils.showToast(this, getString(R.string.nfc_permission), Toast.LENGTH_SHORT);
                startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                finish();
                return;
            }
            // SINGLE_TOP makes tag intents come to this instance through onNewIntent instead of
            // starting a new activity. FLAG_MUTABLE lets the system add the tag extras to the
            // intent.
            nfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, ChannelSetActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);

            // A card handed over by the launching activity is read only when NFC is present and
            // turned on. It is uploaded with its photo, if one was passed, and shown like a
            // scanned card.
            IDCardInfo idCardInfo = (IDCardInfo) getIntent().getSerializableExtra("idCardInfo");
            byte[] b = getIntent().getByteArrayExtra("bitmap");
            Bitmap bitmap = null;
            if (b != null)
                bitmap = BitmapUtils.decodeBytes(b);

            if (idCardInfo != null && !TextUtils.isEmpty(idCardInfo.getIdcardno())) {
                uploadIdCard(idCardInfo, bitmap);
                addCardView(idCardInfo);
            }
        }
    }

    /**
     * Removes queued replies and clears the weak reference so that any request finishing later is
     * ignored. It then dismisses the dialog and popups so none stays attached to the closing
     * window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.activityRef.clear();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (groupSuggestPopup != null) {
            groupSuggestPopup.dismiss();
            groupSuggestPopup = null;
        }
        if (itemSuggestPopup != null) {
            itemSuggestPopup.dismiss();
            itemSuggestPopup = null;
        }
    }

    /**
     * When Back is pressed with cards on screen, the user is asked before leaving, and
     * ChannelSetFinishCallback runs on confirm. With no cards, Back works as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !scannedCards.isEmpty()) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.confirm_finish));
            confirmDialog.confirmListener = new ChannelSetFinishCallback(this);
            confirmDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The new intent is stored so that onResume, which follows, can read the tag it carries.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            setIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Foreground dispatch has to be turned off while the activity is paused. The finally block
     * resets the status text even if turning it off throws.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            // 关闭前台分发系统
            if (nfcAdapter != null)
                nfcAdapter.disableForegroundDispatch(this);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            nfcStatusText.setText(getString(R.string.nfc_scan));
        }
    }

    /**
     * nfcPendingIntent is set only when nfcAdapter exists and is enabled, so nfcAdapter is not
     * null here. Passing null filters and tech lists sends every tag to this activity while it is
     * in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (nfcPendingIntent != null) {
                // 设置分发系统nfcPendingIntent不需要过滤
                IntentFilter[] intentFilters = null;
                nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, intentFilters, null);

                // Every resume passes the current intent to readNfcCard, then drops it so a later
                // resume does not read the same card again; an intent without an NFC action is
                // ignored there.
                readNfcCard(getIntent());
                setIntent(new Intent());

                // The status is reset after the read starts; the reader's callbacks update it
                // again as the read goes on.
                nfcStatusText.setText(getString(R.string.nfc_scan));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
