/*
 * Binds a list of Order objects to RecyclerView rows and handles the replies to order actions on
 * the main looper. onBindViewHolder fills each row, colours fields by state, gender and blacklist
 * flags, and attaches per-item listeners. updateState posts a request with the adapter's
 * ResultHandler and shows a loading dialog. The handler turns each reply, chosen by the message's
 * what code, into either a toast or a local broadcast. The batch cases also reset editMode and
 * selectedIds, which the bind step reads to show and tick the checkboxes.
 */
package app.order.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.UploadProgressDialog;
import app.util.NetworkClient;
import app.util.ToastUtils;
import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.model.Order;
import shared.helper.Helpers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OrderListAdapter
  extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder>
{
  public Order selectedOrder;
  public PopupWindow filterPopup;
  public PopupWindow sortPopup;
  public Context context;
  public OrderViewHolder currentHolder;
  /**
   * At most one dialog exists at a time. hideLoading sets this back to null, so the next
   * showLoading builds a new dialog.
   */
  public UploadProgressDialog loadingDialog;
  public OrderListAdapter.ResultHandler handler;
  /**
   * The caller's list is stored as is, so changes made to it show on the next bind.
   */
  public List<Order> orders;
  public boolean enabled = true;
  public int pageIndex;
  public int pageSize;
  
  /**
   * While true, every row shows its checkbox. Replies 11 and 12 set it back to false.
   */
  public boolean editMode = false;
  /**
   * Holds the order ids whose checkboxes are ticked. Binding checks membership with contains, and
   * replies 11 and 12 clear the list.
   */
  public List<String> selectedIds = new ArrayList<>();
  
  /**
   * Runs on the looper given to the constructor, which the adapter takes from its context's main
   * looper. The adapter is held weakly, so a pending reply does not keep it alive.
   */
  public static class ResultHandler
    extends Handler
  {
    public final WeakReference<OrderListAdapter> adapterRef;
    
    public ResultHandler(Looper loop, OrderListAdapter adapter)
    {
      super(loop);
      adapterRef = new WeakReference<>(adapter);
    }
    
    @Override
    public void handleMessage(Message msg)
    {
      // Once the adapter has been collected there is nothing to update, so the reply is ignored.
      if (adapterRef.get() == null) {
        return;
      }
      switch (msg.what)
      {
      // Handles the reply to a single state update, where msg.obj is the body string or "error".
      // On ret 1, the order id, new state and its label are broadcast as ORDER_STATE_EDIT. A
      // missing ret counts as 0, so the server message is shown instead.
      case 1: 
        OrderListAdapter adapter = adapterRef.get();
        String result = (String)msg.obj;
        adapter.hideLoading();
        // An "error" reply only closes the dialog, with no toast, unlike cases 3 and 4.
        if (result.equals("error")) {
          return;
        }
        try
        {
          JSONObject obj = new JSONObject(result);
          int ret = obj.optInt("ret", 0);
          if (ret == 1)
          {
            String orderid = obj.optString("orderid");
            int state = obj.optInt("state");
            String statestr = obj.optString("statestr");
            
            Intent intent = new Intent();
            intent.setAction("ORDER_STATE_EDIT");
            intent.putExtra("orderid", orderid);
            intent.putExtra("state", state);
            intent.putExtra("statestr", statestr);
            
            LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
          }
          else
          {
            String message = obj.optString("message");
            ToastUtils.showToast(adapter.context, message, Toast.LENGTH_SHORT);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        break;
      // Handles the reply to a delete. On ret 1, the order id from the body is broadcast as
      // ORDER_DEL; otherwise the server message is shown.
      case 2: 
        OrderListAdapter adapter2 = adapterRef.get();
        String result2 = (String)msg.obj;
        adapter2.hideLoading();
        if (result2.equals("error")) {
          return;
        }
        try
        {
          JSONObject obj = new JSONObject(result2);
          int ret2 = obj.optInt("ret", 0);
          if (ret2 == 1)
          {
            String orderid = obj.optString("orderid");
            
            Intent intent = new Intent();
            intent.setAction("ORDER_DEL");
            intent.putExtra("orderid", orderid);
            
            LocalBroadcastManager.getInstance(adapter2.context).sendBroadcast(intent);
          }
          else
          {
            String message2 = obj.optString("message");
            ToastUtils.showToast(adapter2.context, message2, Toast.LENGTH_SHORT);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        break;
      // A blacklist reply without ret 1 shows the server's message, and the loading dialog is left
      // as it is; an "error" reply shows a failure toast.
      case 3: 
        OrderListAdapter adapter3 = adapterRef.get();
        String result3 = (String)msg.obj;
        if (adapter3 == null) {
          throw null;
        }
        if (TextUtils.equals(result3, "error"))
        {
          Context context3 = adapter3.context;
          ToastUtils.showToast(context3, context3.getString(R.string.blacklist_add_fail), Toast.LENGTH_SHORT);
        }
        else
        {
          try
          {
            JSONObject json3 = new JSONObject(result3);
            // optInt with no default gives 0 when ret is missing, so such a reply shows its
            // message. break leaves the switch and skips the broadcast.
            if (json3.optInt("ret") != 1) {
              ToastUtils.showToast(adapter3.context, json3.optString("message"), Toast.LENGTH_SHORT);
              break;
            }
            String idcardno = json3.optString("idcardno");
            
            Intent intent3 = new Intent();
            intent3.setAction("BLACK_SET");
            intent3.putExtra("idcardno", idcardno);
            
            LocalBroadcastManager.getInstance(adapter3.context).sendBroadcast(intent3);
          }
          catch (Exception e3)
          {
            e3.printStackTrace();
          }
        }
        break;
      // Handles the reply to a blacklist removal. On ret 1, the id card number and the server's
      // blacklistTip are broadcast as BLACK_CANCEL. Like case 3, it leaves the loading dialog as
      // it is and shows a failure toast on "error".
      case 4: 
        OrderListAdapter adapter4 = adapterRef.get();
        String result4 = (String)msg.obj;
        if (adapter4 == null) {
          throw null;
        }
        if (TextUtils.equals(result4, "error"))
        {
          Context context4 = adapter4.context;
          ToastUtils.showToast(context4, context4.getString(R.string.blacklist_cancel_fail), Toast.LENGTH_SHORT);
        }
        else
        {
          try
          {
            JSONObject json4 = new JSONObject(result4);
            if (json4.optInt("ret") != 1) {
              ToastUtils.showToast(adapter4.context, json4.optString("message"), Toast.LENGTH_SHORT);
              break;
            }
            String idcardno4 = json4.optString("idcardno");
            String blacklistTip = json4.optString("blacklistTip");
            
            Intent intent4 = new Intent();
            intent4.setAction("BLACK_CANCEL");
            intent4.putExtra("idcardno", idcardno4);
            intent4.putExtra("blacklistTip", blacklistTip);
            
            LocalBroadcastManager.getInstance(adapter4.context).sendBroadcast(intent4);
          }
          catch (Exception e4)
          {
            e4.printStackTrace();
          }
        }
        break;
      // Handles the reply to a batch fee edit. On ret 1, the order ids and fee text are broadcast
      // as ORDER_MULTI_FEE_EDIT.
      case 11: 
        OrderListAdapter adapter5 = adapterRef.get();
        String result5 = (String)msg.obj;
        adapter5.hideLoading();
        if (result5.equals("error")) {
          return;
        }
        // Clearing happens before parsing, so a rejected or malformed body still ends edit mode.
        // An "error" reply returns earlier and keeps the selection.
        adapter5.selectedIds.clear();
        adapter5.editMode = false;
        
        try
        {
          JSONObject json5 = new JSONObject(result5);
          int ret5 = json5.optInt("ret", 0);
          if (ret5 == 1)
          {
            String orderids5 = json5.optString("orderids");
            String feedesc5 = json5.optString("feedesc");
            
            Intent intent5 = new Intent();
            intent5.setAction("ORDER_MULTI_FEE_EDIT");
            intent5.putExtra("orderids", orderids5);
            intent5.putExtra("feedesc", feedesc5);
            
            LocalBroadcastManager.getInstance(adapter5.context).sendBroadcast(intent5);
          }
          else
          {
            String message5 = json5.optString("message");
            ToastUtils.showToast(adapter5.context, message5, Toast.LENGTH_SHORT);
          }
        }
        catch (Exception e5)
        {
          e5.printStackTrace();
        }
        break;
      // Handles the reply to a batch state edit in the same way as case 11, but broadcasts the
      // ids, state and label as ORDER_MULTI_STATE_EDIT.
      case 12: 
        OrderListAdapter adapter6 = adapterRef.get();
        String result6 = (String)msg.obj;
        adapter6.hideLoading();
        if (result6.equals("error")) {
          return;
        }
        adapter6.selectedIds.clear();
        adapter6.editMode = false;
        
        try
        {
          JSONObject json6 = new JSONObject(result6);
          int ret6 = json6.optInt("ret", 0);
          if (ret6 == 1)
          {
            String orderids = json6.optString("orderids");
            String statestr = json6.optString("statestr");
            int state = json6.optInt("state");
            
            Intent intent6 = new Intent();
            intent6.setAction("ORDER_MULTI_STATE_EDIT");
            intent6.putExtra("orderids", orderids);
            intent6.putExtra("statestr", statestr);
            intent6.putExtra("state", state);
            
            LocalBroadcastManager.getInstance(adapter6.context).sendBroadcast(intent6);
          }
          else
          {
            String message = json6.optString("message");
            ToastUtils.showToast(adapter6.context, message, Toast.LENGTH_SHORT);
          }
        }
        catch (Exception e6)
        {
          e6.printStackTrace();
        }
        break;
      }
    }
  }
  
  /**
   * The context must be non-null, because its main looper is taken here. One handler is created
   * and shared by every request this adapter sends.
   */
  public OrderListAdapter(Context c, List<Order> arr)
  {
    context = c;
    orders = arr;
    handler = new OrderListAdapter.ResultHandler(c.getMainLooper(), this);
  }
  
  @Override
  public OrderListAdapter.OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View v = Helpers.inflateView(parent, R.layout.item_order, parent, false);
    return new OrderListAdapter.OrderViewHolder(v);
  }
  
  @Override
  public void onBindViewHolder(OrderListAdapter.OrderViewHolder viewHolder, final int position)
  {
    final Order item = orders.get(position);
    
    // The checkbox appears only in edit mode, and its ticked state is rebuilt from selectedIds on
    // every bind.
    viewHolder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
    // The old listener is removed first. A recycled holder still carries the listener for its
    // previous order, and setChecked would otherwise report the change to that order.
    viewHolder.checkBox.setOnCheckedChangeListener(null);
    viewHolder.checkBox.setChecked(selectedIds.contains(item.getOrderid()));
    viewHolder.checkBox.setOnCheckedChangeListener(new OrderCheckChangeListener(this, item));
    
    // Rows are numbered from one by position, so position 0 shows 1. The numbers therefore shift
    // whenever the list changes.
    String cnt = String.valueOf(position + 1);
    viewHolder.orderNoView.setText(cnt);
    
    // The same search string goes with each of the name, job, supplier and channel texts to
    // c.t.t.highlight.
    String searchstr = item.getSearchstr();
    
    viewHolder.nameView.setText(c.t.t.highlight(context, item.getName(), searchstr));
    viewHolder.nameView.setOnClickListener(new WorkerInfoClickListener(this, item));
    
    // An empty job shows the placeholder label in red. Supplier and channel below follow the same
    // rule.
    if (TextUtils.isEmpty(item.getJob()))
    {
      viewHolder.jobView.setText(context.getString(R.string.job));
      viewHolder.jobView.setTextColor(ContextCompat.getColor(context, R.color.red));
    }
    else
    {
      viewHolder.jobView.setText(c.t.t.highlight(context, item.getJob(), searchstr));
      viewHolder.jobView.setTextColor(ContextCompat.getColor(context, R.color.gray_333));
    }
    
    if (TextUtils.isEmpty(item.getSupplier()))
    {
      viewHolder.supplierView.setText(context.getString(R.string.supplier));
      viewHolder.supplierView.setTextColor(ContextCompat.getColor(context, R.color.red));
    }
    else
    {
      viewHolder.supplierView.setText(c.t.t.highlight(context, item.getSupplier(), searchstr));
      viewHolder.supplierView.setTextColor(ContextCompat.getColor(context, R.color.gray_333));
    }
    
    if (TextUtils.isEmpty(item.getChannel()))
    {
      viewHolder.channelView.setText(context.getString(R.string.channel2));
      viewHolder.channelView.setTextColor(ContextCompat.getColor(context, R.color.red));
    }
    else
    {
      viewHolder.channelView.setText(c.t.t.highlight(context, item.getChannel(), searchstr));
      viewHolder.channelView.setTextColor(ContextCompat.getColor(context, R.color.gray_333));
    }
    
    viewHolder.stateView.setText(item.getStatestr());
    // States 2 and 4 are shown in red and state 3 in green. Any other value, including unknown
    // ones, uses the main colour.
    switch (item.getState())
    {
    case 2: 
      viewHolder.stateView.setTextColor(ContextCompat.getColor(context, R.color.red));
      break;
    case 3: 
      viewHolder.stateView.setTextColor(ContextCompat.getColor(context, R.color.green));
      break;
    case 4: 
      viewHolder.stateView.setTextColor(ContextCompat.getColor(context, R.color.red));
      break;
    default: 
      viewHolder.stateView.setTextColor(ContextCompat.getColor(context, R.color.main));
    }
    viewHolder.stateView.setOnClickListener(new OrderStatePopupListener(this, item));
    
    int gender = item.getGender();
    // Only 1 selects the male icon. 0, 2 or any other value shows the female icon.
    if (gender == 1)
    {
      viewHolder.genderView.setText(context.getString(R.string.ico_male));
      viewHolder.genderView.setTextColor(ContextCompat.getColor(context, R.color.main));
    }
    else
    {
      viewHolder.genderView.setText(context.getString(R.string.ico_female));
      viewHolder.genderView.setTextColor(ContextCompat.getColor(context, R.color.red));
    }
    
    boolean isblack1 = item.isBlacklist();
    boolean isblack2 = item.isWorkerBlacklist();
    // The marker is hidden only when neither flag is set. When both are set, the order-level flag
    // wins and the marker is red; worker-only blacklisting shows orange.
    if ((!isblack1) && (!isblack2))
    {
      viewHolder.blacklistView.setVisibility(View.GONE);
    }
    else
    {
      viewHolder.blacklistView.setVisibility(View.VISIBLE);
      if (isblack1) {
        viewHolder.blacklistView.setTextColor(ContextCompat.getColor(context, R.color.red));
      } else {
        viewHolder.blacklistView.setTextColor(ContextCompat.getColor(context, R.color.orange));
      }
    }
    // The listener is attached even while the marker is GONE, but a GONE view receives no clicks.
    viewHolder.blacklistView.setOnClickListener(new IdCardDetailListener(this, item));
    
    String feedesc = item.getFeedesc();
    viewHolder.feedescView.setText(feedesc);
    viewHolder.feedescView.setVisibility(TextUtils.isEmpty(feedesc) ? View.GONE : View.VISIBLE);
    
    // New listener objects are created on every bind, each tied to this row's current item, so a
    // recycled holder never acts on its previous order.
    viewHolder.itemView.setOnTouchListener(new ListItemTouchListener(this));
    
    viewHolder.itemView.setOnLongClickListener(new OrderLongClickListener(this, item, viewHolder));
    
    viewHolder.itemView.setOnClickListener(new OrderItemClickListener(this, item));
  }
  
  @Override
  public int getItemCount()
  {
    return orders.size();
  }
  
  @Override
  public long getItemId(int id)
  {
    return -1;
  }
  
  /**
   * If a dialog already exists, it is reused: its message field is replaced, along with the shown
   * text once its text view exists. Otherwise a new dialog is built that a touch outside cannot
   * cancel. show is called in both cases.
   */
  public final void showLoading(String message)
  {
    if (loadingDialog == null)
    {
      loadingDialog = new UploadProgressDialog(context, message, R.drawable.upload_anim, R.style.DialogCustom);
      loadingDialog.setCanceledOnTouchOutside(false);
    }
    else
    {
      loadingDialog.message = message;
      TextView messageView = loadingDialog.messageText;
      if (messageView != null) {
        messageView.setText(message);
      }
    }
    loadingDialog.show();
  }
  
  /**
   * Does nothing when no dialog exists. Otherwise it dismisses the dialog and drops the reference.
   */
  public final void hideLoading()
  {
    if (loadingDialog != null)
    {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }
  
  /**
   * Each row view is looked up once when the holder is created, so binding needs no findViewById
   * calls.
   */
  public static class OrderViewHolder
    extends RecyclerView.ViewHolder
  {
    public TextView orderNoView;
    public TextView nameView;
    public TextView jobView;
    public TextView supplierView;
    public TextView channelView;
    public TextView stateView;
    public IconTextView genderView;
    public IconTextView blacklistView;
    public TextView feedescView;
    public CheckBox checkBox;
    
    public OrderViewHolder(View v)
    {
      super(v);
      checkBox = ((CheckBox)v.findViewById(R.id.check));
      orderNoView = ((TextView)v.findViewById(R.id.order));
      nameView = ((TextView)v.findViewById(R.id.name));
      jobView = ((TextView)v.findViewById(R.id.job));
      supplierView = ((TextView)v.findViewById(R.id.supplier));
      channelView = ((TextView)v.findViewById(R.id.channel));
      stateView = ((TextView)v.findViewById(R.id.state));
      genderView = ((IconTextView)v.findViewById(R.id.gender));
      blacklistView = ((IconTextView)v.findViewById(R.id.black));
      feedescView = ((TextView)v.findViewById(R.id.feedesc));
    }
  }
  
  /**
   * Posts the order id and new state as a form to the state-update endpoint, passing code 1 and
   * the adapter's handler; case 1 of ResultHandler handles that code. A null adapter throws a
   * NullPointerException before any request is made.
   */
  public static void updateState(OrderListAdapter adapter, String orderid, int state)
  {
    if (adapter == null) {
      throw null;
    }
    HashMap params = Helpers.singleEntryMap("orderid", orderid);
    params.put("state", String.valueOf(state));
    NetworkClient.getInstance().postForm(c.t.t.apiUrl("/order/state_update.php", ""), 1, adapter.handler, params);
    // The dialog is shown after the post. Because the handler runs on the main looper, a reply to
    // a call made on the main thread is handled only after this line has run.
    adapter.showLoading(adapter.context.getString(R.string.updating));
  }
}
