/*
 * Binds photo orders to RecyclerView rows showing the staff icon, name, info, photos and time. The
 * delete area appears only on orders whose staff id equals the id stored in the staff preferences.
 * A delete confirmation posts its request with this adapter's DeleteHandler and loadingDialog. On
 * the main looper, the handler closes the dialog and then either broadcasts PHOTOS_ORDER_DEL
 * locally with the deleted id or toasts the server message. The adapter itself never removes a
 * row.
 */
package app.order.ui;

import shared.helper.Helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.UploadProgressDialog;
import app.util.RequestManager;
import app.util.ToastUtils;
import app.util.UserPrefs;
import com.android.volley.toolbox.ImageLoader;
import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.CircleImageView;
import com.galvabex.laowu.custom.MultipleTextViewGroup;
import com.galvabex.laowu.custom.PhotoListView;
import com.galvabex.laowu.model.PhotosOrder;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class PhotosOrderAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<PhotosOrder> photos;
    /**
     * Shared image loader from RequestManager, used for each row's icon.
     */
    public ImageLoader imageLoader;
    public DeleteHandler handler;
    /**
     * Set by the delete confirmation and cleared by DeleteHandler after each reply, so a later
     * deletion builds a fresh dialog.
     */
    public UploadProgressDialog loadingDialog;
    public UserPrefs staffPrefs;

    public PhotosOrderAdapter(Context context, List<PhotosOrder> photos) {
        this.context = context;
        this.photos = photos;
        RequestManager requestManager = RequestManager.getInstance();
        imageLoader = requestManager.imageLoader;
        // Bound to the main looper so replies touch views on the UI thread.
        handler = new DeleteHandler(context.getMainLooper(), this);
        staffPrefs = UserPrefs.getInstance(context, "staff");
    }

    @Override
    public long getItemId(int position) {
        return -1L;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = Helpers.inflateView(parent, R.layout.item_order_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
        PhotosOrder order = photos.get(position);
        // Default and error images are set before the URL, so a missing or failing icon falls back
        // to the default image.
        holder.icon.setDefaultImageResId(R.drawable.default_icon);
        holder.icon.setErrorImageResId(R.drawable.default_icon);
        holder.icon.setImageUrl(order.getIconurl(), imageLoader);
        holder.staffName.setText(order.getStaff());
        String keyword = order.getSearchstr();
        holder.info.setText(c.t.t.highlight(context, order.getInfo(), keyword));
        // Rows are recycled, so visibility is set in both branches; an order with no photos hides
        // the photo list.
        if (order.getPhotoList().size() == 0) {
            holder.photoList.setVisibility(View.GONE);
        } else {
            holder.photoList.setVisibility(View.VISIBLE);
        }
        holder.photoList.setPhoto(order.getPhotoList());
        // The tag group is not used in this list and is hidden on every bind.
        holder.tagGroup.setVisibility(View.GONE);
        holder.time.setText(order.getCtimestr());
        String staffId = staffPrefs.getStaffId();
        // Ids are compared as strings: a numeric staffid of 42 becomes "42" and must equal the
        // stored id exactly. A null stored id never matches.
        if (TextUtils.equals(staffId, String.valueOf(order.getStaffid()))) {
            holder.deleteLayout.setVisibility(View.VISIBLE);
        } else {
            holder.deleteLayout.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind, so a recycled row always deletes the order it
        // now shows.
        holder.deleteLayout.setOnClickListener(new DeletePhotoOrderClickListener(this, order));
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView icon;
        public TextView staffName;
        public TextView info;
        public PhotoListView photoList;
        public TextView time;
        public MultipleTextViewGroup tagGroup;
        public LinearLayout deleteLayout;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            staffName = itemView.findViewById(R.id.staff);
            info = itemView.findViewById(R.id.info);
            photoList = itemView.findViewById(R.id.photo_list);
            time = itemView.findViewById(R.id.time);
            tagGroup = itemView.findViewById(R.id.mtv_tag);
            deleteLayout = itemView.findViewById(R.id.layout_delete);
        }
    }

    /**
     * Receives network replies for this adapter. It holds the adapter weakly, so a pending reply
     * does not keep a discarded adapter and its context alive.
     */
    public static class DeleteHandler extends Handler {

        public final WeakReference<PhotosOrderAdapter> adapterRef;

        public DeleteHandler(Looper looper, PhotosOrderAdapter adapter) {
            super(looper);
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            // Replies arriving after the adapter was collected are dropped.
            if (adapterRef.get() == null) {
                return;
            }
            PhotosOrderAdapter adapter = adapterRef.get();
            switch (msg.what) {
                case 1://删除摄影订单
                    String result = (String) msg.obj;
                    // The dialog is closed before the reply is checked, so it goes away on errors
                    // too.
                    if (adapter.loadingDialog != null) {
                        adapter.loadingDialog.dismiss();
                        adapter.loadingDialog = null;
                    }
                    // A literal "error" result ends handling with no toast.
                    if (result.equals("error")) {//出错
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int ret = jsonObject.optInt("ret", 0);
                        // A missing ret defaults to 0 and counts as failure, which shows the
                        // server message.
                        if (ret == 1) {//删除成功，发送删除广播
                            String porderId = jsonObject.optString("porderid");
                            Intent intent = new Intent();
                            intent.setAction("PHOTOS_ORDER_DEL");//设置广播内容
                            intent.putExtra("porderid", porderId);
                            LocalBroadcastManager.getInstance(adapter.context)
                                    .sendBroadcast(intent);
                        } else {
                            String message = jsonObject.optString("message");
                            ToastUtils.showToast(adapter.context, message, Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
