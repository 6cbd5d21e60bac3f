/*
 * Opens PhotosOrderNewActivity from the PhotosOrderListFragment only when t.T returns 0 or 1 for
 * the host activity; otherwise it shows a short toast saying that ordinary users cannot enter
 * orders.
 */
package app.order.ui;

import c.t.t;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.util.ToastUtils;

import com.galvabex.laowu.activity.order.PhotosOrderNewActivity;

// 新建 (PhotosOrderListFragment)
public class PhotosOrderNewClick implements View.OnClickListener {
    public final PhotosOrderListFragment owner;

    public PhotosOrderNewClick(PhotosOrderListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        int type = t.T(owner.getActivity());
        // Any other value, including a negative one, takes the toast branch.
        if (type == 0 || type == 1) {
            Intent intent = new Intent(owner.getActivity(), PhotosOrderNewActivity.class);
            owner.startActivity(intent);
        } else {
            ToastUtils.showToast(owner.getActivity(), "普通用户无法录入", Toast.LENGTH_SHORT);
        }
    }
}
