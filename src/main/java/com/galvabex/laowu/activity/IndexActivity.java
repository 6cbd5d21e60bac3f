/*
 * Main screen that hosts four fragment tabs in a FragmentTabHost, shows a count badge on the last
 * tab and handles ID card reads from NFC tags. onCreate builds the tabs, hands this activity to
 * the NFC reader singleton, and creates a PendingIntent back to itself when an enabled adapter
 * exists. It also requests storage and overlay permissions, starts the float window and running
 * services, and registers a local receiver that adjusts the badge, labels or current tab, or
 * closes the screen. onNewIntent stores an incoming intent, onResume enables foreground dispatch
 * and passes the held intent to handleNfcIntent, and onPause disables dispatch. A card read opens
 * ReaderActivity with the parsed details and, when decoded, the photo.
 */
package com.galvabex.laowu.activity;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.ReaderActivity;
import com.galvabex.laowu.model.IDCardInfo;
import com.galvabex.laowu.service.FloatWindowService;
import com.galvabex.laowu.service.RunningService;

import nfc.reader.CardData;
import nfc.reader.CardListener;
import nfc.reader.NfcReader;

import app.job.ui.JobListFragment;
import app.mine.MineFragment;
import app.order.ui.OrderListFragment;
import app.order.ui.PhotosOrderListFragment;
import app.ui.BaseFragmentActivity;
import app.ui.IndexTabListener;
import app.ui.NfcReaderLogger;
import app.util.BitmapUtils;
import app.util.StorageUtils;
import app.util.ToastUtils;
import app.util.WltImageDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页，底部标签切换各模块
 */
public class IndexActivity extends BaseFragmentActivity {
    public FragmentTabHost tabHost;

    /**
     * The class, icon and selected-icon arrays line up by tab index. tabTitles, loaded in
     * onCreate, is indexed with the same i, so it needs at least as many entries.
     */
    public Class[] tabFragmentClasses = new Class[]{OrderListFragment.class,
            PhotosOrderListFragment.class, JobListFragment.class,
            MineFragment.class};
    public int[] tabIcons = new int[]{R.drawable.list, R.drawable.camera,
            R.drawable.deliver, R.drawable.my};
    public int[] tabSelectedIcons = new int[]{R.drawable.list_selected,
            R.drawable.camera_selected, R.drawable.deliver_selected,
            R.drawable.my_selected};
    public String[] tabTitles;
    /**
     * Count shown on the last tab's badge. It comes from the launch intent's applyStaffNum extra,
     * is replaced by COMPANY_STAFF_APPLYNUM_INIT and is lowered by each agree or refuse broadcast.
     */
    public int pendingStaffCount = 0;
    public TextView badgeView;
    /**
     * When true, the next onResume sends APP_UPDATE once and clears the flag.
     */
    public boolean pendingUpdate;
    public NfcAdapter nfcAdapter;
    /**
     * Non-null only when onCreate found an enabled adapter. onResume uses it to decide whether to
     * enable dispatch and read the held intent, and COMPANY_QUIT clears it.
     */
    public PendingIntent nfcPendingIntent;

    /**
     * Code 123 is the overlay-permission settings screen opened from onCreate. On return, the
     * float service starts if the permission is now granted; otherwise a toast asks for it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 悬浮窗口权限 **/
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= 23) {
                boolean canDrawOverlays = Settings.canDrawOverlays(this);
                if (canDrawOverlays) {
                    Intent intent = new Intent(MyApplication.appContext, FloatWindowService.class);
                    startService(intent);
                } else {
                    ToastUtils.showToast(this, "请允许以显示悬浮窗", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state means the superclass restores nothing, so the
        // tab setup below creates the fragments fresh.
        super.onCreate(null);
        setContentView(R.layout.activity_index);
        pendingStaffCount = getIntent().getIntExtra("applyStaffNum", 0);
        tabTitles = getResources().getStringArray(R.array.tabhost_index);
        tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(),
                R.id.tab);
        int size = tabFragmentClasses.length;
        for (int i = 0; i < size; i++) {
            // Each tab's tag is its title, and onKeyDown finds the first fragment by tabTitles[0],
            // so titles must be distinct.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i]);
            View tabIndicator = LayoutInflater.from(this).inflate(
                    R.layout.tabhost_item_index, null);
            ImageView icon = tabIndicator.findViewById(R.id.icon);
            icon.setImageResource(tabIcons[i]);
            TextView label = tabIndicator.findViewById(R.id.label);
            label.setText(tabTitles[i]);
            // The first tab is current at start, so it begins with its selected icon. Later tab
            // changes go to the listener set after this loop.
            if (i == 0) {
                icon.setImageResource(tabSelectedIcons[i]);
            }
            // Only the last indicator's badge view is kept. updateBadge writes to it, so it must
            // not run before this loop.
            if (i == size - 1) {
                badgeView = tabIndicator.findViewById(R.id.num);
            }
            tabSpec = tabSpec.setIndicator(tabIndicator);
            tabHost.addTab(tabSpec, tabFragmentClasses[i], null);
        }
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.setOnTabChangedListener(new IndexTabListener(this));
        // Labels are set only after every tab exists, because setTabLabel finds indicators by
        // their child index in the tab widget.
        refreshTabLabels();
        // The reader singleton receives this activity and a logging listener before registration
        // starts.
        NfcReader nfcReader = NfcReader.getInstance();
        NfcReaderLogger readerLogger = new NfcReaderLogger(this);
        nfcReader.activity = this;
        nfcReader.listener = readerLogger;
        NfcAdapter.getDefaultAdapter(this);
        nfcReader.startRegistration("YOUR_APP_ID", "YOUR_APP_SECRET", false);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // From API 31 a PendingIntent must state its mutability; NFC fills in the tag extras.
            nfcPendingIntent = PendingIntent.getActivity(this, 0, intent,
                    Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
        }
        updateBadge();
        // When launched with isUpdate, the download from the downloadUrl extra starts at once.
        if (getIntent().getBooleanExtra("isUpdate", false)) {
            pendingUpdate = false;
            new StorageUtils(this, getIntent().getStringExtra("downloadUrl")).startDownload();
        }
        /** 获取内存卡读写权限 **/
        List<String> permissionList = new ArrayList<String>();
        permissionList.clear();
        // Only write-external-storage is checked. Code 12 gets no special handling in
        // onRequestPermissionsResult, which toasts on any denial.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionList.size() > 0) {
            String[] permissions = permissionList.toArray(new String[]{});
            ActivityCompat.requestPermissions(this, permissions, 12);
        }

        // From API 23 the overlay permission is granted in system settings, so the float service
        // starts only once it is held, and the answer returns to onActivityResult with code 123.
        // Older versions start the service directly.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean canDrawOverlays = Settings.canDrawOverlays(getApplicationContext());
            if (!canDrawOverlays) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 123);
            } else {
                Intent intent = new Intent(MyApplication.appContext, FloatWindowService.class);
                startService(intent);
            }
        } else {
            Intent intent = new Intent(MyApplication.appContext, FloatWindowService.class);
            startService(intent);
        }

        // RunningService is started on every create, whatever the permission results.
        Intent intent = new Intent(MyApplication.appContext, RunningService.class);
        startService(intent);

        // The receiver goes through LocalBroadcastManager, so only in-process broadcasts sent
        // through it arrive. onDestroy unregisters the same receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("COMPANY_STAFF_AGREE");
        filter.addAction("COMPANY_STAFF_REFUSE");
        filter.addAction("COMPANY_STAFF_APPLYNUM_INIT");
        filter.addAction("ORDER_STAT_CLICK");
        filter.addAction("ORDER_ADD");
        filter.addAction("COMPANY_QUIT");
        filter.addAction("SETTING_SELECT_COMPLETE");
        filter.addAction("LOGOUT");
        LocalBroadcastManager.getInstance(this).registerReceiver(
                actionReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(actionReceiver);
    }

    /**
     * LocalBroadcastManager delivers on the main thread, so these cases update views and the tab
     * host directly.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "COMPANY_STAFF_APPLYNUM_INIT":
                        pendingStaffCount = intent.getIntExtra("applyStaffNum", 0);
                        updateBadge();
                        break;
                    case "COMPANY_STAFF_AGREE":
                    case "COMPANY_STAFF_REFUSE":
                        // Agree and refuse each take one off the count. updateBadge hides the
                        // badge once the count is zero or below, so going from 1 to 0 hides it.
                        pendingStaffCount--;
                        updateBadge();
                        break;
                    case "LOGOUT":
                        finish();
                        break;
                    case "ORDER_STAT_CLICK":
                    case "ORDER_ADD":
                        tabHost.setCurrentTab(0);
                        break;
                    case "SETTING_SELECT_COMPLETE":
                        refreshTabLabels();
                        break;
                    // Dropping both references makes onResume skip dispatch and card handling, and
                    // makes onPause skip disabling dispatch.
                    case "COMPANY_QUIT":
                        nfcAdapter = null;
                        nfcPendingIntent = null;
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. On the first tab, Back first leaves the order list's
        // multi-select mode if its cancel bar is visible. Otherwise the task moves to the
        // background instead of finishing, so the activity stays alive.
        if (keyCode == 4) {
            if (tabHost.getCurrentTab() == 0) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabTitles[0]);
                if (fragment instanceof OrderListFragment) {
                    OrderListFragment orderList = (OrderListFragment) fragment;
                    if (orderList.multiCancelLayout.getVisibility() == View.VISIBLE) {
                        orderList.setMultiSelectMode(false);
                        return true;
                    }
                }
            }
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Counts above 99 show as "99+": 150 gives "99+" and 7 gives "7". The badge is visible only
     * for a positive count.
     */
    public final void updateBadge() {
        String count = pendingStaffCount > 99 ? "99+" : String
                .valueOf(pendingStaffCount);
        badgeView.setText(count);
        badgeView.setVisibility(pendingStaffCount > 0 ? View.VISIBLE
                : View.GONE);
    }

    /**
     * 处理nfc intent
     *
     */
    public final synchronized void handleNfcIntent(Intent intent) {
        // Only tech- or tag-discovered actions reach the reader; any other action, including the
        // empty intent onResume sets, does nothing. Through the listener, onCardData fills the
        // shared idCardInfo and onRawData decodes the photo and opens ReaderActivity. Exceptions
        // thrown while starting the read are printed and swallowed.
        try {
            IDCardInfo idCardInfo = new IDCardInfo();
            String action = intent.getAction();
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                    || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                NfcReader.getInstance().readCard(intent,
                        new CardListener() {

                            @Override
                            public void onCardData(
                                    CardData cardData) {
                                if (cardData == null) {
                                    return;
                                }
                                idCardInfo.setName(cardData.name);
                                idCardInfo.setIdcardno(cardData.idcardno);
                                String sex = cardData.gender;
                                // Only 男 maps to "1"; every other value, null included, maps to
                                // "2".
                                if ("男".equals(sex)) {
                                    sex = "1";
                                } else {
                                    sex = "2";
                                }
                                idCardInfo.setGender(sex);
                                idCardInfo.setNation(cardData.nation);
                                String date = cardData.birthday;
                                // Text of the form Y年M月D日 becomes Y-M-D.
                                date = date.replace("年", "-").replace("月",
                                        "-").replace("日", "");
                                idCardInfo.setBirthday(date);
                                idCardInfo.setAddress(cardData.address);
                                idCardInfo.setIssuingorgan(cardData.issuingorgan);
                                // Validity is stored as the start and end values joined by a
                                // hyphen.
                                String validTime = cardData.validStart + "-"
                                        + cardData.validEnd;
                                idCardInfo.setValidtime(validTime);
                            }

                            @Override
                            public void onError(String message) {
                            }

                            @Override
                            public void onProgress(String progress) {
                            }

                            @Override
                            public void onRawData(String bitmapStr) {
                                WltImageDecoder wltImageDecoder = new WltImageDecoder();
                                // The hex string is parsed into raw bytes, and decodeWlt fills a
                                // fixed 38862-byte buffer. The same length is passed to
                                // decodeByteArray. Only a result of 1 counts as success, and white
                                // pixels are then stripped from the decoded bitmap.
                                byte[] rawWlt = wltImageDecoder.parseHexImage(bitmapStr);
                                // buffer for the decoded photo
                                byte[] bitmap = new byte[38862];
                                int wltDecodeResult = wltImageDecoder.decodeWlt(rawWlt, bitmap);
                                Bitmap bmp = null;
                                if (1 == wltDecodeResult) {
                                    Bitmap idcard_scan = BitmapFactory.decodeByteArray(
                                            bitmap, 0, 38862);
                                    bmp = BitmapUtils.removeWhitePixels(idcard_scan);
                                }
                                // The reader screen opens only if onCardData has already stored an
                                // ID number. Otherwise the photo is dropped and nothing opens.
                                if (TextUtils.isEmpty(idCardInfo.getIdcardno())) {
                                    return;
                                }
                                // The card details are always attached. The PNG bytes of the photo
                                // are added only when decoding produced a bitmap.
                                Intent intent = new Intent(
                                        IndexActivity.this, ReaderActivity.class);
                                intent.putExtra("idCardInfo", idCardInfo);
                                if (bmp != null) {
                                    intent.putExtra("bitmap",
                                            BitmapUtils.toPngBytes(bmp));
                                }
                                startActivity(intent);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // APP_UPDATE goes out through the context's sendBroadcast, not the local manager the
        // receiver listens on.
        if (pendingUpdate) {
            Intent intent = new Intent();
            intent.setAction("APP_UPDATE");
            sendBroadcast(intent);
            pendingUpdate = false;
        }
        try {
            if (nfcPendingIntent != null) {
                // Null filters and tech lists deliver every tag to this activity.
                IntentFilter[] filters = null;
                nfcAdapter.enableForegroundDispatch(this, nfcPendingIntent, filters, null);
                // Handles whatever intent the activity currently holds, which onNewIntent may have
                // replaced, then drops it so a later resume does not read the same card again.
                handleNfcIntent(getIntent());
                setIntent(new Intent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the held one only when t.Z(userSession) is true. onResume, which
        // runs after onNewIntent, then hands it to handleNfcIntent.
        if (t.Z(userSession)) {
            try {
                setIntent(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Dispatch is turned off whenever the screen pauses, to match onResume enabling it.
            // This is skipped when no adapter was found or after COMPANY_QUIT.
            if (nfcAdapter != null) {
                nfcAdapter.disableForegroundDispatch(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One toast is shown at the first denied result and the loop stops. Request codes are not
        // checked, so this covers code 12 from onCreate and any other request.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast(this, "请允许权限以保证应用正常运行", Toast.LENGTH_SHORT);
                break;
            }
        }
    }

    public void refreshTabLabels() {
        // Non-empty labels from userSession.getNounSetting() override the first three titles. The
        // last tab keeps its resource title.
        HashMap<String, String> labels = userSession.getNounSetting();
        String tab = labels.get("order");
        if (!TextUtils.isEmpty(tab)) {
            setTabLabel(0, tab);
        } else {
            setTabLabel(0, tabTitles[0]);
        }
        tab = labels.get("stat");
        if (!TextUtils.isEmpty(tab)) {
            setTabLabel(1, tab);
        } else {
            setTabLabel(1, tabTitles[1]);
        }
        tab = labels.get("job");
        if (!TextUtils.isEmpty(tab)) {
            setTabLabel(2, tab);
        } else {
            setTabLabel(2, tabTitles[2]);
        }
    }


    public final void setTabLabel(int index, String label) {
        // index is a child position in the tab widget. Each child is an indicator inflated in
        // onCreate that holds the R.id.label view.
        TextView labelView = tabHost.getTabWidget().getChildAt(index)
                .findViewById(R.id.label);
        labelView.setText(label);
    }


}
