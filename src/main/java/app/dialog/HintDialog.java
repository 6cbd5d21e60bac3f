/*
 * Shows a title-less dialog with a message and one ensure button, which HintOkListener wires to
 * dismiss it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galvabex.laowu.R;

public class HintDialog extends Dialog {
    public TextView messageView;
    public TextView ensureView;

    /**
     * The message is set once here; later changes go through messageView.
     */
    public HintDialog(Context context, String message) {
        super(context);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_hint, null);
        messageView = (TextView) contentView.findViewById(R.id.message);
        messageView.setText(message);

        ensureView = (TextView) contentView.findViewById(R.id.ensure);
        String ensureText = "";
        if (!TextUtils.isEmpty(ensureText)) {
            ensureView.setText(ensureText);
        }
        ensureView.setOnClickListener(new HintOkListener(this));

        // This is requested before setContentView, as the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.setContentView(contentView);
    }
}
