/*
 * Asks the user to confirm deleting one photo order. The delete itself runs in
 * DeletePhotosOrderCallback, which receives the adapter and the order's id.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.PhotosOrder;

import app.dialog.ConfirmDialog;

public class DeletePhotoOrderClickListener implements View.OnClickListener {
  public final PhotosOrder order;
  public final PhotosOrderAdapter adapter;

  public DeletePhotoOrderClickListener(PhotosOrderAdapter adapter, PhotosOrder order) {
    this.adapter = adapter;
    this.order = order;
  }

  @Override
  public void onClick(View v) {
    // Only the id is handed to the callback, and it is read when the row is clicked.
    String porderid = order.getPorderid();
    String message = adapter.context.getString(R.string.confirm_del_porder);
    ConfirmDialog dialog = new ConfirmDialog(adapter.context, message);
    dialog.confirmListener = new DeletePhotosOrderCallback(adapter, porderid);
    dialog.show();
  }
}
