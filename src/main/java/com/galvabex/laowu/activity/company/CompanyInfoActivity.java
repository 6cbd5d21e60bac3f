/*
 * Shows the user's company and its members. The screen refreshes on create, on pull-to-refresh and
 * on some local broadcasts. CompanyInfoHandler routes server replies by what code: 1 for the info
 * reply, 2 for the invite code, 3 for quit/delete. Each info reply updates userSession and fills
 * the header, state and member grid. What is shown depends on two facts: whether the session staff
 * id equals the company's staffid, and whether state is 1. A local receiver, registered in
 * onCreate and removed in onDestroy, keeps the screen in step with changes made on other screens.
 */
package com.galvabex.laowu.activity.company;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c.t.t;

import com.google.gson.Gson;
import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.staff.StaffListActivity;
import com.galvabex.laowu.custom.CircleImageView;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.Laowu;
import com.galvabex.laowu.model.Staff;
import com.galvabex.laowu.model.StaffListRet;

import com.android.volley.toolbox.ImageLoader;
import app.company.listener.CompanyBetaListener;
import app.company.listener.CompanyCopyListener;
import app.company.listener.CompanyInviteListener;
import app.company.listener.CompanyEditOpenListener;
import app.company.listener.CompanyNewOpenListener;
import app.company.listener.CompanyNounSettingListener;
import app.company.listener.CompanyQuitDialogListener;
import app.company.listener.CompanyRefreshListener;
import app.company.listener.CompanyStaffListListener;
import app.dialog.ConfirmDialog;
import app.ui.BaseActivity;
import app.util.NetworkClient;
import app.util.RequestManager;
import app.util.ToastUtils;
import app.util.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class CompanyInfoActivity extends BaseActivity {
    /**
     * Created in onCreate before the first fetch, because every request here passes it as the
     * reply target.
     */
    public CompanyInfoActivity.CompanyInfoHandler infoHandler;

    /**
     * Set true by fetchCompanyInfo and cleared when an info reply arrives, including an error
     * reply.
     */
    public boolean loading = false;

    public ImageLoader imageOptions;

    public MySwipeRefreshLayout refreshLayout;

    public LinearLayout editLayout, inviteLayout, extraInfoLayout, operateLayout;

    public CircleImageView logoView;

    public TextView nameView, vipTypeView, stateView, reuploadView, applyNumView, memberNumView, quitView;

    public RelativeLayout memberLayout;

    public Laowu laowu;

    /**
     * Pending-application count from the last info reply. Agree and refuse broadcasts lower it
     * locally without a refetch.
     */
    public int applyCount = 0;

    /**
     * Holds the activity weakly, so a reply that arrives after the activity is collected is
     * dropped.
     */
    public static class CompanyInfoHandler extends Handler {
        public final WeakReference<CompanyInfoActivity> activityRef;

        public CompanyInfoHandler(Looper looper, CompanyInfoActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CompanyInfoActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    String infoStr = (String) msg.obj;
                    handleInfoResult(activity, infoStr);
                    break;
                case 2:
                    String inviteStr = (String) msg.obj;
                    handleInviteResult(activity, inviteStr);
                    break;
                case 3:
                    String quitStr = (String) msg.obj;
                    handleQuitResult(activity, quitStr);
                    break;
            }
        }
    }

    /**
     * Always stops the refresh spinner first, so a failed fetch does not leave it spinning. A
     * reply equal to "error" changes nothing else. laowuInfo and staffList are read independently,
     * so either may be missing without blocking the other. Any parse exception is only logged,
     * which can leave the views partly updated.
     */
    private static void handleInfoResult(CompanyInfoActivity activity, String infoStr) {
        activity.loading = false;
        activity.refreshLayout.setRefreshing(false);

        if (!"error".equals(infoStr)) {
            JSONObject itemJson;
            try {
                itemJson = new JSONObject(infoStr);
                Gson laowuGson = new Gson();
                if (itemJson.has("laowuInfo")) {
                    String laowuInfoStr = itemJson.optString("laowuInfo");
                    activity.laowu = laowuGson.fromJson(laowuInfoStr, Laowu.class);

                    // Session copies are refreshed on every reply so other screens read current
                    // values.
                    activity.userSession.setLaowuState(activity.laowu.getState());
                    activity.userSession.setVipDate(activity.laowu.getVipdate());
                    activity.userSession.setStaffNum(activity.laowu.getStaffnum());
                    activity.userSession.setMaxNum(activity.laowu.getMaxnum());
                    activity.userSession.setLogoUrl(activity.laowu.getLogophotourl());

                    activity.nameView.setText(activity.laowu.getName());

                    String vipTypeStr = t.U(activity);
                    activity.vipTypeView.setText(vipTypeStr);

                    final String logoName = activity.laowu.getLogophotourl();
                    activity.logoView.setImageUrl(logoName, activity.imageOptions);

                    activity.stateView.setText(activity.laowu.getStatestr());
                    // State 2 is the only state that offers the reupload action.
                    if (activity.laowu.getState() == 2) {
                        activity.reuploadView.setVisibility(View.VISIBLE);
                    } else {
                        activity.reuploadView.setVisibility(View.GONE);
                    }

                    // For example, 3 staff with a maximum of 10 shows "3/10".
                    String memberNum = activity.laowu.getStaffnum() + "/" + activity.laowu.getMaxnum();
                    activity.memberNumView.setText(memberNum);

                    // Only when the session staff id equals the company's staffid are the member
                    // count and apply badge shown; otherwise both are hidden.
                    if (TextUtils.equals(activity.userSession.getStaffId(), activity.laowu.getStaffid())) {
                        activity.memberNumView.setVisibility(View.VISIBLE);

                        activity.applyCount = itemJson.optInt("applyStaffNum");
                        activity.updateApplyBadge();

                        // Tells other screens the starting application count, so their badges
                        // agree with this one.
                        Intent intent = new Intent();
                        intent.setAction("COMPANY_STAFF_APPLYNUM_INIT");
                        intent.putExtra("applyStaffNum", activity.applyCount);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    } else {
                        activity.memberNumView.setVisibility(View.GONE);
                        activity.applyNumView.setVisibility(View.GONE);
                    }

                    // The same id match chooses between the disband text and the quit text for one
                    // shared button.
                    if (TextUtils.equals(activity.laowu.getStaffid(), activity.userSession.getStaffId())) {
                        activity.quitView.setText(activity.getString(R.string.disband_company));
                    } else {
                        activity.quitView.setText(activity.getString(R.string.quit_company));
                    }

                    // Edit, invite, extra info and operate sections appear only in state 1. Any
                    // other state hides them and shows the state text instead.
                    if (activity.laowu.getState() == 1) {
                        activity.editLayout.setVisibility(View.VISIBLE);
                        activity.inviteLayout.setVisibility(View.VISIBLE);
                        activity.extraInfoLayout.setVisibility(View.VISIBLE);
                        activity.stateView.setVisibility(View.GONE);
                        activity.operateLayout.setVisibility(View.VISIBLE);
                    } else {
                        activity.editLayout.setVisibility(View.GONE);
                        activity.inviteLayout.setVisibility(View.GONE);
                        activity.extraInfoLayout.setVisibility(View.GONE);
                        activity.stateView.setVisibility(View.VISIBLE);
                        activity.operateLayout.setVisibility(View.GONE);
                    }
                }
                if (itemJson.has("staffList")) {
                    // The whole reply is parsed again as StaffListRet, so staffList must sit at
                    // the top level beside laowuInfo.
                    StaffListRet staffListRet = laowuGson.fromJson(infoStr, StaffListRet.class);
                    List<Staff> staffList = staffListRet.getStaffList();
                    activity.renderMembers(staffList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("InflateParams")
    public final void renderMembers(List<Staff> staffList) {
        final ViewGroup linearParent = memberLayout;
        // Clears earlier tiles so a refresh does not add duplicates.
        linearParent.removeAllViews();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        float dp = dm.density;

        int dEqualMarginDp = 15;
        // Standard dp-to-px conversion, rounded to the nearest pixel.
        int dEqualMarginPixel = (int) (dp * dEqualMarginDp + 0.5f);

        int marginTopDp = 20;
        int marginTopPixel = (int) (dp * marginTopDp + 0.5f);

        int maxLineNum = 6;

        // Width comes from the screen width minus the parent's padding, so it is known before the
        // parent is laid out.
        int parentWidth = dm.widthPixels - linearParent.getPaddingLeft() - linearParent.getPaddingRight();
        int imageWidth = (parentWidth - dEqualMarginPixel * (maxLineNum - 1)) / maxLineNum;
        // Cells are marginTopPixel taller than the square icon inside them.
        int imageHeight = imageWidth + marginTopPixel;

        final ImageLoader imageOptions = RequestManager.getInstance().imageLoader;

        int staffNum = staffList.size();
        for (int i = 0; i < staffNum; i++) {
            // Row and column of member i, e.g. i = 13 gives row 2, column 1.
            int line = i / maxLineNum;
            int index = i % maxLineNum;

            View itemView = LayoutInflater.from(this).inflate(R.layout.item_member, null);
            itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            layoutParams.leftMargin = (imageWidth + dEqualMarginPixel) * index;
            layoutParams.topMargin = (imageHeight + dEqualMarginPixel) * line;
            itemView.setLayoutParams(layoutParams);

            CircleImageView imageView = itemView.findViewById(R.id.icon);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
            imageView.setLayoutParams(linearParams);
            imageView.setDefaultImageResId(R.drawable.default_icon);
            imageView.setErrorImageResId(R.drawable.default_icon);
            imageView.setImageUrl(staffList.get(i).getPhotourl(), imageOptions);

            TextView nameView = itemView.findViewById(R.id.name);
            nameView.setText(staffList.get(i).getUsername());

            linearParent.addView(itemView);
        }

        // The plus tile takes the slot right after the last member; for example, 6 members put it
        // at row 1, column 0.
        int markLine = staffNum / maxLineNum;
        int markIndex = staffNum % maxLineNum;

        // 1 dp wider than an avatar; the same size is used for the minus tile.
        int markWidth = (int) (dp * 1 + 0.5f) + imageWidth;

        IconTextView markPlusView = new IconTextView(this);
        markPlusView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(markWidth, markWidth);
        layoutParams.leftMargin = (imageWidth + dEqualMarginPixel) * markIndex;
        layoutParams.topMargin = (imageHeight + dEqualMarginPixel) * markLine;
        markPlusView.setLayoutParams(layoutParams);

        // For example, imageWidth 142 gives a 6 px top padding and a text size of about 64.5 px.
        int paddingTopPixel = imageWidth / 22;
        markPlusView.setPadding(0, paddingTopPixel, 0, 0);
        markPlusView.setBackgroundResource(R.drawable.layer_stroke);
        markPlusView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        markPlusView.setGravity(Gravity.CENTER);
        markPlusView.setText(getString(R.string.ico_sum));
        float textSize = (float) imageWidth / 2.2f;
        markPlusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        markPlusView.setTextColor(ContextCompat.getColor(CompanyInfoActivity.this, R.color.gray_ccc));
        markPlusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping plus asks the server for an invite code, and the reply goes to
                // handleInviteResult.
                CompanyInfoActivity.requestInviteCode(CompanyInfoActivity.this);
            }
        });

        linearParent.addView(markPlusView);

        // The minus tile sits one slot after plus (index staffNum + 1) and exists only when the
        // ids match.
        if (laowu != null) {
            if (TextUtils.equals(userSession.getStaffId(), laowu.getStaffid())) {
                int markMinus = staffNum + 1;
                int markMinusLine = markMinus / maxLineNum;
                int markMinusIndex = markMinus % maxLineNum;

                int markMinusWidth = (int) (dp * 1 + 0.5f) + imageWidth;

                IconTextView markMinusView = new IconTextView(this);
                markMinusView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                layoutParams = new RelativeLayout.LayoutParams(markMinusWidth, markMinusWidth);
                layoutParams.leftMargin = (imageWidth + dEqualMarginPixel) * markMinusIndex;
                layoutParams.topMargin = (imageHeight + dEqualMarginPixel) * markMinusLine;
                markMinusView.setLayoutParams(layoutParams);
                markMinusView.setPadding(0, paddingTopPixel, 0, 0);
                markMinusView.setBackgroundResource(R.drawable.layer_stroke);
                markMinusView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                markMinusView.setGravity(Gravity.CENTER);
                markMinusView.setText(getString(R.string.ico_sub));
                markMinusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                markMinusView.setTextColor(ContextCompat.getColor(CompanyInfoActivity.this, R.color.gray_ccc));
                markMinusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads laowu when tapped, not when built, so it follows the latest reply.
                        // Outside state 1 the tap does nothing.
                        if (laowu != null && laowu.getState() == 1) {
                            Intent intent = new Intent(CompanyInfoActivity.this, StaffListActivity.class);
                            intent.putExtra("multi", true);
                            intent.putExtra("enable", true);
                            startActivity(intent);
                        }
                    }
                });

                linearParent.addView(markMinusView);
            }
        }
    }

    /**
     * Request code 2 sends the reply to handleInviteResult.
     */
    public static void requestInviteCode(CompanyInfoActivity activity) {
        final String url = t.apiUrl("/laowu/invitecode.php", "");
        NetworkClient.getInstance().sendGet(url, 2, activity.infoHandler);
    }

    /**
     * On ret 1, fills the {code}, {name}, {company} and {url} placeholders in the invite template.
     * The name and company come from the session, and every occurrence of each placeholder is
     * replaced. The text is shown in a confirm dialog whose button copies it. Other ret values
     * show the server message.
     */
    public static void handleInviteResult(CompanyInfoActivity activity, String inviteStr) {
        if (!"error".equals(inviteStr)) {
            JSONObject itemJson;
            try {
                itemJson = new JSONObject(inviteStr);
                int ret = itemJson.optInt("ret");
                if (ret == 1) {
                    String invitecode = itemJson.optString("invitecode");
                    String invite_text = activity.getString(R.string.invite_text);
                    invite_text = invite_text.replace("{code}", invitecode);
                    invite_text = invite_text.replace("{name}", activity.userSession.getName());
                    invite_text = invite_text.replace("{company}", activity.userSession.getLaowu());
                    String inviteUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.galvabex.laowu";
                    invite_text = invite_text.replace("{url}", inviteUrl);

                    ConfirmDialog copyDialog = new ConfirmDialog(activity, invite_text);
                    copyDialog.setEnsureText(activity.getString(R.string.copy));
                    copyDialog.confirmListener = new CompanyCopyListener(activity);
                    copyDialog.show();
                } else {
                    ToastUtils.showToast(activity, itemJson.optString("message"), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses request code 3, so its reply is handled by handleQuitResult.
     */
    public static void requestStaffDelete(CompanyInfoActivity activity) {
        final String url = t.apiUrl("/laowu/staff_del.php", "");
        NetworkClient.getInstance().sendGet(url, 3, activity.infoHandler);
    }

    /**
     * On ret 1, clears the company-related session state: ids and counts drop to 0, states to -1,
     * and strings become empty through direct editor writes that are each committed. COMPANY_QUIT
     * is then sent, and this activity's own receiver reacts by finishing. Failures show the server
     * message as a long toast.
     */
    public static void handleQuitResult(CompanyInfoActivity activity, String quitStr) {
        if (!"error".equals(quitStr)) {
            JSONObject itemJson;
            try {
                itemJson = new JSONObject(quitStr);
                int ret = itemJson.optInt("ret");
                if (ret == 1) {
                    activity.userSession.setLaowuId(0);
                    activity.userSession.editor.putString("laowu", "");
                    activity.userSession.editor.commit();
                    activity.userSession.setStaffState(-1);

                    activity.userSession.setLaowuState(-1);
                    activity.userSession.editor.putString("vipdate", "");
                    activity.userSession.editor.commit();
                    activity.userSession.setStaffNum(0);
                    activity.userSession.setMaxNum(0);
                    activity.userSession.editor.putString("logourl", "");
                    activity.userSession.editor.commit();

                    Intent intent = new Intent();
                    intent.setAction("COMPANY_QUIT");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                } else {
                    ToastUtils.showToast(activity, itemJson.optString("message"), Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static entry point used by the receiver.
     */
    public static void reloadCompanyInfo(CompanyInfoActivity activity) {
        activity.fetchCompanyInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_info);

        infoHandler = new CompanyInfoHandler(getMainLooper(), CompanyInfoActivity.this);

        imageOptions = RequestManager.getInstance().imageLoader;

        refreshLayout = findViewById(R.id.swiperefresh);
        refreshLayout.setOnRefreshListener(new CompanyRefreshListener(CompanyInfoActivity.this));

        RelativeLayout companyLayout = findViewById(R.id.layout_company);
        editLayout = findViewById(R.id.layout_edit);
        // Tapping anywhere in the company header opens editing; editLayout is only shown or
        // hidden.
        companyLayout.setOnClickListener(new CompanyEditOpenListener(CompanyInfoActivity.this));

        inviteLayout = findViewById(R.id.layout_invite);
        inviteLayout.setOnClickListener(new CompanyInviteListener(CompanyInfoActivity.this));

        logoView = findViewById(R.id.logo);
        logoView.setDefaultImageResId(R.drawable.default_logo);
        logoView.setErrorImageResId(R.drawable.default_logo);

        nameView = findViewById(R.id.name);
        vipTypeView = findViewById(R.id.vip_type);
        stateView = findViewById(R.id.state);

        reuploadView = findViewById(R.id.reupload);
        extraInfoLayout = findViewById(R.id.layout_extra_info);
        reuploadView.setOnClickListener(new CompanyNewOpenListener(CompanyInfoActivity.this));

        applyNumView = findViewById(R.id.apply_num);
        memberNumView = findViewById(R.id.member_num);

        operateLayout = findViewById(R.id.layout_operate);
        memberLayout = findViewById(R.id.layout_member);

        LinearLayout chargeLayout = findViewById(R.id.layout_charge);
        chargeLayout.setOnClickListener(new CompanyBetaListener(CompanyInfoActivity.this));

        LinearLayout settingLayout = findViewById(R.id.layout_setting);
        settingLayout.setOnClickListener(new CompanyNounSettingListener(CompanyInfoActivity.this));

        LinearLayout teamLayout = findViewById(R.id.layout_team);
        teamLayout.setOnClickListener(new CompanyStaffListListener(CompanyInfoActivity.this));

        LinearLayout quitLayout = findViewById(R.id.layout_quit);
        quitView = findViewById(R.id.quit);
        quitLayout.setOnClickListener(new CompanyQuitDialogListener(CompanyInfoActivity.this));

        // Runs before the receiver is registered; the first reply arrives on the handler either
        // way.
        fetchCompanyInfo();

        IntentFilter filter = new IntentFilter();
        filter.addAction("COMPANY_INFO_EDIT");
        filter.addAction("COMPANY_LOGO_EDIT");
        filter.addAction("COMPANY_CREATE");
        filter.addAction("COMPANY_JOIN");
        filter.addAction("COMPANY_QUIT");
        filter.addAction("COMPANY_STAFF_AGREE");
        filter.addAction("COMPANY_STAFF_REFUSE");
        filter.addAction("STAFF_DEL");
        filter.addAction("STAFF_MULTI_DEL");
        // Registered here and removed in onDestroy, so broadcasts reach the screen only while it
        // exists.
        LocalBroadcastManager.getInstance(CompanyInfoActivity.this).registerReceiver(companyReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(CompanyInfoActivity.this).unregisterReceiver(companyReceiver);
    }

    public BroadcastReceiver companyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no action are ignored.
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "COMPANY_INFO_EDIT":
                        // Reads the name from the session, which the edit screen updates before it
                        // broadcasts.
                        nameView.setText(userSession.getLaowu());
                        break;
                    case "COMPANY_LOGO_EDIT":
                        // Uses the bitmap bytes sent with the broadcast when present; otherwise
                        // reloads from the logo URL stored in the session.
                        byte[] bmp = intent.getByteArrayExtra("bitmap");
                        if (bmp != null) {
                            Bitmap bitmap = BitmapUtils.decodeBytes(bmp);
                            logoView.setLocalImageBitmap(bitmap);
                        } else {
                            logoView.setImageUrl(userSession.getLogoUrl(), imageOptions);
                        }
                        break;
                    case "COMPANY_CREATE":
                    // Creating or leaving a company makes this screen out of date, so it closes.
                    case "COMPANY_QUIT":
                        finish();
                        break;
                    case "COMPANY_JOIN":
                    case "STAFF_DEL":
                    case "STAFF_MULTI_DEL":
                        // Member changes need counts and tiles from the server, so the full info
                        // is fetched again.
                        reloadCompanyInfo(CompanyInfoActivity.this);
                        break;
                    case "COMPANY_STAFF_AGREE":
                    case "COMPANY_STAFF_REFUSE":
                        // Each agree or refuse settles one application, so the badge goes down by
                        // one without a request.
                        applyCount--;
                        updateApplyBadge();
                        break;
                }
            }
        }
    };

    /**
     * Request code 1 sends the reply to handleInfoResult.
     */
    public final void fetchCompanyInfo() {
        loading = true;
        final String url = t.apiUrl("/laowu/info.php", "");
        NetworkClient.getInstance().sendGet(url, 1, infoHandler);
    }

    /**
     * Counts above 99 are shown as "99+" (120 shows "99+", 5 shows "5"). The badge is hidden at
     * zero or below.
     */
    public final void updateApplyBadge() {
        int applyNum = applyCount;
        String showText = "";
        if (applyNum > 99) {
            showText = "99+";
        } else {
            showText = String.valueOf(applyNum);
        }
        applyNumView.setText(showText);
        if (applyCount > 0) {
            applyNumView.setVisibility(View.VISIBLE);
        } else {
            applyNumView.setVisibility(View.GONE);
        }
    }
}
