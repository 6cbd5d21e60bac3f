/*
 * Binds Supplier records to list rows and holds the state that its row listeners share.
 * PressPositionTracker records the raw press position in touchX/touchY. SupplierLongPressListener
 * stores the chosen supplier and holder, and shows a popup that is built once and reused. The menu
 * items and the dismiss listener then act on those stored fields. A delete request sends its reply
 * to SupplierHandler with code 1. The handler closes the progress dialog and then either
 * broadcasts SUPPLIER_DEL with the id the server returned or toasts the server's message.
 */
package app.supplier.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Supplier;

import app.dialog.UploadProgressDialog;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/*********************************
 * CLASS ADAPTER
 *********************************/
public class SupplierAdapter extends RecyclerView.Adapter {

    /**
     * Used for strings, dialogs, starting activities and broadcasts, and its main looper is given
     * to the handler.
     */
    public Context context;

    // Handle network responses
    public SupplierHandler handler;

    // Progress dialog for deleting
    public UploadProgressDialog progressDialog;

    // Supplier list
    public List<Supplier> supplierList;

    /**
     * Raw screen coordinates of the last press on a row. A value of -1 means the finger moved more
     * than 5 pixels, and the long-press listener then ignores the press.
     */
    public int touchX;
    public int touchY;

    // PopupWindow for operations
    public PopupWindow popupWindow;

    // Selected supplier
    public Supplier selectedSupplier;

    // Selected holder
    public SupplierViewHolder selectedHolder;

    /*****************************************************
     * Constructor
     *****************************************************/
    public SupplierAdapter(Context context, List<Supplier> companyList){
        this.context = context;
        // The caller's list is kept, not copied, so the caller must notify the adapter after
        // changing it.
        this.supplierList = companyList;

        // Handle network request
        handler = new SupplierHandler(context.getMainLooper(), this);
    }

    /**
     * Get item count
     * @return int
     */
    @Override
    public int getItemCount() {
        return supplierList.size();
    }

    /**
     *  Get item id
     * @return long
     */
    @Override
    public long getItemId(int position) {
        // Returns -1 (RecyclerView.NO_ID) for every row, so no stable ids are used.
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
        // The cast holds because onCreateViewHolder only creates SupplierViewHolder.
        SupplierViewHolder realHolder = (SupplierViewHolder) holder;

        // Get the supplier
        final Supplier supplier = supplierList.get(position);

        // Set the name
        String keyword = supplier.getSearchstr();
        // The same search keyword is handed to t.highlight for name, contact and mobile.
        realHolder.nameText.setText(t.highlight(context, supplier.getName(), keyword));

        // Set the contact and mobile
        realHolder.contactText.setText(t.highlight(context, supplier.getContact(), keyword));
        // Each supplier carries its own search string, so highlighting follows the keyword stored
        // on that record.
        realHolder.mobileText.setText(t.highlight(context, supplier.getMobile(), keyword));

        // Mobile call
        realHolder.mobileText.setOnClickListener(new SupplierCallClick(this, supplier));

        // Remember the position
        realHolder.itemView.setOnTouchListener(new PressPositionTracker(this));

        // For long press
        realHolder.itemView.setOnLongClickListener(new SupplierLongPressListener(this, supplier, realHolder));

        // For onClick
        realHolder.itemView.setOnClickListener(new SupplierDetailClick(this, supplier));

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
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_supplier, parent, false);
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        return new SupplierViewHolder(rootView);
    }


    /*********************************
     * CLASS SUPPLIER VIEW HOLDER
     *********************************/
    public static class SupplierViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView contactText;
        public TextView mobileText;

        public SupplierViewHolder(View itemView) {
            // The three text views are looked up once per inflated row and reused on later binds.
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            contactText = itemView.findViewById(R.id.contact);
            mobileText = itemView.findViewById(R.id.mobile);
        }
    }

    /**
     * Static inner handler class
     */
    public static class SupplierHandler extends Handler {

        public final WeakReference<SupplierAdapter> adapterRef;

        public SupplierHandler(Looper looper, SupplierAdapter adapter) {
            // The main looper makes handleMessage run on the UI thread, and the weak reference
            // lets the adapter be collected while a reply is pending.
            super(looper);
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            // Get the adapter
            if(adapterRef.get() == null)
                return;

            // Only code 1, the delete reply, is handled, and other codes are ignored.
            switch (msg.what) {
                // Delete the supplier
                case 1:
                    SupplierAdapter parent = adapterRef.get();

                    String delSupplierResult = (String) msg.obj;
                    // The dialog is dismissed and set to null before the result is read, so a
                    // later delete builds a new one.
                    if(parent.progressDialog != null) {
                        parent.progressDialog.dismiss();
                        parent.progressDialog = null;
                    }

                    // The literal "error" marks a failed request, and the handler then does
                    // nothing beyond closing the dialog.
                    if (!delSupplierResult.equals("error")) {
                        try {
                            JSONObject jsonSupplierObject = new JSONObject((String) msg.obj);
                            // A missing "ret" counts as 0. For example, {"ret":1,"supplierid":"7"}
                            // broadcasts SUPPLIER_DEL with "7", and {"ret":0,"message":"x"} toasts
                            // "x".
                            int delRet = jsonSupplierObject.optInt("ret", 0);
                            if (delRet == 1) {
                                String delId = jsonSupplierObject.optString("supplierid");

                                Intent delSupplierIntent = new Intent();
                                delSupplierIntent.setAction("SUPPLIER_DEL");
                                delSupplierIntent.putExtra("supplierid", delId);
                                LocalBroadcastManager.getInstance(parent.context).sendBroadcast(delSupplierIntent);

                            } else {
                                ToastUtils.showToast(parent.context, jsonSupplierObject.optString("message"), Toast.LENGTH_SHORT);
                            }

                        } catch (Exception ee) {
                            // A reply that cannot be parsed is only logged, and no message is
                            // shown.
                            ee.printStackTrace();
                        }
                    }
                    break;
            } // Switch End
        }
    }

}
