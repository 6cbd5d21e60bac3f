/*
 * Displays a worker's id number and name and fills a list with that worker's blacklist records
 * fetched from the server. Each constructor stores the values, builds the view and immediately
 * sends a GET request with request code 1, showing a progress dialog. The handler runs on the main
 * looper, closes the progress dialog and inflates one row per record into blacklistLayout.
 */
package app.dialog;

import shared.helper.Helpers;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.BlackListRet;
import com.galvabex.laowu.model.Blacklist;
import app.util.NetworkClient;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Modal dialog that shows the blacklist records of a worker.
 */
public class BlacklistDialog extends Dialog implements DialogInterface.OnDismissListener {
    /**
     * The id number sent in the query. The first constructor makes it equal to the displayed
     * idCardNo; the second lets the two differ.
     */
    public String queryIdCardNo;
    public String idCardNo;
    public String workerName;
    /**
     * Set in initView, which both constructors call before requestBlacklist, so the handler finds
     * it assigned.
     */
    public LinearLayout blacklistLayout;
    public BlacklistHandler handler;
    public UploadProgressDialog loadingDialog;

    public BlacklistDialog(Context context, String idcardno, String name) {
        super(context);

        idCardNo = idcardno;
        queryIdCardNo = idcardno;
        workerName = name;
        handler = new BlacklistHandler(context.getMainLooper(), this);
        initView();
        requestBlacklist();
    }

    public BlacklistDialog(Context context, String idcardno, String query, String name) {
        super(context);

        idCardNo = idcardno;
        queryIdCardNo = query;
        workerName = name;
        handler = new BlacklistHandler(context.getMainLooper(), this);
        initView();
        requestBlacklist();
    }

    /**
     * Builds the query string idcardno=<queryIdCardNo> through Helpers and sends it to the worker
     * blacklist endpoint. Calling it again reuses an existing progress dialog instead of creating
     * a second one.
     */
    public final void requestBlacklist() {
        StringBuilder builder = Helpers.newBuilder("idcardno=");

        NetworkClient.getInstance().sendGet(Helpers.appendAndBuildUrl(builder, queryIdCardNo, "/worker/black_infos.php"), 1, handler);
        if (loadingDialog == null) {
            loadingDialog = new UploadProgressDialog(getContext(),
                    getContext().getString(R.string.loading),
                    R.drawable.upload_anim,
                    R.style.DialogCustom);
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        loadingDialog.show();
    }

    /**
     * Inflates with no parent, which is why the lint warning is suppressed. The title feature is
     * requested before setContentView, because Android requires that order for dialogs.
     */
    @SuppressLint("InflateParams")
    public final void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_black_infos, null);

        TextView idcardno = (TextView) view.findViewById(R.id.idcardno);
        idcardno.setText(idCardNo);
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(workerName);

        blacklistLayout = (LinearLayout) view.findViewById(R.id.layout_black);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        super.setContentView(view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closes and forgets the progress dialog so a later handler callback skips it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /** Handles the response of the blacklist request. */
    public static class BlacklistHandler extends Handler {
        public final WeakReference<BlacklistDialog> dialogRef;

        public BlacklistHandler(Looper looper, BlacklistDialog dialog) {
            super(looper);
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            if (dialogRef.get() == null)
                return;

            if (msg.what == 1) {
                BlacklistDialog dialog = dialogRef.get();
                String result = (String) msg.obj;
                if (dialog.loadingDialog != null) {
                    dialog.loadingDialog.dismiss();
                    dialog.loadingDialog = null;
                }

                // On a non-error result the JSON is mapped to BlackListRet. The layout is cleared
                // first, so a repeated response replaces the rows instead of appending to them; an
                // empty list leaves the layout empty.
                if (!result.equals("error")) {
                    BlackListRet ret = (BlackListRet) Helpers.fromJsonString(result, BlackListRet.class);
                    List<Blacklist> blackList = ret.getBlackList();

                    dialog.blacklistLayout.removeAllViews();
                    // Each row takes the full width and a wrapped height, and shows the record's
                    // company, ctime and reason.
                    for (Blacklist blacklist : blackList) {
                        View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.item_black_info, null);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Each row is given a top margin of 10, converted by c.t.t.dpToPx against
                        // the context.
                        params.topMargin = c.t.t.dpToPx(dialog.getContext(), 10.0F);
                        view.setLayoutParams(params);

                        TextView company = (TextView) view.findViewById(R.id.company);
                        company.setText(blacklist.getCompany());

                        TextView time = (TextView) view.findViewById(R.id.time);
                        time.setText(blacklist.getCtime());

                        TextView reason = (TextView) view.findViewById(R.id.reason);
                        reason.setText(blacklist.getReason());

                        dialog.blacklistLayout.addView(view);
                    }
                }
            }
        }
    }
}
