/*
 * Hosts the blacklist screen: two tabs, BlacklistFragment and BlacklistAllFragment, in a
 * ViewPager, plus NFC card reading through the NfcReader singleton. onCreate wires up the reader,
 * and it builds a PendingIntent only when the device has NFC and NFC is switched on. onResume then
 * enables foreground dispatch and passes any tag intent stored by onNewIntent to
 * NfcReader.readCard, and onPause disables dispatch again. submitBlacklist sends blacklist
 * additions; the reply returns on the main looper through BlacklistHandler to notifyBlacklistSet,
 * which announces success with a local BLACK_SET broadcast carrying the ID card number.
 */
package com.galvabex.laowu.activity.worker;

import c.t.t;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.IconTextView;

import app.ui.BaseFragmentActivity;
import app.ui.worker.BlacklistAddClickListener;
import app.ui.worker.BlacklistAllFragment;
import app.ui.worker.BlacklistFragment;
import app.ui.worker.BlacklistResultListener;
import app.ui.worker.NfcReaderLogger;
import app.util.NetworkClient;
import app.util.ToastUtils;
import app.dialog.BlacklistSetDialog;
import app.dialog.TabPagerAdapter;
import nfc.reader.NfcReader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 黑名单主页面
 */
public class BlacklistActivity extends BaseFragmentActivity {

    /**
     * Receives network replies on the main looper. It keeps only a weak reference to the activity,
     * so a reply that arrives after the activity is gone is dropped and does not keep the activity
     * in memory.
     */
    public static class BlacklistHandler extends Handler {

        public final WeakReference<BlacklistActivity> activityRef;

        public BlacklistHandler(Looper looper, BlacklistActivity activity, BlacklistAddClickListener useless) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            // Code 1 is the code submitBlacklist sends with its request, so its String reply goes
            // to notifyBlacklistSet; any other code is ignored.
            if (msg.what == 1) {
                notifyBlacklistSet(activityRef.get(), (String) msg.obj);
            }
        }

    }

    public BlacklistHandler handler;

    /**
     * nfc读卡适配器
     */
    public NfcAdapter nfcAdapter;

    /**
     * NFC前台分发使用的PendingIntent
     */
    public PendingIntent pendingIntent;

    public BlacklistSetDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        // Assigned before the add button's listener is attached, because submitBlacklist posts its
        // reply to activity.handler.
        handler = new BlacklistHandler(getMainLooper(), BlacklistActivity.this, null);

        TextView tv = this.findViewById(R.id.title);
        tv.setText(getString(R.string.blacklist));

        IconTextView icon = this.findViewById(R.id.icon);
        icon.setText(getString(R.string.ico_blacklist));

        LinearLayout layoutAdd = this.findViewById(R.id.layout_add);
        layoutAdd.setVisibility(View.VISIBLE);
        layoutAdd.setOnClickListener(new BlacklistAddClickListener(this));

        List<String> tabs = Arrays.asList(getResources().getStringArray(R.array.tab_blacklist));
        TabLayout tabLayout = this.findViewById(R.id.tabs_items);
        // 添加tab标题
        TabLayout.Tab tabItem = tabLayout.newTab();
        tabItem.setText(tabs.get(0));
        // The second argument is true only while the layout has no tabs, so only the first tab
        // starts selected. The string array must hold at least two titles.
        tabLayout.addTab(tabItem, tabLayout.getTabCount() == 0);
        // 添加tab标题
        tabItem = tabLayout.newTab();
        tabItem.setText(tabs.get(1));
        tabLayout.addTab(tabItem, tabLayout.getTabCount() == 0);

        // 添加fragment
        ArrayList<Fragment> tabFragments = new ArrayList<>();
        tabFragments.add(new BlacklistFragment());
        tabFragments.add(new BlacklistAllFragment());

        ViewPager viewPager = this.findViewById(R.id.viewpager_items);
        // Titles and fragments are paired by index, so tab 0 shows BlacklistFragment and tab 1
        // shows BlacklistAllFragment; setupWithViewPager keeps the selected tab and the visible
        // page in step.
        TabPagerAdapter viewPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabs, tabFragments);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        /* 初始化NFC读卡 START */
        NfcReader nfcReader = NfcReader.getInstance();
        NfcReaderLogger onNfcReaderAction = new NfcReaderLogger(this);
        // The reader is a shared singleton, so this activity becomes its current activity and
        // listener, replacing whatever was set before.
        nfcReader.activity = this;
        nfcReader.listener = onNfcReaderAction;

        NfcAdapter.getDefaultAdapter(this);
        String companyCode = "YOUR_APP_ID";
        String sysSN = "YOUR_SERIAL_NUMBER";
        boolean isMockTested = false;
        nfcReader.startRegistration(companyCode, sysSN, isMockTested);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // 设备支持NFC时才处理
        if (nfcAdapter != null) {
            // 判断NFC是否打开
            if (!nfcAdapter.isEnabled()) {
                ToastUtils.showToast(this, getString(R.string.nfc_permission), Toast.LENGTH_SHORT);
                // 引导到设置页面
                Intent intent = new Intent(android.provider.Settings.ACTION_NFC_SETTINGS);
                startActivity(intent);
                // With NFC switched off, the screen opens the system NFC settings and closes, and
                // pendingIntent stays null.
                finish();
            } else {
                // SINGLE_TOP makes a tag scanned while this activity is on top arrive through
                // onNewIntent on the same instance instead of starting a new one. The intent is
                // mutable so the system can add the tag extras to it.
                pendingIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, BlacklistActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
            }
        }
        /* 初始化NFC读卡 END */
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the activity's window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            setIntent(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The null check covers devices without NFC, where nfcAdapter is null. Disabling here
            // pairs with the enable in onResume, so dispatch is active only while this activity is
            // in the foreground.
            if (nfcAdapter != null) {
                // 这里只让当前页面使用(因为当前页面是最上层，最后加入的)
                nfcAdapter.disableForegroundDispatch(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // pendingIntent is set only when an adapter exists and NFC is on, so this check also
            // guards the nfcAdapter call below.
            if (pendingIntent != null) {
                IntentFilter[] intentFiltersArray = null;
                // Null filters and tech lists act as a wildcard, so every discovered tag is routed
                // to this activity while it is in the foreground.
                nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFiltersArray, null);

                // onNewIntent stores the tag intent with setIntent, and onResume runs after it, so
                // reading getIntent here is what delivers a freshly scanned card to the reader. It
                // is then dropped so a later resume does not read the same card again.
                Intent intent = getIntent();
                handleNFCTag(intent);
                setIntent(new Intent());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private synchronized void handleNFCTag(Intent intent) {
        try {
            String action = intent.getAction();
            // Only tag-discovery intents start a read; any other intent, such as the empty Intent
            // placed after each read, passes through with no action. The method is synchronized so
            // two reads cannot run through it at once.
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                    || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                NfcReader nfcReader = NfcReader.getInstance();
                nfcReader.readCard(intent, new BlacklistResultListener(this));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * note 管道反馈，通知界面“黑名单设置成功”
     */
    public static void notifyBlacklistSet(BlacklistActivity activity, String data) {
        // The literal "error" marks a failed request, and it is ignored without any message.
        if (TextUtils.equals(data, "error")) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A refused request shows the server's message and announces nothing.
            if (jsonObject.optInt("ret") != 1) {
                ToastUtils.showToast(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT);
                return;
            }
            String idcardno = jsonObject.optString("idcardno");
            Intent intent = new Intent();
            intent.setAction("BLACK_SET");
            intent.putExtra("idcardno", idcardno);
            // Success is broadcast only locally; WorkerInfoActivity's receiver, for one, handles
            // BLACK_SET by marking that worker's orders as blacklisted. A parse failure is logged
            // and nothing is sent.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent); // 发送广播
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * note 发送“黑名单添加”请求
     */
    public static void submitBlacklist(BlacklistActivity activity, String name, String idcardno, String reason) {
        HashMap<String, String> params = new HashMap<>();
        params.put("idcardno", idcardno);
        params.put("name", name);
        params.put("reason", reason);
        // Unlike WorkerInfoActivity.submitBlacklistReason, all three values, including idcardno,
        // go in the form body and the query part is empty.
        String url = t.apiUrl("/worker/black_set.php", "");
        NetworkClient.getInstance().postForm(url, 1, activity.handler, params);
    }

}
