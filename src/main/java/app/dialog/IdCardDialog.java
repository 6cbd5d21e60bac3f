/*
 * Builds a title-less dialog that asks for a name and an ID card number, with cancel and ensure
 * buttons. IdCardOkListener validates both fields and passes them to listener, while
 * IdCardCancelListener only dismisses. listener is read at click time, so it may be set any time
 * before ensure is clicked.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.galvabex.laowu.R;

public class IdCardDialog extends Dialog {
    public EditText nameEdit;
    public EditText idcardEdit;
    public IdCardListener listener;

    public interface IdCardListener {
        void onConfirm(String name, String idCarNo);
    }

    public IdCardDialog(Context context) {
        super(context);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_idcardno, null);

        nameEdit = (EditText) contentView.findViewById(R.id.name);
        idcardEdit = (EditText) contentView.findViewById(R.id.idcardno);
        TextView ensureView = (TextView) contentView.findViewById(R.id.ensure);
        TextView cancelView = (TextView) contentView.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new IdCardCancelListener(this));
        ensureView.setOnClickListener(new IdCardOkListener(this));

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A touch outside closes the dialog the same way cancel does, without calling the
        // listener.
        setCanceledOnTouchOutside(true);
        super.setContentView(contentView);
    }
}
