/*
 * Starts the entry step that matches ReaderActivity.addType: "photo" opens AlbumActivity, "hand"
 * shows an IdCardDialog whose result goes to ReaderReadResultListener, and any other value,
 * including null, does nothing. addType is read on each click, so a mode change on the reader
 * takes effect without rebuilding the listener.
 */
package app.order.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.dialog.IdCardDialog;
import com.galvabex.laowu.activity.common.AlbumActivity;
import com.galvabex.laowu.activity.order.ReaderActivity;

public class ReaderHandClickListener implements View.OnClickListener {
  public final ReaderActivity reader;

  public ReaderHandClickListener(ReaderActivity reader) {
    this.reader = reader;
  }

  @Override
  public void onClick(View v) {
    if (TextUtils.equals(reader.addType, "photo")) {
      Intent intent = new Intent(reader, AlbumActivity.class);
      reader.startActivity(intent);
    } else if (TextUtils.equals(reader.addType, "hand")) {
      IdCardDialog dialog = new IdCardDialog(reader);
      dialog.listener = new ReaderReadResultListener(reader);
      dialog.show();
    }
  }
}
