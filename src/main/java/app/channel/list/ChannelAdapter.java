/*
 * Binds Channel models to item_channel rows and routes their interactions. Tapping the mobile
 * number dials it, tapping the row opens the detail screen, and a long press opens a shared
 * edit/delete popup at the touch point. ChannelTouchListener records the press position in
 * touchX/touchY, and ChannelLongClickListener uses it; each coordinate is -1 once the finger has
 * moved. A delete posts a form request whose reply reaches ChannelHandler on the main looper. The
 * handler dismisses progressDialog and either sends a local CHANNEL_DEL broadcast or shows the
 * server's message in a toast.
 */
package app.channel.list;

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
import com.galvabex.laowu.model.Channel;

import app.dialog.UploadProgressDialog;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ChannelAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<Channel> channels;
    /**
     * Created by ChannelDeleteConfirmListener and set back to null by ChannelHandler when a reply
     * arrives.
     */
    public UploadProgressDialog progressDialog;
    public ChannelHandler handler;
    /**
     * Built on the first long press and shared by all rows; ChannelPopupDismissListener restores
     * the highlighted row when the popup closes.
     */
    public PopupWindow popupWindow;
    // "长按频道布局" 监听事件需要赋予选中的频道数据
    public Channel selectedChannel;
    // "长按显示菜单"时,被长按的布局
    public ChannelViewHolder selectedHolder;
    // 触摸 坐标 x
    public int touchX;
    // 触摸 坐标 y
    public int touchY;


    public ChannelAdapter(Context context, List<Channel> channels){
        this.context = context;
        this.channels = channels;
        // The handler runs on the main looper, so handleMessage can touch dialogs and views
        // directly.
        handler = new ChannelHandler(context.getMainLooper(),this);
    }


    @Override
    public long getItemId(int position) {
        // Every position reports -1; no stable ids are derived from the channels.
        return -1;
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView contactView;
        public TextView mobileView;

        public ChannelViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            contactView = itemView.findViewById(R.id.contact);
            mobileView = itemView.findViewById(R.id.mobile);
        }
    }



    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
        Channel model = channels.get(position);

        String keyword = model.getSearchstr();
        // Name, contact and mobile are each passed to t.highlight with the same search string.
        viewHolder.nameView.setText(t.highlight(context, model.getName(), keyword));
        viewHolder.contactView.setText(t.highlight(context, model.getContact(), keyword));
        viewHolder.mobileView.setText(t.highlight(context, model.getMobile(), keyword));

        // Each listener is created per bind and captures this position's model and holder, so a
        // recycled holder acts on the channel it now shows.
        viewHolder.mobileView.setOnClickListener(new ChannelCallClickListener(this, model));

        // The touch listener returns false and only records coordinates, so the view's own click
        // and long-click handling still receive every event.
        viewHolder.itemView.setOnTouchListener(new ChannelTouchListener(this));

        viewHolder.itemView.setOnLongClickListener(new ChannelLongClickListener(this, model,viewHolder));

        viewHolder.itemView.setOnClickListener(new ChannelDetailClickListener(this, model));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View newView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
        ChannelViewHolder viewHolder = new ChannelViewHolder(newView);
        return viewHolder;
    }


    /**
     * Holds the adapter through a WeakReference so pending replies do not keep it reachable;
     * messages that arrive after it has been collected are dropped.
     */
    public static class ChannelHandler extends Handler {
        public final WeakReference<ChannelAdapter> adapterRef;

        public ChannelHandler(Looper looper, ChannelAdapter adapter){
            super(looper);
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            if(adapterRef.get() == null){
                return;
            }

            // 1 matches the request code ChannelDeleteConfirmListener passes to postForm with this
            // handler.
            if(msg.what == 1){
                ChannelAdapter adapter = adapterRef.get();
                String msgstr = (String)msg.obj;
                if (adapter.progressDialog != null) {
                    adapter.progressDialog.dismiss();
                    // Clearing the field makes the next delete create a new dialog.
                    adapter.progressDialog = null;
                }
                if(msgstr.equals("error")){
                }
                else{
                    try{
                        JSONObject object = new JSONObject(msgstr);
                        // A missing or non-numeric ret reads as 0 and takes the failure branch.
                        int ret = object.optInt("ret", 0);
                        if(ret==1){
                            String channelid = object.optString("channelid");

                            // 发送广播，通知频道已删除。
                            Intent intent = new Intent();
                            intent.setAction("CHANNEL_DEL");
                            intent.putExtra("channelid", channelid);
                            // The broadcast carries the channel id from the reply, not
                            // selectedChannel.
                            LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
                        }
                        else{
                            String message = object.optString("message");
                            ToastUtils.showToast(adapter.context, message, Toast.LENGTH_SHORT);
                        }
                    }
                    catch(Exception e){
                        // Unparseable JSON is only printed; the dialog is already dismissed and no
                        // toast appears.
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
