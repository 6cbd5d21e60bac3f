/*
 * Creates a photo order and lists the user's photo orders for the chosen date. When a
 * PHOTO_MULTI_SELECTED broadcast arrives, the receiver syncs the photos list with the shared
 * BitmapUtils.images list by index and uploads each new or changed path. Upload results come back
 * to PhotoResultHandler as message 1, which stores a photoid on each photo whose path matches.
 * submitOrder sends the comma-joined photoids with the info text and date as message 2; on success
 * the form is cleared and PHOTOS_ORDER_ADD is broadcast. The list below is paged by
 * BaseListActivity from url and queryParams, merged in onRefreshData and onMoreDataLoaded, and
 * kept in step by the add and delete broadcasts.
 */
package com.galvabex.laowu.activity.order;

import shared.helper.Helpers;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.custom.IconTextView;
import com.galvabex.laowu.custom.MyRecyclerView;
import com.galvabex.laowu.custom.MySwipeRefreshLayout;
import com.galvabex.laowu.model.PhotoOrderListRet;
import com.galvabex.laowu.model.PhotosOrder;

import app.ui.BaseListActivity;
import app.order.ui.OrderDateSetListener;
import app.order.ui.PhotosOrderNewBackListener;
import app.order.ui.PhotosOrderNewActionListener;
import app.order.ui.PhotosOrderNewSaveListener;
import app.order.ui.PhotosOrderNewConfirmListener;
import app.order.ui.PhotosOrderNewAlbumClickListener;
import app.order.ui.PhotosOrderAdapter;
import app.dialog.ConfirmDialog;
import app.dialog.HeaderFooterAdapter;
import app.dialog.UploadProgressDialog;
import app.util.BitmapUtils;
import app.util.NetworkClient;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PhotosOrderNewActivity extends BaseListActivity {
	public TextView submitButton, dateView;
	public EditText infoEdit;
	public RelativeLayout photoListLayout;
	public LinearLayout listHeadLayout;
	/**
	 * Order date: onCreate sets it to now, and it feeds dateView, the list's date filter and the
	 * date sent by submitOrder.
	 */
	public Date date;
	public UploadProgressDialog progressDialog;
	// 1 means the order is submitted as soon as every photo has a photoid
	public int submitAfterUpload = 0;
	public PhotoResultHandler resultHandler;
	/**
	 * Rows of the order list, changed in place so each change can be reported to adapter by index.
	 */
	public List<PhotosOrder> orders = new ArrayList<>();
	public HeaderFooterAdapter adapter;
	/**
	 * One map per selected photo, with key "path" and, once its upload succeeds, "photoid"; index
	 * i stands for the same image as BitmapUtils.images index i, and the delete handler relies on
	 * this.
	 */
	public ArrayList<HashMap<String, Object>> photos = new ArrayList<>();
	/**
	 * Registered in onCreate for three actions and unregistered in onDestroy.
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null == intent || null == intent.getAction()) {
				return;
			}
			switch (intent.getAction()) {
				case "PHOTOS_ORDER_ADD":
					refreshList();
					break;
				case "PHOTOS_ORDER_DEL":
					// With an id, only the matching row is removed in place; with no id, the whole
					// list is reloaded.
					String porderid = intent.getStringExtra("porderid");
					if (TextUtils.isEmpty(porderid)) {
						refreshList();
					} else {
						for (int i = 0; i < orders.size(); i++) {
							if (TextUtils.equals(porderid, orders.get(i).getPorderid())) {
								// The inherited start counter drops by one to match the row that
								// left the list.
								start--;
								orders.remove(i);
								adapter.notifyItemRemoved(i);
								break;
							}
						}
					}
					break;
				// Walks the shared selection by index: a changed path replaces the entry and is
				// uploaded again, an index past the end is appended and uploaded, and an unchanged
				// path is not re-sent. Example: two photos with three selected images, the second
				// changed, leads to index 1 re-uploaded and index 2 appended and uploaded.
				case "PHOTO_MULTI_SELECTED":
					for (int i = 0; i < BitmapUtils.images.size(); i++) {
						String path = BitmapUtils.images.get(i).getImagePath();
						if (i < photos.size()) {
							HashMap<String, Object> photo = photos.get(i);
							if (!TextUtils.equals(path, (String) photo.get("path"))) {
								photo.put("path", path);
								photo.remove("photoid");
								photos.set(i, photo);
								// The photo keeps no old photoid here; results are matched by
								// path, so a late result for the replaced image does not set it.
								uploadPhoto(PhotosOrderNewActivity.this, path);
							}
						} else {
							HashMap<String, Object> photo = Helpers.singleEntryMap("path", path);
							photos.add(photo);
							uploadPhoto(PhotosOrderNewActivity.this, path);
						}
					}
					refreshPhotoGrid(PhotosOrderNewActivity.this);
					break;
			}
		}
	};
	// what 1: upload result of a single photo, what 2: result of submitting the order
	public static class PhotoResultHandler extends Handler {
		/**
		 * A weak reference keeps pending messages from holding on to a destroyed activity;
		 * handleMessage drops the message once the activity is gone.
		 */
		public final WeakReference<PhotosOrderNewActivity> activityRef;
		public PhotoResultHandler(Looper looper, PhotosOrderNewActivity activity) {
			super(looper);
			activityRef = new WeakReference<>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			if (null == activityRef.get()) {
				return;
			}
			switch (msg.what) {
				case 1:
					PhotosOrderNewActivity.handleUploadResult(activityRef.get(), (String) msg.obj);
					break;
				// The dialog is closed and the button re-enabled before the response is read, so a
				// failed or unreadable submit still leaves the form usable.
				case 2:
					PhotosOrderNewActivity activity = activityRef.get();
					String str = (String) msg.obj;
					if (null != activity.progressDialog) {
						activity.progressDialog.dismiss();
						activity.progressDialog = null;
					}
					activity.submitButton.setEnabled(true);
					activity.submitButton.setClickable(true);
					if (!str.equals("error")) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(str);
							// On ret 1, the toast shows the photo count before photos is cleared;
							// the PHOTOS_ORDER_ADD broadcast also reaches this activity's own
							// receiver, which reloads the list.
							if (jsonObject.optInt("ret") == 1) {
								ToastUtils.showToast(activity, activity.getString(R.string.submit_photo_num_complete).replace("{num}", activity.photos.size() + ""), Toast.LENGTH_SHORT);
								Intent intent = new Intent();
								intent.setAction("PHOTOS_ORDER_ADD");
								intent.putExtra("date", jsonObject.optString("date", ""));
								LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
								activity.infoEdit.setText("");
								activity.photos.clear();
								BitmapUtils.images.clear();
								BitmapUtils.selectedCount = 0;
								activity.renderPhotoGrid();
							} else {
								ToastUtils.showToast(activity, jsonObject.optString("message"), Toast.LENGTH_SHORT);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_photos_new);
		// Built before any upload or submit can start, because both pass it as the target for
		// their results.
		resultHandler = new PhotoResultHandler(getMainLooper(), PhotosOrderNewActivity.this);
		date = new Date();
		IconTextView backView = (IconTextView) findViewById(R.id.back);
		backView.setOnClickListener(new PhotosOrderNewBackListener(this));
		dateView = (TextView) findViewById(R.id.date);
		dateView.setText(t.B(date));
		dateView.setOnClickListener(new PhotosOrderNewActionListener(this));
		submitButton = (TextView) findViewById(R.id.submit);
		submitButton.setOnClickListener(new PhotosOrderNewSaveListener(this));
		infoEdit = (EditText) findViewById(R.id.info);
		photoListLayout = (RelativeLayout) findViewById(R.id.layout_photo_list);
		// Needs photoListLayout assigned just above; photos is empty here, so only the add tile is
		// drawn.
		renderPhotoGrid();
		listHeadLayout = (LinearLayout) findViewById(R.id.list_head);
		MySwipeRefreshLayout swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swiperefresh);
		String date_str = t.displayDate(date);
		// The empty-list text has its {date} placeholder replaced with the current date.
		swipeRefreshLayout.setEmptyStr(getString(R.string.photo_order_date_list_empty).replace("{date}", date_str));
		MyRecyclerView recyclerView = findViewById(R.id.recycler_list);
		PhotosOrderAdapter adapter = new PhotosOrderAdapter(PhotosOrderNewActivity.this, orders);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		this.adapter = new HeaderFooterAdapter(PhotosOrderNewActivity.this, adapter);
		recyclerView.setAdapter(this.adapter);
		super.setupListeners(swipeRefreshLayout, recyclerView);
		// url, queryParams and pageSize must be set before loadFirstPage; the query limits the
		// list to self=1 and the chosen date.
		url = "/order/photos_list.php";
		queryParams = "self=1&date=" + t.B(date);
		pageSize = 20;
		loadFirstPage();
		IntentFilter filter = new IntentFilter();
		filter.addAction("PHOTOS_ORDER_ADD");
		filter.addAction("PHOTOS_ORDER_DEL");
		filter.addAction("PHOTO_MULTI_SELECTED");
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Clears the shared selection so the next opening of this screen starts with no photos.
		BitmapUtils.images.clear();
		BitmapUtils.selectedCount = 0;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with photos pending asks for confirmation first; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && photos.size() != 0) {
			ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.confirm_photo_finish));
			dialog.confirmListener = new PhotosOrderNewConfirmListener(this);
			dialog.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Opens the picker at activity.date; Calendar months start at 0, as DatePickerDialog expects,
	 * so the value passes straight through.
	 */
	public static void showDatePicker(PhotosOrderNewActivity activity) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(activity.date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePicker = new DatePickerDialog(activity, R.style.DatepickerDialog, new OrderDateSetListener(activity), year, month, day);
		datePicker.show();
	}
	/**
	 * The path goes in the request params; handleUploadResult later matches the response's "path"
	 * field against the stored paths. If decoding or sending throws, the error is only printed and
	 * the photo never gets a photoid, so allPhotosUploaded stays false.
	 */
	public static void uploadPhoto(PhotosOrderNewActivity activity, String path) {
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			HashMap<String, String> params = new HashMap<>();
			params.put("path", path);
			String url = t.apiUrl("/order/photo_upload.php", "");
			// Request code 1 routes the result to case 1 of PhotoResultHandler.
			NetworkClient.getInstance().uploadJpeg(url, 1, activity.resultHandler, params, bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void refreshPhotoGrid(PhotosOrderNewActivity activity) {
		activity.renderPhotoGrid();
	}
	/**
	 * On ret 0 a failure toast is shown; otherwise the photoid goes on every photo with that path,
	 * so duplicates all get it. Once every photo has an id and submitAfterUpload is 1, the order
	 * is submitted and the flag reset, so later results do not submit again.
	 */
	public static void handleUploadResult(PhotosOrderNewActivity activity, String jsonStr) {
		try {
			JSONObject jsonobject = new JSONObject(jsonStr);
			if (jsonobject.getInt("ret") == 0) {
				Toast.makeText(activity, "上传图片失败，请退出该页面重试", Toast.LENGTH_SHORT).show();
			} else {
				String path = jsonobject.getString("path");
				String photoid = jsonobject.getString("photoid");
				for (int i = 0; i < activity.photos.size(); i++) {
					HashMap<String, Object> photo = activity.photos.get(i);
					if (path.equals(photo.get("path"))) {
						photo.put("photoid", photoid);
						activity.photos.set(i, photo);
					}
				}
				if (activity.allPhotosUploaded() && activity.submitAfterUpload == 1) {
					activity.submitOrder(activity.getPhotoIds());
					activity.submitAfterUpload = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Request code 2 routes the reply to case 2, which re-enables the submit button disabled here;
	 * an existing progress dialog is reused instead of created again.
	 */
	public final void submitOrder(String photoIds) {
		NetworkClient client = NetworkClient.getInstance();
		HashMap<String, String> params = Helpers.singleEntryMap("photoids", photoIds);
		Helpers.putEditText(infoEdit, params, "info");
		params.put("date", t.B(date));
		String url = t.apiUrl("/order/photos_new.php", "");
		client.postForm(url, 2, resultHandler, params);
		if (null == progressDialog) {
			progressDialog = new UploadProgressDialog(this, getString(R.string.submitting), R.drawable.upload_anim, R.style.DialogCustom);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
		submitButton.setEnabled(false);
		submitButton.setClickable(false);
	}
	/**
	 * Example: photoids "11" and "12" give "11,12"; an empty list gives "". handleUploadResult
	 * calls this only after allPhotosUploaded is true.
	 */
	public final String getPhotoIds() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < photos.size(); i++) {
			HashMap<String, Object> photo = photos.get(i);
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(photo.get("photoid"));
		}
		return sb.toString();
	}
	/**
	 * An empty list counts as all uploaded.
	 */
	public final boolean allPhotosUploaded() {
		for (int i = 0; i < photos.size(); i++) {
			HashMap<String, Object> photo = photos.get(i);
			if (!photo.containsKey("photoid")) {
				return false;
			}
		}
		return true;
	}
	@SuppressLint("InflateParams")
	public final void renderPhotoGrid() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		// Before the first layout pass the measured width is 0, so the screen width is used
		// instead.
		int width = photoListLayout.getMeasuredWidth() > 0 ? photoListLayout.getMeasuredWidth() : dm.widthPixels;
		width -= photoListLayout.getPaddingLeft() + photoListLayout.getPaddingRight();
		int margin = (int) (density * 7 + 0.5f);
		int elmWidth = (width - 2 * margin) / 3;
		photoListLayout.removeAllViews();
		for (int i = 0; i < photos.size(); i++) {
			final int position = i;
			View convertView = LayoutInflater.from(this).inflate(R.layout.item_photo_add, null);
			convertView.measure(0, 0);
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(elmWidth, elmWidth);
			lp1.leftMargin = (i % 3) * (elmWidth + margin);
			lp1.topMargin = (i / 3) * (elmWidth + margin);
			convertView.setLayoutParams(lp1);
			ImageView imageView = convertView.findViewById(R.id.photo);
			int imgWidth = elmWidth - t.dpToPx(this, 10F);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			imageView.setLayoutParams(lp2);
			ImageView deleteView = convertView.findViewById(R.id.delete);
			try {
				HashMap<String, Object> photo = photos.get(i);
				final String path = (String) photo.get("path");
				// A sampled decode capped at 1080 keeps memory use low for large photos.
				Bitmap bitmap = BitmapUtils.decodeSampledFile(path, 1080, 1080);
				imageView.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// position is fixed when the grid is drawn; each delete redraws the grid, so the later
			// tiles get new positions. The same index is removed from both lists, and a camera
			// image also lowers selectedCount.
			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					photos.remove(position);
					if (BitmapUtils.images.get(position) != null) {
						if (BitmapUtils.images.get(position).isCamera()) {
							BitmapUtils.selectedCount--;
						}
						BitmapUtils.images.remove(position);
					}
					renderPhotoGrid();
				}
			});
			photoListLayout.addView(convertView);
		}
		View footerView = LayoutInflater.from(this).inflate(R.layout.footer_add_photo, null);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(elmWidth, elmWidth);
		lp1.leftMargin = (photos.size() % 3) * (elmWidth + margin);
		lp1.topMargin = (photos.size() / 3) * (elmWidth + margin);
		footerView.setLayoutParams(lp1);
		ImageView imageView = footerView.findViewById(R.id.photo);
		int imgWidth = elmWidth - t.dpToPx(this, 10F);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imageView.setLayoutParams(lp2);
		footerView.setOnClickListener(new PhotosOrderNewAlbumClickListener(this));
		photoListLayout.addView(footerView);
	}
	@Override
	public void onRefreshData(String json) {
		// Merges the first page by index, notifying only rows that differ or are new, then trims
		// the excess. Example: 5 rows held and 3 received means rows 0 to 2 are compared and rows
		// 4 and 3 are removed.
		PhotoOrderListRet ret = (PhotoOrderListRet) Helpers.fromJsonString(json, PhotoOrderListRet.class);
		List<PhotosOrder> lst = ret.getOrderList();
		if (lst.size() == 0) {
			// The list header is shown only when the page has orders.
			listHeadLayout.setVisibility(View.GONE);
		} else {
			listHeadLayout.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < lst.size(); i++) {
			PhotosOrder order = lst.get(i);
			if (i < orders.size()) {
				if (!orders.get(i).equals(order)) {
					orders.set(i, order);
					adapter.notifyItemChanged(i);
				}
			} else {
				orders.add(i, order);
				adapter.notifyItemInserted(i);
			}
		}
		int size1 = orders.size();
		int size2 = lst.size();
		if (size1 > size2) {
			// Removing from the end keeps the lower indices valid during the loop.
			for (int i = size1 - 1; i >= size2; i--) {
				orders.remove(i);
				adapter.notifyItemRemoved(i);
			}
		}
		recyclerView.scrollToPosition(0);
	}
	@Override
	public void onMoreDataLoaded(String json) {
		PhotoOrderListRet ret = (PhotoOrderListRet) Helpers.fromJsonString(json, PhotoOrderListRet.class);
		int start = orders.size();
		int ext = ret.getOrderList().size();
		orders.addAll(ret.getOrderList());
		adapter.notifyItemRangeInserted(start, ext);
	}
}
