/*
 * Collects workers for an order from ID cards read over NFC, ID numbers typed in by hand, and
 * photos, then posts them with the job, fee description, supplier, channel and date fields. Each
 * network call is tagged with a message code and answered on ReaderHandler, which runs on the main
 * looper and routes each code to a static apply or result method that updates popups, list rows or
 * the submit state. The card map idCards and the photo list photos are the shared state: rows,
 * counters and the empty view follow them, and each of the two submit paths clears only its own
 * part on success. Each of the three fields job, supplier and channel has a grouped result popup
 * fetched with no keyword and a flat suggest popup fetched with the typed keyword; these are built
 * from responses and kept for reuse until refetched.
 */
package com.galvabex.laowu.activity.order;

import shared.helper.Helpers;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c.t.t;

import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MultipleTextViewGroup;
import com.galvabex.laowu.model.IDCardInfo;
import com.galvabex.laowu.model.Order;
import com.galvabex.laowu.model.SuggestData;
import com.galvabex.laowu.model.SuggestDataItem;
import com.galvabex.laowu.model.SuggestDataRet;

import nfc.reader.CardData;
import nfc.reader.CardListener;
import nfc.reader.NfcReader;

import app.ui.BaseActivity;
import app.order.ui.AddOrderTypeClickListener;
import app.order.ui.FinishOrderCallback;
import app.order.ui.ReaderIdCardRemoveCallback;
import app.order.ui.ReaderActionClick;
import app.order.ui.ReaderActionClickListener;
import app.order.ui.ReaderClearClickListener;
import app.order.ui.ReaderClearListener;
import app.order.ui.ReaderClearTextClickListener;
import app.order.ui.ReaderConfirmListener;
import app.order.ui.ReaderDateSetListener;
import app.order.ui.ReaderFilterClickListener;
import app.order.ui.ReaderFinishClickListener;
import app.order.ui.ReaderFocusListener;
import app.order.ui.ReaderSupplierFocusListener;
import app.order.ui.ReaderFocusSearchListener;
import app.order.ui.ReaderChannelFocusListener;
import app.order.ui.ReaderHandClickListener;
import app.order.ui.ReaderItemRemoveListener;
import app.order.ui.NfcReaderCallback;
import app.order.ui.ReaderScrollToTopRunnable;
import app.order.ui.ReaderSearchClickListener;
import app.order.ui.ReaderSearchNextListener;
import app.order.ui.ReaderFeeDescWatcher;
import app.order.ui.ReaderChannelWatcher;
import app.order.ui.ReaderSearchWatcher;
import app.order.ui.ReaderSupplierWatcher;
import app.order.ui.ReaderSecondClearClickListener;
import app.order.ui.ReaderStateFilterClickListener;
import app.order.ui.ReaderSubmitClickListener;
import app.dialog.BlacklistDialog;
import app.dialog.ConfirmDialog;
import app.dialog.UploadProgressDialog;
import app.util.BitmapUtils;
import app.util.NetworkClient;
import app.util.ToastUtils;
import app.util.WltImageDecoder;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle: onCreate wires views and the NFC reader, onResume enables foreground dispatch and
 * reads the current intent, onPause disables it, and onDestroy releases the receiver, the dialog
 * and the popups.
 */
public class ReaderActivity extends BaseActivity {

    public TextView dateView;
    public TextView numView;
    /**
     * Text in these four fields is sent as job, feedesc, supplier and channel by both submit
     * paths, and is cleared after either submit succeeds.
     */
    public EditText jobEdit, feedescEdit, supplierEdit, channelEdit;
    public IconTextView jobDeleteButton, feeDeleteButton, supplierDeleteButton, channelDeleteButton;
    /**
     * Result popups hold the grouped list fetched with no keyword; suggest popups hold the flat
     * list fetched with the typed keyword. Each stays built after dismissal so it can be shown
     * again without a request, until a new response replaces it or onDestroy nulls it.
     */
    public PopupWindow jobResultPopup, jobSuggestPopup, feedescSuggestPopup, supplierResultPopup, supplierSuggestPopup, channelResultPopup, channelSuggestPopup;
    /**
     * watchEnabled is false only while code sets field text itself. Each showXOnLoad flag is set
     * when a result list is requested on user action, and tells the matching apply method to show
     * the popup when the response arrives. The flag is cleared once used or when the list comes
     * back empty.
     */
    public boolean watchEnabled = true, showJobOnLoad = false, showSupplierOnLoad = false, showChannelOnLoad = false;
    public TextView emptyView;
    public ScrollView scrollView;
    public LinearLayout idcardListLayout, idcardLayout;

    public RelativeLayout photoLayout;
    public LinearLayout photoListLayout;
    /**
     * Each map holds path at first and gains photoid once the upload response naming that path
     * arrives.
     */
    public ArrayList<HashMap<String, Object>> photos = new ArrayList<>();// 图片列表
    public int pendingSubmitState = 0;// 1 表示等待图片全部上传完成后提交

    /**
     * Starts as nfc; resetNfcState sets it back to nfc, and an NFC read error switches back to it
     * when it holds anything else.
     */
    public String addType = "nfc";
    public NfcAdapter nfcAdapter;
    public TextView nfcTextView;
    /**
     * Set only when the device has NFC enabled at onCreate; onResume uses a non-null value as the
     * signal that foreground dispatch may be turned on.
     */
    public PendingIntent pendingIntent;
    /**
     * Created lazily by showLoadingDialog and set to null on dismissal, so each show after a
     * dismissal builds a new dialog.
     */
    public UploadProgressDialog loadingDialog;
    public ReaderHandler handler;

    public IconTextView typeIconView;
    public TextView typeTextView;
    public LinearLayout otherLayout;

    public PopupWindow extraPopup;

    /**
     * Date sent with both submits and shown in dateView; showDatePicker opens on it.
     */
    public Date orderDate;

    /**
     * Keyed by the upper-cased ID number, so numbers that differ only in letter case count as one
     * card; the values keep the number as given.
     */
    public Map<String, IDCardInfo> idCards = new HashMap<>();

    public TextView submitView;

    /**
     * Views and listeners are wired first, then the NFC reader singleton is given this activity
     * and a callback before registration starts. With no adapter the NFC label is greyed out. With
     * NFC off, the user is sent to settings and this activity finishes. Otherwise a single-top
     * PendingIntent is kept for foreground dispatch, and a card passed in by the caller is
     * uploaded and listed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reader);

        // Handler on the main looper, so every network response handled by ReaderHandler updates
        // views on the UI thread.
        handler = new ReaderHandler(getMainLooper(), this);

        orderDate = new Date();

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.layout_reader);
        mainLayout.setOnClickListener(new ReaderActionClick(this));

        IconTextView backView = (IconTextView) findViewById(R.id.back);
        backView.setOnClickListener(new ReaderFinishClickListener(this));

        // The date label starts from orderDate, which is set to the current time just above.
        dateView = (TextView) findViewById(R.id.date);
        dateView.setText(t.B(orderDate));
        dateView.setOnClickListener(new ReaderActionClickListener(this));

        numView = (TextView) findViewById(R.id.num);

        jobEdit = (EditText) findViewById(R.id.job);
        jobEdit.setOnFocusChangeListener(new ReaderFocusListener(this));
        jobEdit.setOnClickListener(new ReaderSearchClickListener(this));
        jobEdit.addTextChangedListener(new ReaderSearchWatcher(this));
        jobDeleteButton = (IconTextView) findViewById(R.id.job_delete);
        jobDeleteButton.setOnClickListener(new ReaderClearClickListener(this));

        feedescEdit = (EditText) findViewById(R.id.feedesc);
        feedescEdit.setOnFocusChangeListener(new ReaderFocusSearchListener(this));
        feedescEdit.setOnClickListener(new ReaderFilterClickListener(this));
        feedescEdit.addTextChangedListener(new ReaderFeeDescWatcher(this));
        feeDeleteButton = (IconTextView) findViewById(R.id.fee_delete);
        feeDeleteButton.setOnClickListener(new ReaderClearTextClickListener(this));

        supplierEdit = (EditText) findViewById(R.id.supplier);
        supplierEdit.setOnFocusChangeListener(new ReaderSupplierFocusListener(this));
        supplierEdit.setOnClickListener(new ReaderSearchNextListener(this));
        supplierEdit.addTextChangedListener(new ReaderSupplierWatcher(this));
        supplierDeleteButton = (IconTextView) findViewById(R.id.supplier_delete);
        supplierDeleteButton.setOnClickListener(new ReaderSecondClearClickListener(this));

        channelEdit = (EditText) findViewById(R.id.channel);
        channelEdit.setOnFocusChangeListener(new ReaderChannelFocusListener(this));
        channelEdit.setOnClickListener(new ReaderStateFilterClickListener(this));
        channelEdit.addTextChangedListener(new ReaderChannelWatcher(this));
        channelDeleteButton = (IconTextView) findViewById(R.id.channel_delete);
        channelDeleteButton.setOnClickListener(new ReaderClearListener(this));

        emptyView = (TextView) findViewById(R.id.empty);
        scrollView = (ScrollView) findViewById(R.id.scroll);

        idcardListLayout = (LinearLayout) findViewById(R.id.layout_idcard_list);
        idcardLayout = (LinearLayout) findViewById(R.id.layout_idcard);

        photoListLayout = (LinearLayout) findViewById(R.id.layout_photo_list);
        photoLayout = (RelativeLayout) findViewById(R.id.layout_photo);

        nfcTextView = (TextView) findViewById(R.id.nfc);

        tipView = (TextView) findViewById(R.id.tip);
        tipView.setOnClickListener(new ReaderHandClickListener(this));

        photoAddTipView = findViewById(R.id.photo_add_tip);

        typeTextView = (TextView) findViewById(R.id.type);
        typeIconView = (IconTextView) findViewById(R.id.icon_type);
        otherLayout = (LinearLayout) findViewById(R.id.layout_other);
        otherLayout.setOnClickListener(new AddOrderTypeClickListener(this));

        submitView = (TextView) findViewById(R.id.submit);
        submitView.setOnClickListener(new ReaderSubmitClickListener(this));

        // The reader is a shared singleton; this activity and its callback are set on it before
        // startRegistration is called.
        NfcReader nfcReader = NfcReader.getInstance();
        NfcReaderCallback nfcListener = new NfcReaderCallback(this);
        nfcReader.activity = this;
        nfcReader.listener = nfcListener;

        NfcAdapter.getDefaultAdapter(this);

        nfcReader.startRegistration("YOUR_APP_ID", "YOUR_APP_SECRET", false);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // With no adapter, pendingIntent stays null, so onResume never enables dispatch and no tag
        // is read.
        if (nfcAdapter == null) {
            nfcTextView.setText(getString(R.string.nfc_unable));
            nfcTextView.setTextColor(ContextCompat.getColor(this, R.color.gray_aaa));

        } else if (!nfcAdapter.isEnabled()) {

            ToastUtils.showToast(this, getString(R.string.nfc_permission), Toast.LENGTH_SHORT);

            startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
            finish();

        } else {

            // FLAG_ACTIVITY_SINGLE_TOP makes a scanned tag come back through onNewIntent to this
            // instance instead of starting a new one. FLAG_MUTABLE lets the system fill in the tag
            // extras.
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, ReaderActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);

            Intent intent = getIntent();

            IDCardInfo idCardInfo = (IDCardInfo) intent.getSerializableExtra("idCardInfo");

            Bitmap bitmap = null;

            // The caller may pass card photo bytes; without them bitmap stays null and is passed
            // on as is.
            byte[] byteArray = getIntent().getByteArrayExtra("bitmap");

            if (byteArray != null) {
                bitmap = BitmapUtils.decodeBytes(byteArray);
            }

            // Only a card with a non-empty number is used. It is not checked against idCards,
            // because the map is still empty at this point.
            if (idCardInfo != null && !TextUtils.isEmpty(idCardInfo.getIdcardno())) {
                uploadIdCard(idCardInfo, bitmap);
                addIdCardView(idCardInfo);
            }
        }

        // Registered here and unregistered in onDestroy; the receiver answers only
        // PHOTO_MULTI_SELECTED.
        IntentFilter filter = new IntentFilter();
        filter.addAction("PHOTO_MULTI_SELECTED");
        LocalBroadcastManager.getInstance(this).registerReceiver(photoReceiver, filter);
    }

    /**
     * Each entry currently in BitmapUtils.images is appended to photos with its path, and an
     * upload is started for it. The grid is redrawn once after the loop. Upload answers come back
     * as code 10 and fill in the photoid.
     */
    public BroadcastReceiver photoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A switch on a null String throws, so intents without an action are turned away
            // before the switch.
            if (intent == null || intent.getAction() == null) {
                return;
            }

            String action = intent.getAction();

            switch (action) {
                case "PHOTO_MULTI_SELECTED":

                    for (int i = 0; i < BitmapUtils.images.size(); i++) {

                        String path = BitmapUtils.images.get(i).getImagePath();

                        HashMap<String, Object> photo = Helpers.singleEntryMap("path", path);

                        photos.add(photo);

                        uploadPhoto(path);
                    }

                    refreshPhotoGrid(ReaderActivity.this);

                    break;
            }
        }
    };

    /**
     * Releases what this activity holds: the local receiver, the loading dialog and every popup.
     * The static image selection in BitmapUtils is reset, so a later selection starts empty.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(photoReceiver);

        dismissLoadingDialog();

        BitmapUtils.images.clear();// 选中的图片，清空
        BitmapUtils.selectedCount = 0;// 选中的数量，清空

        // Each popup is dismissed before its reference is dropped, so none stays attached to the
        // window after the activity goes away.
        if (jobResultPopup != null) {
            jobResultPopup.dismiss();
            jobResultPopup = null;
        }
        if (jobSuggestPopup != null) {
            jobSuggestPopup.dismiss();
            jobSuggestPopup = null;
        }
        if (feedescSuggestPopup != null) {
            feedescSuggestPopup.dismiss();
            feedescSuggestPopup = null;
        }
        if (supplierResultPopup != null) {
            supplierResultPopup.dismiss();
            supplierResultPopup = null;
        }
        if (supplierSuggestPopup != null) {
            supplierSuggestPopup.dismiss();
            supplierSuggestPopup = null;
        }
        if (channelResultPopup != null) {
            channelResultPopup.dismiss();
            channelResultPopup = null;
        }
        if (channelSuggestPopup != null) {
            channelSuggestPopup.dismiss();
            channelSuggestPopup = null;
        }

        if (extraPopup != null) {
            extraPopup.dismiss();
            extraPopup = null;
        }
    }

    /**
     * Back with at least one listed card asks for confirmation and consumes the key;
     * FinishOrderCallback handles the answer. With no cards, or for any other key, the default
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!idCards.isEmpty()) {

                ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.confirm_finish));
                confirmDialog.confirmListener = new FinishOrderCallback(this);
                confirmDialog.show();

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores a newly delivered tag intent so that onResume, which runs after onNewIntent, reads it
     * through getIntent.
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
     * Foreground dispatch is turned off while paused and turned on again by onResume. The NFC
     * label is reset even if disabling throws.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {

            if (nfcAdapter != null) {
                nfcAdapter.disableForegroundDispatch(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            nfcTextView.setText(getString(R.string.nfc_scan));
        }
    }

    /**
     * Runs on first start and again after each new tag intent. Nothing happens when pendingIntent
     * is null, which covers devices without NFC or with NFC off.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {

            if (pendingIntent != null) {
                // Null filters and tech lists make foreground dispatch deliver every tag to this
                // activity.
                IntentFilter[] filter = null;
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, filter, null);

                Intent intent = getIntent();
                // This reads whatever intent is current, then drops it so a later resume does not
                // read the same card again. An intent whose action is not a tag action is ignored
                // by handleNfcIntent.
                handleNfcIntent(intent);
                setIntent(new Intent());
                nfcTextView.setText(getString(R.string.nfc_scan));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fully decoded file and its path go to the upload with code 10. The path is echoed in the
     * response and is how handlePhotoUploadResult finds the entry. Decode or upload failures are
     * only printed.
     */
    public void uploadPhoto(String path) {

        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);

            HashMap<String, String> params = new HashMap<>();
            params.put("path", path);

            String uri = t.apiUrl("/order/photo_upload.php", "");
            NetworkClient.getInstance().uploadJpeg(uri, 10, handler, params, bitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the photo grid from photos and sets visibility. With no photos, the list is hidden,
     * and if there are no cards either, the empty view is shown; any photo shows the scroll area.
     * Tiles are 80dp squares on an 85dp pitch in rows of four. For example, index 5 goes to row 1,
     * column 1, so at a density of 2.0 both margins are 170px and the tile is 160px.
     */
    public static void refreshPhotoGrid(ReaderActivity self) {

        float scale = self.getResources().getDisplayMetrics().density;

        if (self.photos.size() == 0) {
            self.photoListLayout.setVisibility(View.GONE);

            if (self.idCards.isEmpty()) {
                self.emptyView.setVisibility(View.VISIBLE);
                self.scrollView.setVisibility(View.GONE);
            }
        } else {
            self.emptyView.setVisibility(View.GONE);
            self.scrollView.setVisibility(View.VISIBLE);
            self.photoListLayout.setVisibility(View.VISIBLE);
        }

        // 清空之前选择的图片结果
        self.photoLayout.removeAllViews();

        // Every tile is rebuilt, so the index given to each delete listener matches the list
        // position at the time of this rebuild.
        for (int i = 0; i < self.photos.size(); i++) {

            View item = LayoutInflater.from(self).inflate(R.layout.item_photo_add, null);

            int width = (int)(80*scale);
            int height = width;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.topMargin = (int) ((i/4) * (85*scale));
            params.leftMargin = (int) ((i % 4) * (85*scale));

            item.setLayoutParams(params);

            ImageView photoImage = item.findViewById(R.id.photo);
            ImageView deleteImage = item.findViewById(R.id.delete);

            HashMap<String, Object> photo = self.photos.get(i);

            try {
                // Decoding is sampled against a 1080 by 1080 target instead of full size. A decode
                // failure leaves that tile without an image, but the tile is still added.
                Bitmap bitmap = BitmapUtils.decodeSampledFile((String) photo.get("path"), 1080, 1080);
                photoImage.setImageBitmap(bitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }

            deleteImage.setOnClickListener(new ReaderItemRemoveListener(self, i));

            self.photoLayout.addView(item);
        }

        // Posted so the scroll runs after the new tiles are laid out.
        self.scrollView.post(new ReaderScrollToTopRunnable(self));
    }

    /**
     * Hides the popups of all four fields without discarding them, so they can be shown again
     * without a request.
     */
    public static void dismissAllPopups(ReaderActivity self) {
        self.dismissJobPopups();
        self.dismissFeedescPopup();
        self.dismissSupplierPopups();
        self.dismissChannelPopups();
    }

    /**
     * Opens on orderDate. Calendar.MONTH is zero-based, as DatePickerDialog expects, so March is
     * passed as 2 unchanged.
     */
    public static void showDatePicker(ReaderActivity self) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(self.orderDate);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(self, R.style.DatepickerDialog, new ReaderDateSetListener(self), year, month, day);
        datePickerDialog.show();
    }

    /**
     * Shows or fetches the job popup that fits the field. With text, it uses the flat suggest list
     * for that keyword (code 6); when the field is empty, it uses the grouped result list (code
     * 1). clearSuggest or clearResult forces a new request instead of reusing a built popup. The
     * other fields' popups are hidden first, so only one dropdown is open.
     */
    public static void updateJobSuggestions(ReaderActivity self, boolean clearResult, boolean clearSuggest) {

        self.dismissFeedescPopup();
        self.dismissSupplierPopups();
        self.dismissChannelPopups();

        if (!TextUtils.isEmpty(self.jobEdit.getText())) {

            if (self.jobResultPopup != null) {
                self.jobResultPopup.dismiss();
            }

            if (self.jobSuggestPopup != null && !clearSuggest) {
                self.jobSuggestPopup.showAsDropDown(self.jobEdit, 0,0);
            } else {

                String value = self.jobEdit.getText().toString();

                Date today = new Date();
                String date = t.B(today);

                // The job requests carry today's date, not orderDate. For a typed "a b", the query
                // becomes date= followed by the t.B text, then &keyword=a+b, since URLEncoder
                // encodes a space as +.
                String params = "date=" + date;

                try {
                    params += ("&keyword=" + URLEncoder.encode(value, "UTF-8"));

                    String uri = t.apiUrl("/job/suggest.php", params);
                    NetworkClient.getInstance().sendGet(uri, 6, self.handler);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        } else {

            if (self.jobSuggestPopup != null) {
                self.jobSuggestPopup.dismiss();
            }

            if (self.jobResultPopup != null && !clearResult) {

                // A reused popup is scrolled back to its top before being shown again.
                ScrollView scroll = self.jobResultPopup.getContentView().findViewById(R.id.scroll);
                scroll.scrollTo(0, 0);

                self.jobResultPopup.showAsDropDown(self.jobEdit, 0,0);

            } else {

                // Set before the request so that applyJobSuggestions shows the list as soon as it
                // arrives; a list built while the flag is off is only kept.
                self.showJobOnLoad = true;

                Date today = new Date();
                String date = t.B(today);

                String params = "date=" + date;

                String uri = t.apiUrl("/job/suggest.php", params);
                NetworkClient.getInstance().sendGet(uri, 1, self.handler);
            }
        }
    }

    /**
     * Same flow as updateJobSuggestions for the supplier field, but without a date: keyword
     * lookups use code 7 and the full list uses code 3.
     */
    public static void updateSupplierSuggestions(ReaderActivity self, boolean clearResult, boolean clearSuggest) {

        self.dismissJobPopups();
        self.dismissFeedescPopup();
        self.dismissChannelPopups();

        if (!TextUtils.isEmpty(self.supplierEdit.getText())) {

            if (self.supplierResultPopup != null) {
                self.supplierResultPopup.dismiss();
            }

            if (self.supplierSuggestPopup != null && !clearSuggest) {
                self.supplierSuggestPopup.showAsDropDown(self.supplierEdit, 0,0);
            } else {
                String value = self.supplierEdit.getText().toString();

                String params = "";

                try {
                    params += ("keyword=" + URLEncoder.encode(value, "UTF-8"));

                    String uri = t.apiUrl("/supplier/suggest.php", params);
                    NetworkClient.getInstance().sendGet(uri, 7, self.handler);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        } else {

            if (self.supplierSuggestPopup != null) {
                self.supplierSuggestPopup.dismiss();
            }

            if (self.supplierResultPopup != null && !clearResult) {

                ScrollView scroll = self.supplierResultPopup.getContentView().findViewById(R.id.scroll);
                scroll.scrollTo(0, 0);

                self.supplierResultPopup.showAsDropDown(self.supplierEdit, 0,0);
            } else {

                self.showSupplierOnLoad = true;

                String uri = t.apiUrl("/supplier/suggest.php", "");
                NetworkClient.getInstance().sendGet(uri, 3, self.handler);
            }
        }
    }

    /**
     * Same flow for the channel field: keyword lookups use code 8 and the full list uses code 4.
     */
    public static void updateChannelSuggestions(ReaderActivity self, boolean clearResult, boolean clearSuggest) {

        self.dismissJobPopups();
        self.dismissFeedescPopup();
        self.dismissSupplierPopups();

        if (!TextUtils.isEmpty(self.channelEdit.getText())) {

            if (self.channelResultPopup != null) {
                self.channelResultPopup.dismiss();
            }

            if (self.channelSuggestPopup != null && !clearSuggest) {
                self.channelSuggestPopup.showAsDropDown(self.channelEdit, 0,0);
            } else {
                String value = self.channelEdit.getText().toString();

                String params = "";

                try {
                    params += ("keyword=" + URLEncoder.encode(value, "UTF-8"));

                    String uri = t.apiUrl("/channel/suggest.php", params);
                    NetworkClient.getInstance().sendGet(uri, 8, self.handler);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        } else {

            if (self.channelSuggestPopup != null) {
                self.channelSuggestPopup.dismiss();
            }

            if (self.channelResultPopup != null && !clearResult) {

                ScrollView scroll = self.channelResultPopup.getContentView().findViewById(R.id.scroll);
                scroll.scrollTo(0, 0);

                self.channelResultPopup.showAsDropDown(self.channelEdit, 0,0);
            } else {
                self.showChannelOnLoad = true;

                String uri = t.apiUrl("/channel/suggest.php", "");
                NetworkClient.getInstance().sendGet(uri, 4, self.handler);
            }
        }
    }

    /**
     * Hides both job popups and keeps them for reuse.
     */
    public static void hidePopupsForJob(ReaderActivity self) {
        self.dismissJobPopups();
    }

    /**
     * Only dismisses; the popups stay referenced so the update methods can show them again. The
     * same holds for the three methods below.
     */
    public final void dismissJobPopups() {

        if (jobResultPopup != null) {
            jobResultPopup.dismiss();
        }

        if (jobSuggestPopup != null) {
            jobSuggestPopup.dismiss();
        }
    }

    public final void dismissSupplierPopups() {
        if (supplierResultPopup != null) {
            supplierResultPopup.dismiss();
        }

        if (supplierSuggestPopup != null) {
            supplierSuggestPopup.dismiss();
        }
    }

    public final void dismissChannelPopups() {
        if (channelResultPopup != null) {
            channelResultPopup.dismiss();
        }

        if (channelSuggestPopup != null) {
            channelSuggestPopup.dismiss();
        }
    }

    public final void dismissFeedescPopup() {
        if (feedescSuggestPopup != null) {
            feedescSuggestPopup.dismiss();
        }
    }

    /**
     * Builds a dropdown of titled tag groups, one per SuggestData with at least one item; empty
     * groups are skipped. The content width is set to the measured width of the field's parent, so
     * the field must already be laid out. Picking a tag writes its text into editText, moves the
     * cursor to the end and closes the popup.
     */
    @SuppressLint("InflateParams")
    public final PopupWindow buildSuggestPopup(List<SuggestData> list, EditText editText) {

        View view = LayoutInflater.from(this).inflate(R.layout.popup_suggest, null);
        LinearLayout resultLayout = (LinearLayout) view.findViewById(R.id.layout_result);
        resultLayout.removeAllViews();

        ViewGroup parent = (ViewGroup) editText.getParent();
        int parentWidth = parent.getMeasuredWidth();
        resultLayout.getLayoutParams().width = parentWidth;

        // Created before the loop so that each tag listener can dismiss this same popup.
        PopupWindow popup = new PopupWindow();

        for (SuggestData data : list) {

            if (data.getList().size() == 0) {
                continue;
            }

            View item = LayoutInflater.from(this).inflate(R.layout.item_suggest, null);
            TextView titleView = (TextView) item.findViewById(R.id.title);
            titleView.setText(data.getTitle());

            ArrayList<String> tags = new ArrayList<>();

            for (int i = 0; i < data.getList().size(); i++) {
                tags.add(data.getList().get(i).getName());
            }

            MultipleTextViewGroup tagGroup = (MultipleTextViewGroup) item.findViewById(R.id.mtv_result);
            tagGroup.removeAllViews();
            tagGroup.addTexts(tags, new ArrayList<>(), new ArrayList<>());
            tagGroup.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    TextView tv = (TextView) view;
                    // watchEnabled is held false only while the picked text is set and the cursor
                    // moved, then turned back on, so any code reading the flag during that setText
                    // sees the change as not typed.
                    watchEnabled = false;
                    editText.setText(tv.getText());
                    editText.setSelection(tv.getText().toString().length());
                    watchEnabled = true;
                    popup.dismiss();
                }
            });

            resultLayout.addView(item);
        }

        popup.setContentView(view);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the edit field keeps focus and the keyboard while the popup is open;
        // touchable, so the tags receive clicks.
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setFocusable(false);
        popup.setTouchable(true);

        return popup;
    }

    /**
     * Builds a flat list of names for the keyword lookups, one row per item, with no skipping. A
     * row click copies the name into editText the same way a tag click does.
     */
    @SuppressLint("InflateParams")
    public final PopupWindow buildSimpleSuggestPopup(List<SuggestDataItem> list, EditText editText) {

        View view = LayoutInflater.from(this).inflate(R.layout.popup_suggest, null);
        LinearLayout resultLayout = (LinearLayout) view.findViewById(R.id.layout_result);
        resultLayout.removeAllViews();

        ViewGroup parent = (ViewGroup) editText.getParent();
        int parentWidth = parent.getMeasuredWidth();
        resultLayout.getLayoutParams().width = parentWidth;

        PopupWindow popup = new PopupWindow();

        for (SuggestDataItem dataItem : list) {

            View item = LayoutInflater.from(this).inflate(R.layout.item_suggest_name, null);

            // The first row hides its divider because nothing is above it; for every later row the
            // child count is already above zero.
            if (resultLayout.getChildCount() == 0) {
                item.findViewById(R.id.divider).setVisibility(View.GONE);
            }

            TextView nameView = (TextView) item.findViewById(R.id.name);
            nameView.setText(dataItem.getName());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    watchEnabled = false;
                    editText.setText(nameView.getText());
                    editText.setSelection(nameView.getText().toString().length());
                    watchEnabled = true;
                    popup.dismiss();
                }
            });

            resultLayout.addView(item);
        }

        popup.setContentView(view);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setFocusable(false);
        popup.setTouchable(true);

        return popup;
    }

    /**
     * Lists a hand-entered card with src 4 and posts the name and number with code 12. The row
     * appears at once, and its check marker is filled in when applyIdCardCheckResult handles the
     * response.
     */
    public static void addManualIdCard(ReaderActivity self, String name, String idcardno) {

        // A number already listed is passed over, as handleNfcIntent does for a card read again.
        if (self.idCards.containsKey(idcardno.toUpperCase())) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("idcardno", idcardno);

        String uri = t.apiUrl("/worker/idcard_upload.php", "");
        NetworkClient.getInstance().postForm(uri, 12, self.handler, params);

        IDCardInfo idCardInfo = new IDCardInfo();
        idCardInfo.setName(name);
        idCardInfo.setIdcardno(idcardno);
        idCardInfo.setSrc(4);

        self.addIdCardView(idCardInfo);
    }

    /**
     * Adds one card row, records it in idCards under the upper-cased number, and adds 1 to numView
     * through t.addToCount. The row's tag is the number as given; applyIdCardCheckResult later
     * looks it up with findViewWithTag, so that match is exact and case-sensitive. This method
     * does no duplicate check, so callers must do it first.
     */
    @SuppressLint("InflateParams")
    public final void addIdCardView(final IDCardInfo idCardInfo) {

        // 添加到列表
        View view = LayoutInflater.from(this).inflate(R.layout.item_idcard_scan, null);
        view.setTag(idCardInfo.getIdcardno());

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.topMargin = t.dpToPx(this, 10.0F);
        view.setLayoutParams(itemParams);

        IconTextView addTypeView = (IconTextView) view.findViewById(R.id.add_type);

        // src 3 marks a card read over NFC and src 4 a card typed by hand; any other value keeps
        // the icon from the layout.
        switch (idCardInfo.getSrc()) {
            case 3:
                addTypeView.setText(getString(R.string.ico_nfc_card));
                break;
            case 4:
                addTypeView.setText(getString(R.string.ico_pencil));
                break;
        }

        TextView nameView = (TextView) view.findViewById(R.id.name);
        nameView.setText(idCardInfo.getName());

        TextView numberView = (TextView) view.findViewById(R.id.idcardno);
        numberView.setText(t.idCardText(this, idCardInfo.getIdcardno()));
        // LinkMovementMethod lets any clickable span in the number text respond to taps; the
        // transparent highlight hides the press color.
        numberView.setMovementMethod(LinkMovementMethod.getInstance());
        numberView.setHighlightColor(ContextCompat.getColor(this,android.R.color.transparent));

        IconTextView checkView = (IconTextView) view.findViewById(R.id.black);
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row without a number opens no blacklist dialog.
                if (TextUtils.isEmpty(idCardInfo.getIdcardno())) {
                    return;
                }
                showBlacklistDialog(ReaderActivity.this, idCardInfo.getIdcardno(), idCardInfo.getName());
            }
        });

        TextView deleteView = (TextView) view.findViewById(R.id.delete);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteIdCard(ReaderActivity.this, view, idCardInfo);
            }
        });

        idCards.put(idCardInfo.getIdcardno().toUpperCase(), idCardInfo);
        t.addToCount(numView, 1);

        idcardLayout.addView(view);

        emptyView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        idcardListLayout.setVisibility(View.VISIBLE);

        // Posted so scrolling runs after the new row is laid out; scrollToDescendant brings the
        // card list into view.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollToDescendant(idcardLayout);
            }
        });
    }

    /**
     * True when every group has an empty list, and also when the list itself is empty.
     */
    public final boolean isSuggestionsEmpty(List<SuggestData> list) {

        boolean isEmpty = true;

        for (SuggestData item : list) {
            if (item.getList().size() > 0) {
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }

    /**
     * Reuses the dialog while it exists; touching outside does not dismiss it.
     */
    public final void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new UploadProgressDialog(this, getString(R.string.adding), R.drawable.upload_anim, R.style.DialogCustom);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The IDCardInfo is filled in onCardData but is only uploaded and listed in onRawData. That
     * relies on card data arriving before the image data. If no number was set, or the card is
     * already listed, nothing is added.
     */
    public final synchronized void handleNfcIntent(Intent intent) {

        try {
            // Declared final so the anonymous CardListener can capture it. It keeps a null number
            // if onCardData returns early or skips the card.
            final IDCardInfo idCard = new IDCardInfo();

            String action = intent.getAction();

            // Only tag-discovery actions start a read. Other actions, such as the empty intent
            // onResume leaves behind, do nothing.
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {

                NfcReader.getInstance().readCard(intent, new CardListener() {

                    @Override
                    public void onCardData(CardData cardData) {

                        nfcTextView.setText(getString(R.string.nfc_scan));

                        if (cardData == null) {
                            return;
                        }

                        // A missing number, or one already listed, leaves idCard empty, which
                        // onRawData then treats as nothing to add.
                        if (cardData.idcardno != null && !idCards.containsKey(cardData.idcardno.toUpperCase())) {
                            idCard.setName(cardData.name);
                            idCard.setIdcardno(cardData.idcardno);
                            // The gender text maps to "1" when it equals the one literal compared
                            // here, and to "2" for any other value, null included.
                            idCard.setGender(("男".equals(cardData.gender)) ? "1" : "2");
                            idCard.setNation(cardData.nation);
                            // The three literal markers become dashes or are dropped; for example,
                            // 1990年01月02日 becomes 1990-01-02.
                            idCard.setBirthday(cardData.birthday.replace("年", "-").replace("月", "-").replace("日", ""));
                            idCard.setAddress(cardData.address);
                            idCard.setIssuingorgan(cardData.issuingorgan);
                            // Start and end are joined by a dash; for example, 20200101 and
                            // 20300101 give 20200101-20300101.
                            idCard.setValidtime(cardData.validStart + "-" + cardData.validEnd);
                            // src 3 selects the NFC icon in addIdCardView and is sent as the
                            // card's src in submitOrder.
                            idCard.setSrc(3);
                        }
                    }

                    @Override
                    public void onProgress(String msg) {
                        // Progress text while reading; an empty text when the read is done.
                        nfcTextView.setText(TextUtils.isEmpty(msg) ? getString(R.string.nfc_scan) : msg);
                    }

                    @Override
                    public void onError(String msg) {

                        // A message equal to the literal compared here only resets the label. Any
                        // other message is shown as is, after switching back to NFC mode if
                        // another mode was active.
                        if (TextUtils.equals(msg, "读卡成功")) {
                            nfcTextView.setText(getString(R.string.nfc_scan));
                        } else {

                            if (!TextUtils.equals(addType, "nfc")) {
                                resetNfcState(ReaderActivity.this);
                            }

                            nfcTextView.setText(msg);
                        }
                    }

                    @Override
                    public void onRawData(String hex) {

                        // The hex image is parsed and then decoded into a fixed-size buffer;
                        // BitmapFactory is given that same length.
                        WltImageDecoder decoder = new WltImageDecoder();

                        byte[] byte_wlt = decoder.parseHexImage(hex);
                        byte[] byte_bmp = new byte[38862];

                        int nRetBmp = decoder.decodeWlt(byte_wlt, byte_bmp);

                        Bitmap bitmap = null;

                        // 解码失败，继续流程
                        if(nRetBmp == 1) {
                            // 解码成功
                            bitmap = BitmapFactory.decodeByteArray(byte_bmp, 0, 38862);
                            bitmap = BitmapUtils.removeWhitePixels(bitmap);
                        }

                        String idcardno = idCard.getIdcardno();

                        // Checked again here so that a card listed after onCardData ran is not
                        // added twice.
                        if (!TextUtils.isEmpty(idcardno) && !idCards.containsKey(idcardno.toUpperCase())) {
                            uploadIdCard(idCard, bitmap);
                            addIdCardView(idCard);
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches back to NFC mode: sets addType, the type label and the icon, shows the scan label
     * and hides the tip. photoAddTipView is made INVISIBLE, which keeps its space in the layout.
     */
    public static void resetNfcState(ReaderActivity self) {

        self.addType = "nfc";
        self.typeTextView.setText(self.getString(R.string.nfc_add));
        self.typeIconView.setText(self.getString(R.string.ico_nfc_card));

        self.nfcTextView.setVisibility(View.VISIBLE);
        self.tipView.setVisibility(View.GONE);
        self.nfcTextView.setText(self.getString(R.string.nfc_scan));

        self.photoAddTipView.setVisibility(View.INVISIBLE);
    }

    public TextView tipView;
    public TextView photoAddTipView;

    /**
     * Sends every card field plus transparent=1 and the bitmap, which may be null, with code 11.
     * The response carries the blacklist and order fields read by applyIdCardCheckResult.
     */
    public final void uploadIdCard(IDCardInfo dto, Bitmap bitmap) {

        NetworkClient networkClient = NetworkClient.getInstance();

        HashMap<String, String> params = new HashMap<>();
        params.put("idcardno", dto.getIdcardno());
        params.put("name", dto.getName());
        params.put("gender", dto.getGender());
        params.put("nation", dto.getNation());
        params.put("birthday", dto.getBirthday());
        params.put("address", dto.getAddress());
        params.put("issuingorgan", dto.getIssuingorgan());
        params.put("validtime", dto.getValidtime());
        params.put("transparent", "1");

        String uri = t.apiUrl("/worker/idcard_upload.php", "");
        networkClient.uploadPng(uri, 11, handler, params, bitmap);
    }

    /**
     * Posts the card order with code 13: the four field texts, the date from orderDate, force as
     * "1" or empty, and idcards as a JSON array. The submit button stays disabled and the loading
     * dialog open until case 13 of ReaderHandler handles the response.
     */
    public static void submitOrder(ReaderActivity self, boolean force) {

        NetworkClient networkClient = NetworkClient.getInstance();

        HashMap<String, String> params = new HashMap<>();
        Helpers.putEditText(self.jobEdit, params, "job");
        Helpers.putEditText(self.feedescEdit, params, "feedesc");
        Helpers.putEditText(self.supplierEdit, params, "supplier");
        Helpers.putEditText(self.channelEdit, params, "channel");

        params.put("date", t.B(self.orderDate));
        params.put("force", force ? "1" : "");

        JSONArray idcardsArray = new JSONArray();

        try {

            // Each card becomes an object with idcardno, name and src, with src as a string, e.g.
            // [{"idcardno":"…","name":"…","src":"3"}]. The order follows HashMap iteration, not
            // the order in which cards were added.
            for (Map.Entry<String, IDCardInfo> item : self.idCards.entrySet()) {

                IDCardInfo idCardInfo = item.getValue();

                JSONObject idObject = new JSONObject();
                idObject.put("idcardno", idCardInfo.getIdcardno());
                idObject.put("name", idCardInfo.getName());
                idObject.put("src", String.valueOf(idCardInfo.getSrc()));

                idcardsArray.put(idObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Placed in finally so the idcards parameter is always sent, holding whatever was
            // added before any JSONException.
            params.put("idcards", idcardsArray.toString());
        }

        String uri = t.apiUrl("/order/add.php", "");
        networkClient.postForm(uri, 13, self.handler, params);

        self.showLoadingDialog();

        // Disabled and made unclickable until a response handler in ReaderHandler re-enables it.
        self.submitView.setEnabled(false);
        self.submitView.setClickable(false);
    }

    /**
     * Posts the photo order with code 14. photoids is the comma-joined list from buildPhotoIds,
     * e.g. 17,18,20, and the date comes from orderDate. The submit button and loading dialog are
     * handled the same way as in submitOrder.
     */
    public final void submitPhotosOrder(String photoids) {

        NetworkClient networkClient = NetworkClient.getInstance();

        HashMap<String, String> params = Helpers.singleEntryMap("photoids", photoids);
        Helpers.putEditText(jobEdit, params, "job");
        Helpers.putEditText(feedescEdit, params, "feedesc");
        Helpers.putEditText(supplierEdit, params, "supplier");
        Helpers.putEditText(channelEdit, params, "channel");
        params.put("date", t.B(orderDate));

        String uri = t.apiUrl("/order/photos_add.php", "");
        networkClient.postForm(uri, 14, handler, params);

        showLoadingDialog();

        submitView.setEnabled(false);
        submitView.setClickable(false);
    }

    /**
     * remark receives the card holder's name as passed from the row.
     */
    public static void showBlacklistDialog(ReaderActivity self, String idcardno, String remark) {
        BlacklistDialog dialog = new BlacklistDialog(self, idcardno, remark);
        dialog.show();
    }

    /**
     * {name} in the message is replaced with the card's name; ReaderIdCardRemoveCallback is given
     * the row and the card to act on when the user confirms.
     */
    public static void confirmDeleteIdCard(ReaderActivity self, final View view, final IDCardInfo idCardInfo) {

        String msg = self.getString(R.string.confirm_del_idcard);
        msg = msg.replace("{name}", idCardInfo.getName());

        ConfirmDialog confirmDialog = new ConfirmDialog(self, msg);
        confirmDialog.confirmListener = new ReaderIdCardRemoveCallback(self, view, idCardInfo);
        confirmDialog.show();
    }

    /**
     * Receives each response by message code and hands the String in msg.obj to the matching
     * static method. It holds the activity weakly and drops messages once the activity is
     * finishing or destroyed, so late responses never touch its views.
     */
    public static class ReaderHandler extends Handler {

        public final WeakReference<ReaderActivity> activityRef;

        public ReaderHandler(Looper looper, ReaderActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            ReaderActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            String result;

            // Codes: 1, 3 and 4 are grouped result lists for job, supplier and channel; 2 is the
            // fee description list; 6, 7 and 8 are keyword lists; 10 is a photo upload; 11 and 12
            // are card uploads; 13 is the card order; 14 is the photo order.
            switch (msg.what) {

                case 1:

                    ReaderActivity.applyJobSuggestions(activityRef.get(), (String) msg.obj);

                    break;

                case 2:

                    ReaderActivity.applyFeedescSuggestions(activityRef.get(), (String) msg.obj);

                    break;

                case 3:

                    ReaderActivity.applySupplierSuggestions(activityRef.get(), (String) msg.obj);

                    break;

                case 4:

                    ReaderActivity.applyChannelSuggestions(activityRef.get(), (String) msg.obj);

                    break;

                case 6:

                    ReaderActivity.applyJobSuggestionList(activityRef.get(), (String) msg.obj);

                    break;

                case 7:

                    ReaderActivity.applySupplierSuggestionList(activityRef.get(), (String) msg.obj);

                    break;

                case 8:

                    ReaderActivity.applyChannelSuggestionList(activityRef.get(), (String) msg.obj);

                    break;

                case 10:

                    ReaderActivity.handlePhotoUploadResult(activityRef.get(), (String) msg.obj);

                    break;

                case 11:
                case 12:

                    ReaderActivity.applyIdCardCheckResult(activityRef.get(), (String) msg.obj);

                    break;
                // The button and dialog are released here only when no photos are listed, so with
                // photos present they stay until case 14. A result of "error" marks a failed
                // request and ends handling here.
                case 13:

                    ReaderActivity self = activityRef.get();

                    result = (String) msg.obj;

                    if (self.photos.size() == 0) {
                        self.submitView.setEnabled(true);
                        self.submitView.setClickable(true);
                        self.dismissLoadingDialog();
                    }

                    if (result.equals("error")) {
                        return;
                    }

                    try {
                        JSONObject json = new JSONObject(result);

                        if (json.optInt("ret") == 1) {

                            // The count is read before idCards is cleared below, so the toast
                            // shows the number just submitted; three cards put 3 in place of
                            // {num}.
                            String msg2 = self.getString(R.string.submit_num_complete);
                            msg2 = msg2.replace("{num}", self.idCards.size() + "");
                            ToastUtils.showToast(self, msg2, Toast.LENGTH_SHORT);

                            Intent intent = new Intent();
                            intent.setAction("ORDER_ADD");
                            intent.putExtra("date", json.optString("date", ""));
                            // ORDER_ADD carries the server's date, or an empty string if the
                            // response has none.
                            LocalBroadcastManager.getInstance(self).sendBroadcast(intent);

                            // 清空
                            self.watchEnabled = false;
                            self.jobEdit.setText("");
                            self.feedescEdit.setText("");
                            self.supplierEdit.setText("");
                            self.channelEdit.setText("");
                            self.watchEnabled = true;

                            // Only the card side is reset; listed photos stay, and the empty view
                            // returns only when none are left.
                            self.idCards.clear();
                            self.numView.setText("");
                            self.idcardLayout.removeAllViews();
                            self.idcardListLayout.setVisibility(View.GONE);

                            if (self.photos.size() == 0) {
                                self.emptyView.setVisibility(View.VISIBLE);
                                self.scrollView.setVisibility(View.GONE);
                            }

                        } else {

                            String names = json.optString("message");
                            String reason = json.optString("reason");

                            // A "has added" reason asks whether to submit again, naming the cards
                            // given in message; any other failure shows message as a toast.
                            if (TextUtils.equals(reason, "has added")) {
                                String msg2 = self.getString(R.string.confirm_order_new_submit);
                                msg2 = msg2.replace("{names}", names);

                                ConfirmDialog confirmDialog = new ConfirmDialog(self, msg2);
                                confirmDialog.confirmListener = new ReaderConfirmListener(self);
                                confirmDialog.show();

                            } else {
                                ToastUtils.showToast(self, names, Toast.LENGTH_SHORT);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Mirror of case 13 for photo orders: the button and dialog are released here only
                // when no cards are listed.
                case 14:

                    self = activityRef.get();

                    result = (String) msg.obj;

                    if (self.idCards.isEmpty()) {
                        self.submitView.setEnabled(true);
                        self.submitView.setClickable(true);
                        self.dismissLoadingDialog();
                    }

                    if (result.equals("error")) {
                        return;
                    }

                    try {
                        JSONObject json = new JSONObject(result);

                        if (json.optInt("ret") == 1) {

                            String msg2 = self.getString(R.string.submit_photo_num_complete);
                            // Counted before photos is cleared, so {num} is the number of photos
                            // just submitted.
                            msg2 = msg2.replace("{num}", self.photos.size() + "");
                            ToastUtils.showToast(self, msg2, Toast.LENGTH_SHORT);

                            Intent intent = new Intent();
                            intent.setAction("PHOTOS_ORDER_ADD");
                            intent.putExtra("date", json.optString("date", ""));
                            LocalBroadcastManager.getInstance(self).sendBroadcast(intent);

                            // 清空
                            self.watchEnabled = false;
                            self.jobEdit.setText("");
                            self.feedescEdit.setText("");
                            self.supplierEdit.setText("");
                            self.channelEdit.setText("");
                            self.watchEnabled = true;

                            // Only photos are reset; cards stay listed.
                            self.photos.clear();
                            self.photoLayout.removeAllViews();
                            self.photoListLayout.setVisibility(View.GONE);

                            if (self.idCards.isEmpty()) {
                                self.emptyView.setVisibility(View.VISIBLE);
                                self.scrollView.setVisibility(View.GONE);
                            }

                        } else {
                            ToastUtils.showToast(self, json.optString("message"), Toast.LENGTH_SHORT);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    /**
     * Replaces the supplier result popup with one built from the grouped response. It is shown
     * only when showSupplierOnLoad was set by the request; otherwise it is kept for the next
     * reuse. An empty response leaves no popup and clears the flag.
     */
    public static void applySupplierSuggestions(ReaderActivity self, String result) {

        if (TextUtils.equals(result, "error")) {
            return;
        }

        // The old popup is dropped before parsing, so a stale list is not reused after a new
        // response arrives, even an empty one.
        if (self.supplierResultPopup != null) {
            self.supplierResultPopup.dismiss();
            self.supplierResultPopup = null;
        }

        SuggestDataRet dataRet = (SuggestDataRet) Helpers.fromJsonString(result, SuggestDataRet.class);

        if (self.isSuggestionsEmpty(dataRet.getResult())) {

            self.showSupplierOnLoad = false;

        } else {

            self.supplierResultPopup = self.buildSuggestPopup(dataRet.getResult(), self.supplierEdit);

            if (self.showSupplierOnLoad) {
                self.supplierResultPopup.showAsDropDown(self.supplierEdit, 0,0);
                self.showSupplierOnLoad = false;
            }
        }
    }

    /**
     * Same handling as applySupplierSuggestions for the channel field and showChannelOnLoad.
     */
    public static void applyChannelSuggestions(ReaderActivity self, String result) {

        if (TextUtils.equals(result, "error")) {
            return;
        }

        if (self.channelResultPopup != null) {
            self.channelResultPopup.dismiss();
            self.channelResultPopup = null;
        }

        SuggestDataRet dataRet = (SuggestDataRet) Helpers.fromJsonString(result, SuggestDataRet.class);

        if (self.isSuggestionsEmpty(dataRet.getResult())) {

            self.showChannelOnLoad = false;

        } else {
            self.channelResultPopup = self.buildSuggestPopup(dataRet.getResult(), self.channelEdit);

            if (self.showChannelOnLoad) {
                self.channelResultPopup.showAsDropDown(self.channelEdit, 0,0);
                self.showChannelOnLoad = false;
            }
        }
    }

    /**
     * Same handling for the job field and showJobOnLoad.
     */
    public static void applyJobSuggestions(ReaderActivity self, String result) {

        if (TextUtils.equals(result, "error")) {
            return;
        }

        if (self.jobResultPopup != null) {
            self.jobResultPopup.dismiss();
            self.jobResultPopup = null;
        }

        SuggestDataRet dataRet = (SuggestDataRet) Helpers.fromJsonString(result, SuggestDataRet.class);

        if (self.isSuggestionsEmpty(dataRet.getResult())) {

            self.showJobOnLoad = false;

        } else {
            self.jobResultPopup = self.buildSuggestPopup(dataRet.getResult(), self.jobEdit);

            if (self.showJobOnLoad) {
                self.jobResultPopup.showAsDropDown(self.jobEdit, 0,0);
                self.showJobOnLoad = false;
            }
        }
    }

    /**
     * Unlike the other grouped lists, this one has no show flag: a non-empty response is shown at
     * once under the fee description field.
     */
    public static void applyFeedescSuggestions(ReaderActivity self, String result) {

        if (TextUtils.equals(result, "error")) {
            return;
        }

        if (self.feedescSuggestPopup != null) {
            self.feedescSuggestPopup.dismiss();
            self.feedescSuggestPopup = null;
        }

        SuggestDataRet dataRet = (SuggestDataRet) Helpers.fromJsonString(result, SuggestDataRet.class);

        if (!self.isSuggestionsEmpty(dataRet.getResult())) {
            self.feedescSuggestPopup = self.buildSuggestPopup(dataRet.getResult(), self.feedescEdit);

            self.feedescSuggestPopup.showAsDropDown(self.feedescEdit, 0,0);
        }
    }

    /**
     * Keyword responses parse as a single SuggestData. A non-empty list replaces the job suggest
     * popup and shows it at once; an empty one leaves no popup.
     */
    public static void applyJobSuggestionList(ReaderActivity self, String result) {

        if (TextUtils.equals(result, "error")) {
            return;
        }

        if (self.jobSuggestPopup != null) {
            self.jobSuggestPopup.dismiss();
            self.jobSuggestPopup = null;
        }

        SuggestData dataRet = (SuggestData) Helpers.fromJsonString(result, SuggestData.class);

        if (dataRet.getList().size() != 0) {
            self.jobSuggestPopup = self.buildSimpleSuggestPopup(dataRet.getList(), self.jobEdit);
            self.jobSuggestPopup.showAsDropDown(self.jobEdit, 0,0);
        }
    }

    /**
     * Same handling as applyJobSuggestionList for the supplier field.
     */
    public static void applySupplierSuggestionList(ReaderActivity self, String result) {

        if (TextUtils.equals(result, "error")) {
            return;
        }

        if (self.supplierSuggestPopup != null) {
            self.supplierSuggestPopup.dismiss();
            self.supplierSuggestPopup = null;
        }

        SuggestData dataRet = (SuggestData) Helpers.fromJsonString(result, SuggestData.class);

        if (dataRet.getList().size() != 0) {
            self.supplierSuggestPopup = self.buildSimpleSuggestPopup(dataRet.getList(), self.supplierEdit);
            self.supplierSuggestPopup.showAsDropDown(self.supplierEdit, 0,0);
        }
    }

    /**
     * Same handling for the channel field.
     */
    public static void applyChannelSuggestionList(ReaderActivity self, String result) {

        if (TextUtils.equals(result, "error")) {
            return;
        }

        if (self.channelSuggestPopup != null) {
            self.channelSuggestPopup.dismiss();
            self.channelSuggestPopup = null;
        }

        SuggestData dataRet = (SuggestData) Helpers.fromJsonString(result, SuggestData.class);

        if (dataRet.getList().size() != 0) {
            self.channelSuggestPopup = self.buildSimpleSuggestPopup(dataRet.getList(), self.channelEdit);
            self.channelSuggestPopup.showAsDropDown(self.channelEdit, 0,0);
        }
    }

    /**
     * Handles code 10 responses. When ret is 0, a toast is shown; otherwise photoid is stored on
     * each entry whose path equals the returned path, so duplicate paths all receive it. When
     * every photo has an id and pendingSubmitState is 1, the photo order is posted. A missing ret,
     * path or photoid makes getInt or getString throw, and the trace is only printed.
     */
    public static void handlePhotoUploadResult(ReaderActivity self, String result) {

        try {

            JSONObject object = new JSONObject(result);

            int ret = object.getInt("ret");

            if (ret == 0) {
                Toast.makeText(self, "上传图片失败，请退出该页面重试", Toast.LENGTH_SHORT).show();
            } else {
                String path = object.getString("path");
                String photoid = object.getString("photoid");

                HashMap<String, Object> photo;

                for(int j=0; j<self.photos.size(); j++){

                    photo = self.photos.get(j);

                    if(path.equals(photo.get("path"))){
                        photo.put("photoid", photoid);
                        self.photos.set(j, photo);
                    }
                }

                // 提交一定要是全部图片都上传成功
                if (self.allPhotosUploaded() && self.pendingSubmitState == 1) {
                    self.submitPhotosOrder(self.buildPhotoIds());
                    // Reset after submitting, so later upload responses do not post the order
                    // again.
                    self.pendingSubmitState = 0;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True for an empty list, and false as soon as one entry lacks a photoid.
     */
    public final boolean allPhotosUploaded() {
        HashMap<String, Object> photo;

        boolean uploaded = true;

        for (int i = 0; i < photos.size(); i++) {
            photo = photos.get(i);

            if (!photo.containsKey("photoid")) {
                uploaded = false;
                break;
            }
        }

        return uploaded;
    }

    /**
     * Joins the ids in list order with commas and no trailing comma: ids 17, 18 and 20 give
     * 17,18,20. It is called after allPhotosUploaded confirms each entry has an id.
     */
    public final String buildPhotoIds() {
        HashMap<String, Object> photo;

        StringBuilder ids = new StringBuilder();

        for (int i = 0; i < photos.size(); i++) {
            photo = photos.get(i);

            if (ids.length() > 0) {
                ids.append(",");
            }

            ids.append(photo.get("photoid"));
        }

        return ids.toString();
    }

    /**
     * Handles card upload responses (codes 11 and 12) for the row tagged with the returned
     * idcardno; when no row matches, nothing changes. The marker is red when isBlacklist is true,
     * orange when only blacklistTip is non-empty, and invisible otherwise. A non-empty orderInfo
     * is parsed with Gson and shown, with any empty job, supplier or channel replaced by its label
     * in red.
     */
    public static void applyIdCardCheckResult(ReaderActivity self, String result) {

        if (result.equals("error")) {
            return;
        }

        try {
            JSONObject json = new JSONObject(result);
            int ret = json.optInt("ret");

            if (ret == 1) {
                final String idcardno = json.optString("idcardno");
                boolean isBlacklist = json.optBoolean("isBlacklist");
                String blacklistTip = json.optString("blacklistTip");

                View view = self.idcardLayout.findViewWithTag(idcardno);

                if (view != null) {
                    IconTextView checkView = view.findViewById(R.id.black);

                    if (isBlacklist) {
                        checkView.setVisibility(View.VISIBLE);
                        checkView.setTextColor(ContextCompat.getColor(self,R.color.red));
                    } else {
                        if (!TextUtils.isEmpty(blacklistTip)) {
                            checkView.setVisibility(View.VISIBLE);
                            checkView.setTextColor(ContextCompat.getColor(self,R.color.orange));
                        } else {
                            // INVISIBLE keeps the marker's space in the row.
                            checkView.setVisibility(View.INVISIBLE);
                        }
                    }

                    String jsonOrder = json.optString("orderInfo");
                    LinearLayout orderLayout = (LinearLayout) view.findViewById(R.id.layout_order);

                    if (!TextUtils.isEmpty(jsonOrder)) {
                        Order orderInfo = new Gson().fromJson(jsonOrder, Order.class);
                        orderLayout.setVisibility(View.VISIBLE);

                        TextView jobText = view.findViewById(R.id.job);
                        TextView supplierText = view.findViewById(R.id.supplier);
                        TextView channelText = view.findViewById(R.id.channel);

                        if (TextUtils.isEmpty(orderInfo.getJob())) {
                            jobText.setText(self.getString(R.string.job));
                            jobText.setTextColor(ContextCompat.getColor(self,R.color.red));
                        } else {
                            jobText.setText(orderInfo.getJob());
                            jobText.setTextColor(ContextCompat.getColor(self,R.color.gray_333));
                        }
                        if (TextUtils.isEmpty(orderInfo.getSupplier())) {
                            supplierText.setText(self.getString(R.string.supplier));
                            supplierText.setTextColor(ContextCompat.getColor(self,R.color.red));
                        } else {
                            supplierText.setText(orderInfo.getSupplier());
                            supplierText.setTextColor(ContextCompat.getColor(self,R.color.gray_333));
                        }
                        if (TextUtils.isEmpty(orderInfo.getChannel())) {
                            channelText.setText(self.getString(R.string.channel2));
                            channelText.setTextColor(ContextCompat.getColor(self,R.color.red));
                        } else {
                            channelText.setText(orderInfo.getChannel());
                            channelText.setTextColor(ContextCompat.getColor(self,R.color.gray_333));
                        }

                    } else {
                        orderLayout.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
