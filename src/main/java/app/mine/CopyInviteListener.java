/*
 * Copies the text a confirm dialog hands over to the system clipboard, then shows a short toast;
 * it is the confirm action of the invitation dialog that MineFragment's handler opens.
 */
package app.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.MyApplication;

import app.dialog.ConfirmDialog;
import app.util.ToastUtils;

public class CopyInviteListener implements ConfirmDialog.ConfirmListener {

    public final MineFragment mineFragment;

    public CopyInviteListener(MineFragment mineFragment) {
        this.mineFragment = mineFragment;
    }
    @Override
    public void onConfirm(String content) {
        //获取剪贴板管理器：
        ClipboardManager cm =
                (ClipboardManager)MyApplication.appContext.
                        getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("data", content);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        // The toast uses the fragment's activity and string resources, so the fragment given to
        // the constructor must still be attached when the user confirms.
        ToastUtils.showToast(mineFragment.getActivity(),
                mineFragment.getString(R.string.copy_complete), Toast.LENGTH_SHORT);
    }
}
