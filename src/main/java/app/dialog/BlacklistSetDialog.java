/*
 * Builds a title-less form with name, id number and reason fields. Its confirm button goes to
 * BlacklistSubmitListener for validation and submission, and its cancel button dismisses the
 * dialog.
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

/**
 * Modal dialog for entering a blacklist record.
 */
public class BlacklistSetDialog extends Dialog {

    /**
     * Read by the submit listener, which submits only when this is set and casts it to
     * BlacklistDialogCallback to reach its activity.
     */
    public BlacklistSetListener listener;
    public EditText nameEdit;
    public EditText idCardEdit;
    public EditText reasonEdit;

    /**
     * Receives the entered blacklist record.
     */
    public interface BlacklistSetListener {
    }

    public BlacklistSetDialog(Context context) {
        super(context);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_blacklist_set, null);

        nameEdit = (EditText) view.findViewById(R.id.name);
        idCardEdit = (EditText) view.findViewById(R.id.idcardno);
        reasonEdit = (EditText) view.findViewById(R.id.reason);
        TextView ensure = (TextView) view.findViewById(R.id.ensure);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);

        cancel.setOnClickListener(new BlacklistSetCancelListener(this));
        ensure.setOnClickListener(new BlacklistSubmitListener(this));

        // The title feature is requested before setContentView, as Dialog requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        super.setContentView(view);
    }
}
