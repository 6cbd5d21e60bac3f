/*
 * Binds a list of Staff records to list rows and holds the state that the row listeners share: the
 * selection mode, the ids of the checked staff, the staff and holder last picked, a popup and a
 * progress dialog. Each bind makes new listener objects that point back at this adapter, so they
 * read and change these public fields directly. Network requests made by those listeners report
 * back through StaffHandler, keyed by message code. The handler closes the progress dialog, reads
 * the JSON reply, and either broadcasts a local intent that carries the id the server returned or
 * shows the server's message in a toast.
 */
package app.staff;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import c.t.t;

import com.android.volley.toolbox.ImageLoader;
import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.CircleImageView;
import com.galvabex.laowu.model.Staff;

import app.dialog.UploadProgressDialog;
import app.util.RequestManager;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StaffAdapter extends RecyclerView.Adapter {

    /**
     * Used for strings, dialogs, toasts and local broadcasts, and its main looper is handed to the
     * handler, so it must be set before the constructor builds the handler.
     */
    public Context context;
    /**
     * The row check boxes show only when both this and selectable are true, and the agree/refuse
     * layout for pending staff shows only to managers.
     */
    public boolean isManager = false;

    // Handle network responses
    public StaffHandler handler;

    // Staff list
    public List<Staff> staffList;

    // ImageLoader
    public ImageLoader imageLoader;

    // If the staff items are selectable
    public boolean selectable = false;

    // The ids of the selected staff
    public List<String> selectedIds = new ArrayList<>();

    /**
     * Raw x of the last press on a row (StaffTouchListener), where the long-press menu opens;
     * selection state lives in selectedIds.
     */
    public int checkedCount;

    // The current selected staff
    public Staff selectedStaff;

    /**
     * Raw y of the last press on a row (StaffTouchListener).
     */
    public int selectedPosition;

    // Selected holder
    public StaffViewHolder selectedHolder;

    // Popup window
    public PopupWindow popupWindow;

    // Progress dialog for deleting
    public UploadProgressDialog progressDialog;

    /*********************************
     * CONSTRUCTOR
     *********************************/
    public StaffAdapter(Context context, List<Staff> staffList){
        this.context = context;
        this.staffList = staffList;
        // A single image loader from the shared RequestManager serves every row's avatar.
        this.imageLoader = RequestManager.getInstance().imageLoader;

        // Handle network request
        handler = new StaffHandler(context.getMainLooper(), this);
    }

    /**
     * Get item count
     * @return int
     */
    @Override
    public int getItemCount() {
        // The count is read live from the list the caller passed in, so changes to that list only
        // show after the caller notifies the adapter.
        return staffList.size();
    }

    /**
     *  Get item id
     * @return long
     */
    @Override
    public long getItemId(int position) {
        // Every position returns -1, which equals RecyclerView.NO_ID, so rows have no stable ids.
        return -1;
    }

    /**
     * On bind view holder
     *
     * @param holder RecyclerView.ViewHolder
     * @param position int
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates StaffViewHolder.
        StaffViewHolder realHolder = (StaffViewHolder) holder;
        final Staff staff = staffList.get(position);

        // Set the check box
        realHolder.checkBox.setVisibility(selectable && isManager ? View.VISIBLE : View.GONE);
        // The creator's row keeps a disabled box, so the creator cannot be checked from the list.
        realHolder.checkBox.setEnabled(!staff.isCreator());
        // A recycled holder still carries the listener bound to its previous staff, and setChecked
        // below would fire that listener for the wrong record, so it is removed first and a fresh
        // one is attached afterwards.
        realHolder.checkBox.setOnCheckedChangeListener(null);
        // The checked state is rebuilt from selectedIds on every bind because the view itself is
        // reused for other rows.
        realHolder.checkBox.setChecked(selectedIds.contains(staff.getStaffid()));
        realHolder.checkBox.setOnCheckedChangeListener(new StaffCheckChangeListener(this, staff));

        // Set the staff avatar
        realHolder.avatar.setDefaultImageResId(R.drawable.default_icon);
        // The same default icon serves as the placeholder and the error image, so a missing or
        // failed photo looks the same as one still loading.
        realHolder.avatar.setErrorImageResId(R.drawable.default_icon);
        realHolder.avatar.setImageUrl(staff.getPhotourl(), this.imageLoader);

        // Set the staff text
        String type = staff.isCreator() ? context.getString(R.string.creator) : context.getString(R.string.staff);
        realHolder.typeText.setText(type);
        // Each staff item carries its own search string, so each row is highlighted with the
        // keyword stored on that record.
        String keyword = staff.getSearchstr();
        // The keyword is handed to t.highlight along with each field; the same keyword is used for
        // name and mobile.
        realHolder.nameText.setText(t.highlight(context, staff.getUsername(), keyword));
        realHolder.mobileText.setText(t.highlight(context, staff.getMobile(), keyword));
        realHolder.mobileText.setOnClickListener(new StaffDialClickListener(this, staff));

        // Adjust the visibility of the apply layout
        if(staff.getState() == 0 && isManager) {
            realHolder.applyLayout.setVisibility(View.VISIBLE);
            realHolder.mobileText.setVisibility(View.GONE);
        } else {
            realHolder.applyLayout.setVisibility(View.GONE);
            realHolder.mobileText.setVisibility(View.VISIBLE);
        }

        // Agree apply
        realHolder.agreeButton.setOnClickListener(new StaffAgreeClickListener(this, staff));

        // Refuse apply
        realHolder.refuseButton.setOnClickListener(new StaffRefuseClickListener(this, staff));

        // Touch and long press listeners
        realHolder.itemView.setOnTouchListener(new StaffTouchListener(this));
        // The touch listener and the long-click listener both work on this adapter's shared
        // fields, and the long-click listener also gets this row's holder.
        realHolder.itemView.setOnLongClickListener(new StaffLongClickListener(this, staff, realHolder));

    }

    /**
     * On create view holder
     *
     * @param parent ViewGroup
     * @param viewType int
     * @return RecyclerView.ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Return holder
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_staff, parent, false);
        // The layout is inflated with attachToRoot false because the RecyclerView adds the row
        // itself.
        return new StaffViewHolder(rootView);
    }

    /**
     * Set if the staff is selectable
     * @param flag boolean
     */
    public void setSelectable(boolean flag) {
        // The selection is emptied on every toggle, so both entering and leaving selection mode
        // start with nothing checked. The caller must refresh the rows for the check boxes to
        // change.
        selectedIds.clear();
        this.selectable = flag;
    }


    /**
     * Show progress dialog
     */
    public final void showProgressDialog() {
        // The dialog is built lazily and reused while it exists. dismissProgressDialog sets it to
        // null, so the next call builds a new one.
        if(progressDialog == null) {
            progressDialog = new UploadProgressDialog(context, context.getString(R.string.deleting), R.drawable.upload_anim, R.style.DialogCustom);
            // Touching outside cannot close it, so it stays up until the handler dismisses it when
            // the reply arrives.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    /**
     * Dismiss progress dialog
     */
    public final void dismissProgressDialog() {
        if(progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field is what lets showProgressDialog build a new dialog next time.
            progressDialog = null;
        }
    }

    /**
     * Staff view holder
     */
    public static class StaffViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once per inflated row and reused on every later bind of that holder.
         */
        public LinearLayout applyLayout;
        public CheckBox checkBox;
        public CircleImageView avatar;
        public TextView nameText;
        public TextView typeText;
        public TextView mobileText;
        public TextView agreeButton;
        public TextView refuseButton;

        /**
         * Constructor
         * @param itemView the item view
         */
        public StaffViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.check);
            avatar = itemView.findViewById(R.id.icon);
            nameText = itemView.findViewById(R.id.name);
            typeText = itemView.findViewById(R.id.type);
            mobileText = itemView.findViewById(R.id.mobile);
            applyLayout = itemView.findViewById(R.id.layout_apply);
            agreeButton = itemView.findViewById(R.id.agree);
            refuseButton = itemView.findViewById(R.id.refuse);
        }
    }

    /**
     * Static inner handler class
     */
    public static class StaffHandler extends Handler {

        // StaffAdapter weak reference
        public final WeakReference<StaffAdapter> adapterRef;

        public StaffHandler(Looper looper, StaffAdapter adapter) {
            // The main looper makes handleMessage run on the UI thread, where dialogs, toasts and
            // broadcasts can be used.
            super(looper);

            // Only a weak reference is held, so a pending reply does not keep the adapter alive.
            // Once the adapter has been collected, replies are dropped.
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            // Get the adapter reference
            if(adapterRef.get() == null)
                return;

            // Codes: 1 deletes one staff, 2 deletes several (MultiDeleteConfirm posts code 2), 3
            // agrees to an application and 4 refuses one. Any other code is ignored.
            switch (msg.what) {
                // Delete the staff
                case 1:
                    StaffAdapter parent = adapterRef.get();

                    // msg.obj is expected to be the reply body as a String, with the literal
                    // "error" marking a failed request. The dialog is dismissed first, whatever
                    // the outcome.
                    String delStaffResult = (String) msg.obj;
                    parent.dismissProgressDialog();
                    // A failed request closes the dialog and shows nothing else.
                    if (!delStaffResult.equals("error")) {
                        try {
                            JSONObject jsonStaffObject = new JSONObject((String) msg.obj);
                            // A reply without "ret" counts as 0 and so as a refusal. For example,
                            // {"ret":1,"staffid":"42"} broadcasts STAFF_DEL with staffid "42",
                            // while {"ret":0,"message":"x"} toasts "x".
                            int delRet = jsonStaffObject.optInt("ret", 0);
                            if (delRet == 1) {
                                String delId = jsonStaffObject.optString("staffid");
                                Intent delStaffIntent = new Intent();
                                delStaffIntent.setAction("STAFF_DEL");
                                delStaffIntent.putExtra("staffid", delId);
                                LocalBroadcastManager.getInstance(parent.context).sendBroadcast(delStaffIntent);

                            } else {
                                ToastUtils.showToast(parent.context, jsonStaffObject.optString("message"), Toast.LENGTH_SHORT);
                            }

                        } catch (Exception ee) {
                            // A reply that is not valid JSON is only logged, and the user sees no
                            // message.
                            ee.printStackTrace();
                        }
                    }
                    break;

                // Delete multiple staffs
                case 2:
                    StaffAdapter parent2 = adapterRef.get();
                    String delMultiStaffResult = (String) msg.obj;
                    parent2.dismissProgressDialog();
                    if (!delMultiStaffResult.equals("error")) {
                        // A refused delete keeps the selection for another try; on success the
                        // list leaves selection mode (STAFF_MULTI_DEL).
                        try {
                            JSONObject jsonStaffObject = new JSONObject((String) msg.obj);
                            int delRet = jsonStaffObject.optInt("ret", 0);
                            if (delRet == 1) {
                                // The broadcast carries the ids string exactly as the server
                                // returned it, not the comma-joined list that was sent.
                                String delId = jsonStaffObject.optString("staffids");
                                Intent delStaffIntent = new Intent();
                                delStaffIntent.setAction("STAFF_MULTI_DEL");
                                delStaffIntent.putExtra("staffids", delId);
                                LocalBroadcastManager.getInstance(parent2.context).sendBroadcast(delStaffIntent);

                            } else {
                                ToastUtils.showToast(parent2.context, jsonStaffObject.optString("message"), Toast.LENGTH_SHORT);
                            }

                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                    break;

                // Agree the apply
                case 3:
                    StaffAdapter parent3 = adapterRef.get();
                    String agreeStaffResult = (String) msg.obj;
                    parent3.dismissProgressDialog();
                    if (!agreeStaffResult.equals("error")) {

                        try {
                            JSONObject jsonStaffObject = new JSONObject((String) msg.obj);
                            int agreeRet = jsonStaffObject.optInt("ret", 0);
                            if (agreeRet == 1) {
                                // The same ret/message pattern as the delete cases, broadcasting
                                // COMPANY_STAFF_AGREE with the staffid the server returned.
                                String agreeId = jsonStaffObject.optString("staffid");
                                Intent agreeStaffIntent = new Intent();
                                agreeStaffIntent.setAction("COMPANY_STAFF_AGREE");
                                agreeStaffIntent.putExtra("staffid", agreeId);
                                LocalBroadcastManager.getInstance(parent3.context).sendBroadcast(agreeStaffIntent);

                            } else {
                                ToastUtils.showToast(parent3.context, jsonStaffObject.optString("message"), Toast.LENGTH_SHORT);
                            }

                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                    break;

                // Refuse the apply
                case 4:
                    StaffAdapter parent4 = adapterRef.get();
                    String refuseStaffResult = (String) msg.obj;
                    parent4.dismissProgressDialog();
                    if (!refuseStaffResult.equals("error")) {

                        try {
                            JSONObject jsonStaffObject = new JSONObject((String) msg.obj);
                            int refuseRet = jsonStaffObject.optInt("ret", 0);
                            if (refuseRet == 1) {
                                // Mirrors the agree case but broadcasts COMPANY_STAFF_REFUSE.
                                String refuseId = jsonStaffObject.optString("staffid");
                                Intent refuseStaffIntent = new Intent();
                                refuseStaffIntent.setAction("COMPANY_STAFF_REFUSE");
                                refuseStaffIntent.putExtra("staffid", refuseId);
                                LocalBroadcastManager.getInstance(parent4.context).sendBroadcast(refuseStaffIntent);

                            } else {
                                ToastUtils.showToast(parent4.context, jsonStaffObject.optString("message"), Toast.LENGTH_SHORT);
                            }

                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                    break;
            } // Switch End
        }
    }
}
