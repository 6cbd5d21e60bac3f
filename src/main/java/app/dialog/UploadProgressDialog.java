/*
 * Progress dialog with its own layout showing a message above a frame animation; the constructor
 * only stores the message and drawable id, and onCreate builds the views and starts the animation.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvabex.laowu.R;

public class UploadProgressDialog extends ProgressDialog {

    public String message;
    public int imageResId;
    public ImageView imageView;
    public TextView messageText;
    public AnimationDrawable frameAnimation;

    public UploadProgressDialog(Context context, String message, int imageResId, int theme) {

        super(context, theme);

        this.message = message;
        this.imageResId = imageResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_upload);

        messageText = (TextView)this.findViewById(R.id.dialog_upload_text);

        imageView = (ImageView)this.findViewById(R.id.dialog_upload_img);
        imageView.setBackgroundResource(this.imageResId);

        // The cast holds only when imageResId names an animation-list drawable; any other drawable
        // throws ClassCastException.
        frameAnimation = (AnimationDrawable)imageView.getBackground();

        // Starting is posted to the view rather than called directly inside onCreate.
        imageView.post(new StartAnimationRunnable(this));

        messageText.setText(this.message);
    }
}
