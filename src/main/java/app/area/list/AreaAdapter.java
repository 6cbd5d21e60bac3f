/*
 * Binds a list of Area models to item_area rows and handles each row's popup menu and the result
 * of a delete request. Each row's menu button stores its model in selectedArea and shows the
 * shared popupWindow through showPopup. The popup's delete and edit items read selectedArea back.
 * A confirmed delete sends a form post whose reply arrives on AreaHandler, on the main looper,
 * with what == 1. The handler dismisses progressDialog and then either sends a local AREA_DEL
 * broadcast or shows the server's message in a toast.
 */
package app.area.list;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.model.Area;

import app.dialog.UploadProgressDialog;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AreaAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<Area> areas;
    /**
     * Created by AreaDeleteConfirmListener and set back to null by AreaHandler when a reply
     * arrives, so the next delete builds a fresh dialog.
     */
    public UploadProgressDialog progressDialog;
    public AreaHandler handler;
    /**
     * Built on the first menu click by AreaMenuClickListener and reused for every row after that;
     * showPopup must not run before it exists.
     */
    public PopupWindow popupWindow;
    /**
     * Set by AreaMenuClickListener before the popup opens; the delete and edit items read it at
     * click time, so they act on the row whose menu was opened last.
     */
    public Area selectedArea;

    public AreaAdapter(Context context, List<Area> areas){
        this.context = context;
        this.areas = areas;
        // The handler runs on the main looper, so handleMessage can touch dialogs and views
        // directly.
        handler = new AreaHandler(context.getMainLooper(),this);
    }


    @Override
    public long getItemId(int position) {
        // Every position reports -1; no stable ids are derived from the areas.
        return -1;
    }

    public static class AreaViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public IconTextView menuView;

        public AreaViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.name);
            menuView = itemView.findViewById(R.id.menu);
        }
    }



    @Override
    public int getItemCount() {
        return areas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AreaViewHolder viewHolder = (AreaViewHolder) holder;
        Area model = areas.get(position);

        String keyword = model.getSearchstr();
        // The model's search string is passed to t.highlight together with the name, and the
        // result becomes the row text.
        viewHolder.nameView.setText(t.highlight(context, model.getName(), keyword));

        // A new listener is made on each bind and captures this position's model, so a recycled
        // holder acts on the area it now shows.
        viewHolder.menuView.setOnClickListener(new AreaMenuClickListener(this, model));

        viewHolder.itemView.setOnClickListener(new AreaItemClickListener(this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View newView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false);
        AreaViewHolder viewHolder = new AreaViewHolder(newView);
        return viewHolder;
    }

    void showPopup(View view){
        int[] arrayOfInt = new int[2];
        view.getLocationOnScreen(arrayOfInt);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Density is truncated to an int before it scales the margin: at density 2.75 the margin
        // is 5 * 2 = 10 px, and at 3.0 it is 15 px.
        int density = (int)metrics.density;
        int margin = 5 * density;
        int top = arrayOfInt[1];
        int bottom = top + view.getHeight();

        // 弹窗高度为 WRAP_CONTENT，需先测量内容视图
        popupWindow.getContentView().measure(
                View.MeasureSpec.makeMeasureSpec(popupWindow.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popup_height = popupWindow.getContentView().getMeasuredHeight();
        // The popup goes below the anchor unless it would run past the screen bottom. Example: top
        // 1800, height 100, popup 300, margin 15, screen 2000 gives 1900 + 300 + 15 = 2215 > 2000,
        // so the popup opens above at y = 1800 - 300 - 15 = 1485.
        if(bottom + popup_height + margin > metrics.heightPixels){
            // In both branches x is the anchor's left edge minus the popup width, so the popup's
            // right edge meets the anchor's left edge.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                    arrayOfInt[0] - popupWindow.getWidth(),
                    arrayOfInt[1] - popup_height - margin);
        }
        else{
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                    arrayOfInt[0] - popupWindow.getWidth(),
                    arrayOfInt[1] + view.getHeight() + margin);
        }
    }

    /**
     * Holds the adapter through a WeakReference so pending replies do not keep it reachable;
     * messages that arrive after it has been collected are dropped.
     */
    public static class AreaHandler extends Handler {
        public final WeakReference<AreaAdapter> adapterRef;

        public AreaHandler(Looper looper, AreaAdapter adapter){
            super(looper);
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            if(adapterRef.get() == null){
                return;
            }

            // 1 is the request code AreaDeleteConfirmListener passes to postForm; messages with
            // other codes are ignored.
            if(msg.what == 1){
                AreaAdapter adapter = adapterRef.get();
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
                            String areaid = object.optString("areaid");

                            // 发送广播，通知区域已删除。
                            Intent intent = new Intent();
                            intent.setAction("AREA_DEL");
                            intent.putExtra("areaid", areaid);
                            // The broadcast carries the area id taken from the reply rather than
                            // selectedArea, so receivers act on the id the server reports.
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
