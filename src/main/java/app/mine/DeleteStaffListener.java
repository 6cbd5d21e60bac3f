/*
 * Confirm action for the cancel-application dialog; it sends a GET for /laowu/staff_del.php.
 */
package app.mine;

import c.t.t;

import app.dialog.ConfirmDialog;
import app.util.NetworkClient;

public class DeleteStaffListener implements ConfirmDialog.ConfirmListener {
    public final MineFragment mineFragment;

    public DeleteStaffListener(MineFragment mineFragment) {
        this.mineFragment = mineFragment;
    }
    @Override
    public void onConfirm(String content) {
        //取消员工申请
        String url1 =
                t.apiUrl("/laowu/staff_del.php","");
        NetworkClient networkClient1 =
                NetworkClient.getInstance();
        // The content argument is unused; what code 2 matches the handler case that resets the
        // session and broadcasts COMPANY_QUIT.
        networkClient1.sendGet(url1, 2, mineFragment.handler);
    }
}
