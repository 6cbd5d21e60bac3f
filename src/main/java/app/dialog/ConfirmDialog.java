/*
 * Builds a title-less dialog with an optional title, a text field, and cancel and ensure buttons.
 * init wires both buttons. Cancel calls cancelListener and then dismisses. Ensure first checks
 * that the field is filled when input is required, then passes the field's text to
 * confirmListener, and dismisses only when dismissOnEnsure is set. The listeners and flags are
 * read at click time, so callers can set them after construction.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galvabex.laowu.R;

import app.util.ToastUtils;
import shared.helper.Helpers;

public class ConfirmDialog extends Dialog {
    public TextView ensureView;
    public TextView titleView;
    public EditText contentEdit;
    public ConfirmListener confirmListener;
    public CancelListener cancelListener;

    /**
     * Set by init from the constructor argument. It also controls whether the text field is
     * enabled.
     */
    public boolean inputRequired = true;
    /**
     * When false, the dialog stays open after a successful ensure click, leaving the confirm
     * listener to decide when to close it.
     */
    public boolean dismissOnEnsure = true;

    public ConfirmDialog(Context context) {
        super(context);
        // Both constructors that take no flag pass false, so the field starts disabled and the
        // empty check never fires. Every constructor calls init, so the initial true is always
        // overwritten.
        init("", false);
    }

    public ConfirmDialog(Context context, String content) {
        super(context);
        init(content, false);
    }

    public ConfirmDialog(Context context, boolean inputRequired) {
        super(context);
        init("", inputRequired);
    }

    @SuppressLint("InflateParams")
    public final void init(String content, boolean inputRequired) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirm, null);

        titleView = (TextView) contentView.findViewById(R.id.title);
        contentEdit = (EditText) contentView.findViewById(R.id.content);
        if (!TextUtils.isEmpty(content)) {
            contentEdit.setText(content);
            // Puts the cursor after the prefilled text, for example at index 5 for "hello", so
            // typing appends to it.
            Editable ea = contentEdit.getText();
            contentEdit.setSelection(ea.toString().length());
        }

        this.inputRequired = inputRequired;
        if (!inputRequired) {
            // Disabled and not clickable together make the field display-only when no input is
            // required.
            contentEdit.setEnabled(false);
            contentEdit.setClickable(false);
        }

        TextView cancelView = (TextView) contentView.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }

                dismiss();
            }
        });

        ensureView = (TextView) contentView.findViewById(R.id.ensure);
        ensureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field, which init sets from the constructor argument.
                if (ConfirmDialog.this.inputRequired && Helpers.isEditTextEmpty(contentEdit)) {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.please_input), Toast.LENGTH_SHORT);
                    return;
                }
                if (confirmListener != null) {
                    confirmListener.onConfirm(contentEdit.getText().toString());
                }

                if (ConfirmDialog.this.dismissOnEnsure) {
                    ConfirmDialog.this.dismiss();
                }
            }
        });

        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(contentView);
    }

    public void setEnsureText(String text) {
        // Null or empty text keeps the label from the layout.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ensureView.setText(text);
    }

    /**
     * Shows a title line above the text field; the layout keeps it hidden until one is set.
     */
    public void setTitleText(String text) {
        titleView.setText(text);
        titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public interface ConfirmListener {
        void onConfirm(String content);
    }

    public interface CancelListener {
        void onCancel();
    }
}
