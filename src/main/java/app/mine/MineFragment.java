/*
 * Builds the personal tab, which shows the user's name, photo and company and links to other
 * screens, and keeps it in step with the server and with local broadcasts. loadMyInfo sends a GET
 * whose reply MineHandler parses into userSession and the views, and the invite-code and
 * cancel-application requests reply to the same handler under other what codes. The receiver lives
 * from onCreate to onDestroy and redraws parts of the screen or reloads everything when other
 * screens announce changes. The root view is inflated once and kept, so the view fields stay valid
 * across view recreation.
 */
package app.mine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.IndexActivity;
import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.activity.channel.ChannelListActivity;
import com.galvabex.laowu.activity.company.CompanyInfoActivity;
import com.galvabex.laowu.activity.company.NoCompanyActivity;
import com.galvabex.laowu.activity.my.InfoEditActivity;
import com.galvabex.laowu.activity.search.SearchActivity;
import com.galvabex.laowu.activity.setting.SettingActivity;
import com.galvabex.laowu.activity.supplier.SupplierListActivity;
import com.galvabex.laowu.activity.tag.TagListActivity;
import com.galvabex.laowu.activity.worker.BlacklistActivity;
import com.galvabex.laowu.activity.worker.WorkerListActivity;
import com.galvabex.laowu.custom.CircleImageView;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;

import com.android.volley.toolbox.ImageLoader;
import app.dialog.ConfirmDialog;
import app.ui.BaseFragment;
import app.util.BitmapUtils;
import app.util.NetworkClient;
import app.util.RequestManager;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MineFragment extends BaseFragment {

    /**
     * Renders the pending-application badge from applyStaffNum: 150 shows "99+", 7 shows "7", and
     * 0 or below hides it, so decrements past zero leave the badge hidden.
     */
    public static void updateApplyNum(MineFragment fragment) {
        String text;
        if (fragment.applyStaffNum > 99) {
            text = "99+";
        } else {
            text = String.valueOf(fragment.applyStaffNum);
        }
        fragment.applyNumText.setText(text);
        fragment.applyNumText.setVisibility(fragment.applyStaffNum > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs network replies on the main looper and holds the fragment only weakly, so a pending
     * reply does not keep it alive; msg.what picks the request (0 info load, 1 invite code, 2
     * leaving or cancelling the application) and msg.obj carries the body as a string.
     */
    public static class MineHandler extends Handler {
        public final WeakReference<MineFragment> activityRef;
        public MineHandler(Looper looper, MineFragment activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            // Returns quietly once the fragment has been collected; every case below skips parsing
            // when the body is the string "error".
            if (activityRef.get() == null) return;
            MineFragment activity = activityRef.get();
            switch (msg.what) {
                case 0: {
                    String json = (String) msg.obj;
                    // Cleared before the error check, so a failed load still stops the spinner and
                    // lets the user swipe again.
                    activity.refreshing = false;
                    activity.swipeRefresh.setRefreshing(false);
                    if (!"error".equals(json)) {
                        try {
                            JSONObject jo = new JSONObject(json);
                            JSONObject joStaff = jo.optJSONObject("staffInfo");
                            // Each block is optional: a missing staffInfo or laowuInfo leaves the
                            // session's earlier values in place, and the opt calls give an empty
                            // string or 0 for missing keys.
                            if (null != joStaff) {
                                String username = joStaff.optString("username");
                                String mobile = joStaff.optString("mobile");
                                activity.nameText.setText(username);

                                String photoUrl = joStaff.optString("photourl");
                                activity.iconView.setImageUrl(photoUrl, activity.imageLoader);

                                int laowuId = joStaff.optInt("laowuid");
                                int staffState = joStaff.optInt("state");

                                // Written to the session as well as shown, because
                                // updateCompanyState and the click listeners read the session, not
                                // this JSON.
                                activity.userSession.setName(username);
                                activity.userSession.setMobile(mobile);
                                activity.userSession.setPhotoUrl(photoUrl);
                                activity.userSession.setLaowuId(laowuId);
                                activity.userSession.setStaffState(staffState);
                            }
                            JSONObject joLaowu = jo.optJSONObject("laowuInfo");
                            if (null != joLaowu) {
                                String laowuName = joLaowu.optString("name");
                                int laowuState = joLaowu.optInt("state");
                                String vipDate = joLaowu.optString("vipdate");
                                int staffNum = joLaowu.optInt("staffnum");
                                int maxNum = joLaowu.optInt("maxnum");
                                String logoPhotoUrl = joLaowu.optString("logophotourl");
                                activity.userSession.setLaowu(laowuName);
                                activity.userSession.setLaowuState(laowuState);
                                activity.userSession.setVipDate(vipDate);
                                activity.userSession.setStaffNum(staffNum);
                                activity.userSession.setMaxNum(maxNum);
                                activity.userSession.setLogoUrl(logoPhotoUrl);

                                // For example staffnum 3 and maxnum 10 show "3/10".
                                String memberText = staffNum + "/" + maxNum;
                                activity.memberNumText.setText(memberText);
                                //只有老板才能看到申请数
                                String staffId = activity.userSession.getStaffId();
                                String ownerId = joLaowu.optString("staffid");
                                // Only the staff whose id equals the company's staffid (the
                                // owner, kept as the session's role) gets the member count and
                                // the pending-application count. Everyone else has both hidden.
                                if (TextUtils.equals(staffId, ownerId)) {
                                    activity.userSession.setOwner(1);
                                    activity.memberNumText.setVisibility(View.VISIBLE);
                                    //通知待申请人数
                                    Intent intent = new Intent();
                                    // The count is not stored here: the broadcast reaches this
                                    // fragment's own receiver, which sets applyStaffNum and
                                    // redraws the badge, the same path other screens use.
                                    intent.setAction("COMPANY_STAFF_APPLYNUM_INIT");
                                    intent.putExtra("applyStaffNum", jo.optInt("applyStaffNum"));
                                    LocalBroadcastManager.getInstance(MyApplication.appContext).sendBroadcast(intent);
                                } else {
                                    activity.userSession.setOwner(0);
                                    activity.memberNumText.setVisibility(View.GONE);
                                    activity.applyNumText.setVisibility(View.GONE);
                                }
                            }
                            // Runs after both blocks so the company row, cancel button, invite row
                            // and info icon reflect the session values just written; it also runs
                            // when both blocks are absent.
                            activity.updateCompanyState();
                            //设置提示名称
                            JSONObject joSetting = jo.optJSONObject("setting");
                            if(null != joSetting) {
                                JSONObject joNoun =
                                        joSetting.optJSONObject("nounsetting");
                                // Only non-empty names for order, stat and job go into the map, so
                                // a blank value in the reply leaves that key out instead of saving
                                // an empty label.
                                Map<String, String> nounSetting = new HashMap<>();
                                if (null != joNoun) {
                                    String order = joNoun.optString("order");
                                    if (!TextUtils.isEmpty(order)) {
                                        nounSetting.put("order", order);
                                    }
                                    String stat = joNoun.optString("stat");
                                    if (!TextUtils.isEmpty(stat)) {
                                        nounSetting.put("stat", stat);
                                    }
                                    String job = joNoun.optString("job");
                                    if (!TextUtils.isEmpty(job)) {
                                        nounSetting.put("job", job);
                                    }
                                    activity.userSession.setNounSetting(nounSetting);
                                } else {
                                    // A setting object without nounsetting drops the saved names;
                                    // a reply with no setting object at all keeps them unchanged.
                                    activity.userSession.editor.remove("noun_setting");
                                    activity.userSession.editor.commit();
                                }

                                // Tab labels are refreshed only when the host is IndexActivity;
                                // under any other host no refresh call is made.
                                Activity parentActivity =
                                        (Activity) activity.getActivity();
                                if (parentActivity instanceof IndexActivity) {
                                    ((IndexActivity)parentActivity).refreshTabLabels();
                                }
                            }
                        } catch (Exception e) {
                            // Parse failures are only logged; session values written before the
                            // failure stay written.
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case 1: {
                    String json = (String) msg.obj;
                    if (!"error".equals(json)) {
                        try {
                            JSONObject jo = new JSONObject(json);
                            int ret = jo.optInt("ret");
                            if (1 == ret) {
                                // Fills {code} from this reply and {name} and {company} from the
                                // session, so those two show whatever the last info load saved;
                                // {url} is a fixed address.
                                String inviteText = activity.getString(R.string.invite_text)
                                        .replace("{code}", jo.optString("invitecode"))
                                        .replace("{name}",activity.userSession.getName())
                                        .replace("{company}", activity.userSession.getLaowu())
                                        .replace("{url}", "https://a.app.qq.com/o/simple" +
                                                ".jsp?pkgname=com.galvabex.laowu");
                                ConfirmDialog confirmDialog = new ConfirmDialog(activity.getActivity()
                                        , inviteText);
                                confirmDialog.setEnsureText(activity.getString(R.string.copy));
                                // The confirm button, relabelled as copy, calls
                                // CopyInviteListener, which puts the string it receives on the
                                // clipboard.
                                confirmDialog.confirmListener = new CopyInviteListener(activity);
                                confirmDialog.show();
                            } else {
                                // For any ret other than 1 the server's message is toasted and no
                                // dialog opens.
                                String message = jo.optString("message");
                                ToastUtils.showToast(activity.getActivity(), message, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

                case 2: {
                    String json = (String) msg.obj;
                    if (!"error".equals(json)) {
                        try {
                            JSONObject jo = new JSONObject(json);
                            int ret = jo.optInt("ret");
                            if (1 == ret) {
                                //更新用户信息
                                activity.userSession.setLaowuId(0);
                                activity.userSession.editor.putString("laowu", "");
                                activity.userSession.editor.commit();
                                activity.userSession.setStaffState(-1);
                                activity.userSession.setLaowuState(-1);
                                //通知已退出公司
                                Intent intent = new Intent();
                                // The screen is not redrawn here; the COMPANY_QUIT broadcast
                                // reaches this fragment's receiver, which calls
                                // updateCompanyState, and any other listener for that action hears
                                // it too.
                                intent.setAction("COMPANY_QUIT");
                                LocalBroadcastManager.getInstance
                                        (MyApplication.appContext).sendBroadcast(intent);
                            } else {
                                String message = jo.optString("message");
                                ToastUtils.showToast(activity.getActivity(), message, Toast.LENGTH_SHORT);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * View fields are bound once in onCreateView and kept with the cached rootView, so handler and
     * receiver callbacks use them after the first inflation.
     */
    public MySwipeRefreshLayout swipeRefresh;
    public CircleImageView iconView;
    public TextView nameText;
    public TextView companyText;
    public TextView noCompanyText;
    public TextView cancelApplyText;
    public View rootView;
    public MineHandler handler;
    /**
     * Listens for edits and company changes made on other screens; since it stays registered from
     * onCreate to onDestroy it can fire while the view is torn down, relying on the view fields
     * kept with the cached rootView.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && null != intent.getAction()) {
                switch (intent.getAction()) {
                    case "MY_INFO_EDIT": {
                        // The session already holds the edited name, so no request is needed.
                        nameText.setText(userSession.getName());
                    }
                    break;
                    case "COMPANY_INFO_EDIT": {
                        // The new name with its state label, as the row shows it.
                        updateCompanyState();
                    }
                    break;
                    case "MY_ICON_EDIT": {
                        // A new photo arrives as bytes and is shown from memory; without bytes the
                        // image is reloaded from the photourl preference, with an empty string
                        // when none is stored.
                        byte[] bytes = intent.getByteArrayExtra("bitmap");
                        if (null != bytes) {
                            android.graphics.Bitmap bitmap =
                                    BitmapUtils.decodeBytes(bytes);
                            iconView.setLocalImageBitmap(bitmap);
                        } else {
                            String photoUrl =
                                    userSession.prefs.getString("photourl", "");
                            iconView.setImageUrl(photoUrl, imageLoader);
                        }
                    }
                    break;
                    case "COMPANY_QUIT": {
                        updateCompanyState();
                    }
                    break;
                    case "COMPANY_STAFF_AGREE":
                    case "COMPANY_STAFF_REFUSE": {
                        // Each agreed or refused application lowers the count by one without
                        // asking the server; an owner's next info load resets it through
                        // COMPANY_STAFF_APPLYNUM_INIT.
                        applyStaffNum--;
                        updateApplyNum(MineFragment.this);
                    }
                    break;
                    case "COMPANY_STAFF_APPLYNUM_INIT": {
                        // Default 0 hides the badge when the extra is absent.
                        applyStaffNum = intent.getIntExtra("applyStaffNum", 0);
                        updateApplyNum(MineFragment.this);
                    }
                    break;
                    case "COMPANY_CREATE":
                    case "COMPANY_JOIN":
                    case "STAFF_DEL":
                    case "STAFF_MULTI_DEL": {
                        // Creating or joining leaves my state in the company (applying or
                        // joined) to the server, and deleting staff changes the staff count, so
                        // the full info load runs again.
                        loadMyInfo();
                    }
                    break;
                }
            }
        }
    };
    public IconTextView companyInfoIcon;
    public TextView applyNumText;
    /**
     * Pending application count behind the badge; set by COMPANY_STAFF_APPLYNUM_INIT and lowered
     * by agree or refuse broadcasts.
     */
    public int applyStaffNum = 0;
    public TextView memberNumText;
    public ImageLoader imageLoader;
    public LinearLayout inviteLayout;
    /**
     * True from loadMyInfo until the info reply reaches case 0 of the handler; the swipe listener
     * ignores pulls while it is set.
     */
    public boolean refreshing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the application's main looper so replies touch views on the UI thread; created
        // here so it exists before the first loadMyInfo in onCreateView.
        handler = new MineHandler(MyApplication.appContext.getMainLooper(),
                this);
        //初始化图片加载器
        RequestManager rm = RequestManager.getInstance();
        imageLoader = rm.imageLoader;
        // Each action added here has a case in the receiver; an action handled there but left out
        // of this filter would never arrive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("COMPANY_INFO_EDIT");
        filter.addAction("MY_INFO_EDIT");
        filter.addAction("MY_ICON_EDIT");
        filter.addAction("COMPANY_CREATE");
        filter.addAction("COMPANY_JOIN");
        filter.addAction("COMPANY_QUIT");
        filter.addAction("COMPANY_STAFF_AGREE");
        filter.addAction("COMPANY_STAFF_REFUSE");
        filter.addAction("COMPANY_STAFF_APPLYNUM_INIT");
        filter.addAction("STAFF_DEL");
        filter.addAction("STAFF_MULTI_DEL");
        LocalBroadcastManager.getInstance(MyApplication.appContext).
                registerReceiver(receiver,
                        filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and binding happen only the first time; later calls reuse rootView and its
        // listeners, and only the info load below repeats.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_my, container, false);
            swipeRefresh = rootView.findViewById(R.id.swiperefresh);
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Ignores the pull while a load is in flight, so one swipe cannot stack a
                    // second request.
                    if (refreshing) return;
                    loadMyInfo();
                }
            });
            iconView = rootView.findViewById(R.id.icon);
            iconView.setDefaultImageResId(R.drawable.default_icon);
            iconView.setErrorImageResId(R.drawable.default_icon);

            IconTextView searchIcon = rootView.findViewById(R.id.search);
            searchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    startActivityChecked(intent);
                }
            });
            IconTextView settingIcon = rootView.findViewById(R.id.setting);
            settingIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivityChecked(intent);
                }
            });
            nameText = rootView.findViewById(R.id.name);
            nameText.setText(userSession.getName());

            companyText = rootView.findViewById(R.id.laowu);
            String laowu = userSession.getLaowu();
            int laowuState = userSession.getLaowuState();
            // Initial text from the session before the server answers: any state other than 1 adds
            // the verifying label, and laowuId 0 then replaces the whole text with no_company.
            if (laowuState != 1) {
                laowu = laowu + "(" + getString(R.string.verifying) + ")";
            }
            companyText.setText(laowu);
            if(userSession.getLaowuId() == 0) {
                companyText.setText(getString(R.string.no_company));
            }

            noCompanyText = rootView.findViewById(R.id.no_company);
            //取消申请工作按钮
            cancelApplyText = rootView.findViewById(R.id.cancel_apply);
            cancelApplyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming runs DeleteStaffListener, whose reply comes back to case 2 of the
                    // handler.
                    ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                            getString(R.string.confirm_cancel_apply));
                    confirmDialog.confirmListener = new DeleteStaffListener(MineFragment.this);
                    confirmDialog.show();
                }
            });
            companyInfoIcon = rootView.findViewById(R.id.icon_company_info);
            applyNumText = rootView.findViewById(R.id.apply_num);
            memberNumText = rootView.findViewById(R.id.member_num);

            // One listener serves all eight rows, chosen by view id; a row that only sends a
            // request, or whose condition fails, leaves intent null and starts nothing.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    int id = v.getId();
                    switch (id) {
                        case R.id.layout_my: {
                            intent = new Intent(getActivity(),
                                    InfoEditActivity.class);
                        }
                        break;
                        case R.id.layout_company: {
                            int staffState = userSession.getStaffState();
                            int laowuId = userSession.getLaowuId();
                            // Example: laowuId 5 with staffState 1 opens the company info; laowuId
                            // 5 with staffState 0 (still applying) matches neither branch and
                            // nothing opens.
                            if (laowuId > 0 && staffState == 1) {
                                intent = new Intent(getActivity(),
                                        CompanyInfoActivity.class);
                            } else if (laowuId == 0) {
                                intent = new Intent(getActivity(), NoCompanyActivity.class);
                            }
                        }
                        break;
                        case R.id.layout_invite: {
                            int staffState = userSession.getStaffState();
                            int laowuId = userSession.getLaowuId();
                            // Same joined-member check as the company row; the invite text is
                            // built when the code arrives in case 1 of the handler, so no screen
                            // starts here.
                            if (laowuId > 0 && staffState == 1) {
                                //加载邀请码
                                String url = t.apiUrl("/laowu/invitecode.php", "");
                                NetworkClient networkClient = NetworkClient.getInstance();
                                networkClient.sendGet(url, 1, handler);
                            }
                        }
                        break;
                        case R.id.layout_job_tag: {
                            intent = new Intent(getActivity(),
                                    TagListActivity.class);
                            intent.putExtra("module", "job");
                        }
                        break;
                        case R.id.layout_worker: {
                            intent = new Intent(getActivity(),
                                    WorkerListActivity.class);
                        }
                        break;
                        case R.id.layout_channel: {
                            intent = new Intent(getActivity(),
                                    ChannelListActivity.class);
                        }
                        break;
                        case R.id.layout_supplier: {
                            intent = new Intent(getActivity(),
                                    SupplierListActivity.class);
                        }
                        break;
                        case R.id.layout_blacklist: {
                            intent = new Intent(getActivity(),
                                    BlacklistActivity.class);
                        }
                        break;
                    }
                    if (null != intent) {
                        startActivityChecked(intent);
                    }
                }
            };

            LinearLayout layoutMy = rootView.findViewById(R.id.layout_my);
            layoutMy.setOnClickListener(listener);

            LinearLayout layoutCompany = rootView.findViewById(R.id.layout_company);
            layoutCompany.setOnClickListener(listener);

            inviteLayout = rootView.findViewById(R.id.layout_invite);
            inviteLayout.setOnClickListener(listener);

            LinearLayout layoutSupplier = rootView.findViewById(R.id.layout_supplier);
            layoutSupplier.setOnClickListener(listener);

            LinearLayout layoutChannel = rootView.findViewById(R.id.layout_channel);
            layoutChannel.setOnClickListener(listener);

            LinearLayout layoutJobTag = rootView.findViewById(R.id.layout_job_tag);
            layoutJobTag.setOnClickListener(listener);

            LinearLayout layoutWorker = rootView.findViewById(
                    R.id.layout_worker);
            layoutWorker.setOnClickListener(listener);

            LinearLayout layoutBlacklist = rootView.findViewById(
                    R.id.layout_blacklist);
            layoutBlacklist.setOnClickListener(listener);

        }
        // Runs on every view creation, including reuse of the cached view, so returning to the tab
        // fetches the info again.
        loadMyInfo();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; the receiver is tied to the fragment's life,
        // not the view's.
        super.onDestroy();
        LocalBroadcastManager.getInstance(MyApplication.appContext).
                unregisterReceiver(receiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(null != rootView) {
            ViewGroup root = (ViewGroup) rootView.getParent();
            // A cached view still attached to its old container would throw when it is added again
            // in onCreateView; one already taken off has nothing to remove.
            if (root != null) {
                root.removeView(rootView);
            }
        }
    }

    //加载用户信息
    public final void loadMyInfo() {
        // Set before sending so the swipe guard holds until case 0 of the handler clears it.
        refreshing = true;
        String url = t.apiUrl("/my/info.php","");
        NetworkClient networkClient = NetworkClient.getInstance();
        networkClient.sendGet(url, 0, handler);
    }

    /**
     * Redraws the company row and the controls tied to it from the session alone, with no request:
     * staffState 0 adds the applying label, otherwise laowuState 0 adds the verifying label, and
     * laowuId 0 overrides the text.
     */
    public final void updateCompanyState() {
        String laowu = userSession.getLaowu();
        int laowuId = userSession.getLaowuId();
        int laowuState = userSession.getLaowuState();
        int staffState = userSession.getStaffState();
        //工友申请状态 0:申请中 1:加入中 -1:未加入
        //显示公司的审核状态
        if (staffState == 0) {
            //此操作一般是在工友加入公司过程中发生
            laowu = laowu + "(" + getString(R.string.applying) + ")";
            companyText.setText(laowu);
        } else {
            if (laowuState == 0) {
                laowu = laowu + "(" + getString(R.string.verifying) + ")";
            } else {
                laowu = laowu + "(" + t.U(getActivity()) + ")";
            }
            companyText.setText(laowu);
        }
        // For laowuId 0 the text built above is thrown away; after quitting, for example, laowuId
        // 0 always ends as no_company.
        if (laowuId == 0) {
            companyText.setText(getString(R.string.no_company));
        }
        if (laowuId == 0) {
            // No company shows noCompanyText; a company with staffState 0 shows the
            // cancel-application button instead; a joined member sees neither.
            noCompanyText.setVisibility(View.VISIBLE);
            cancelApplyText.setVisibility(View.GONE);
        } else {
            noCompanyText.setVisibility(View.GONE);
            if (staffState == 0) {
                cancelApplyText.setVisibility(View.VISIBLE);
            } else {
                cancelApplyText.setVisibility(View.GONE);
            }
        }
        //只有审核通过的员工才能邀请其它人
        if (laowuId != 0 && laowuState == 1 && staffState == 1) {
            // Example: laowuId 4, laowuState 0, staffState 1 keeps the invite row and info icon
            // hidden until laowuState becomes 1.
            inviteLayout.setVisibility(View.VISIBLE);
            companyInfoIcon.setVisibility(View.VISIBLE);
        } else {
            inviteLayout.setVisibility(View.GONE);
            companyInfoIcon.setVisibility(View.GONE);
        }
    }
}
