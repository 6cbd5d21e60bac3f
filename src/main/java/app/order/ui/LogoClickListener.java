/*
 * Opens the company info screen when the fragment's logo is tapped, but only for a session with
 * laowuId above 0 and role 1; any other tap does nothing.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import com.galvabex.laowu.activity.company.CompanyInfoActivity;

public class LogoClickListener implements View.OnClickListener {
  public final PhotosOrderListFragment fragment;

  public LogoClickListener(PhotosOrderListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    if (fragment.userSession.getLaowuId() > 0 && fragment.userSession.getRole() == 1) {
      Intent intent = new Intent(fragment.getActivity(), CompanyInfoActivity.class);
      fragment.startActivity(intent);
    }
  }
}
