/*
 * A title-less dialog that shows the terms and privacy notice, with the terms and privacy phrases
 * made tappable. Each phrase gets its own TermsClickSpan whose listener handles the tap.
 * LinkMovementMethod routes touches on the text to those spans, and the cancel and agree buttons
 * each have their own listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvabex.laowu.R;

public class TermsDialog extends Dialog {

    public TermsCancelListener cancelListener;
    public TermsAgreeListener agreeListener;

    public TermsDialog(final Context context) {

        super(context);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_terms_tip, null);
        TextView contentText = contentView.findViewById(R.id.content);
        String text = context.getString(R.string.terms_privacy_tip);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // Both spans use the app's main color and, by default, no underline.
        TermsClickSpan termsSpan = new TermsClickSpan(ContextCompat.getColor(context, R.color.main));
        termsSpan.listener = new TermsClickListener(this, context);
        String termsText = context.getString(R.string.terms1);
        // Only the first occurrence of the phrase is linked. The phrase must appear in the notice
        // text, because an index of -1 would make setSpan throw.
        int termsStart = text.indexOf(termsText);
        builder.setSpan(termsSpan, termsStart, termsStart + termsText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TermsClickSpan privacySpan = new TermsClickSpan(ContextCompat.getColor(context, R.color.main));
        privacySpan.listener = new PrivacyClickListener(this, context);
        String privacyText = context.getString(R.string.privacy1);
        int privacyStart = text.indexOf(privacyText);
        builder.setSpan(privacySpan, privacyStart, privacyStart + privacyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentText.setText(builder);
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped span from being painted with the default press
        // color.
        contentText.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));

        /* Cancel */

        TextView cancelText = contentView.findViewById(R.id.cancel);
        cancelText.setOnClickListener(new ExitClickListener(this));

        /* Agree */

        TextView ensureText = contentView.findViewById(R.id.ensure);
        ensureText.setOnClickListener(new AgreeClickListener(this));

        // This has to run before setContentView, because the framework only accepts window
        // features requested before content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the two buttons close the dialog, so neither a stray tap nor back can skip the
        // choice and leave the start screen empty.
        setCancelable(false);
        super.setContentView(contentView);
    }

    public interface TermsCancelListener {
    }

    public interface TermsAgreeListener {
    }
}
