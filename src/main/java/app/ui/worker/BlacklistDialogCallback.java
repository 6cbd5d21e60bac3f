/*
 * Listener for BlacklistSetDialog that keeps the blacklist activity it was built with in a final
 * field, so the activity it refers to never changes.
 */
package app.ui.worker;

import com.galvabex.laowu.activity.worker.BlacklistActivity;

import app.dialog.BlacklistSetDialog;

/**
 * 黑名单添加对话框的回调，持有黑名单页面，提交时由它发送“黑名单添加”请求
 */
public class BlacklistDialogCallback implements BlacklistSetDialog.BlacklistSetListener {

    public final BlacklistActivity activity;

    public BlacklistDialogCallback(BlacklistActivity activity) {
        this.activity = activity;
    }
}
