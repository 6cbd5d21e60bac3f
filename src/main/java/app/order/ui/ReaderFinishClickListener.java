/*
 * Handles the finish button of ReaderActivity. If activity.idCards holds anything, the user must
 * confirm through FinishOrderCallback before anything further happens. If it is empty, the screen
 * closes immediately.
 */
package app.order.ui;

import android.view.View;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.order.ReaderActivity;

import app.dialog.ConfirmDialog;

/**
 * 处理完成按钮的点击事件：若列表非空，弹出确认对话框，否则直接关闭界面。
 */
public class ReaderFinishClickListener implements View.OnClickListener
{
    public final ReaderActivity activity;

    public ReaderFinishClickListener(ReaderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (!activity.idCards.isEmpty())
        {
            ConfirmDialog confirmDialog = new ConfirmDialog(activity, activity.getString(R.string.confirm_finish));
            // The callback is set before show(), so a confirm tap reaches it.
            confirmDialog.confirmListener = new FinishOrderCallback(activity);
            confirmDialog.show();
        }
        else
        {
            activity.finish();
        }
    }
}
