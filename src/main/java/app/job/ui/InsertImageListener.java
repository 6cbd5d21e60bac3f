/*
 * Click handler on the split screen that inserts a separator at formInput's cursor. The separator
 * is the split key on its own line, shown as the form_devide image scaled to the box's inner
 * width. The key stays in the text underneath the image, so later splitting still finds it.
 */
package app.job.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;

import com.galvabex.laowu.R;
import com.galvabex.laowu.activity.job.JobMultiSplitActivity;

public class InsertImageListener implements View.OnClickListener {
    public final JobMultiSplitActivity activity;
    public InsertImageListener(JobMultiSplitActivity act){
        this.activity=act;
    }
    @Override
    public void onClick(View p1)
    {
        // Acts only while the input has focus, so the selection start refers to this box.
        if(activity.formInput.isFocused()){
            int cursorPosition=activity.formInput.getSelectionStart();
            Editable editable=activity.formInput.getText();
            String key="\n"+activity.splitKey+"\n";
            SpannableStringBuilder spannableString=new SpannableStringBuilder(key);
            Bitmap imgBitmap=BitmapFactory.decodeResource(activity.getResources(),R.drawable.form_devide);
            int deviceWidth=activity.formInput.getWidth()-activity.formInput.getPaddingStart()-activity.formInput.getPaddingEnd();
            // Height keeps the bitmap's aspect ratio: for example, a 100x10 bitmap in a text area
            // 500px wide becomes 500x50.
            int imageHeight=imgBitmap.getHeight()*deviceWidth/imgBitmap.getWidth();
            Bitmap resizedBitmap=Bitmap.createScaledBitmap(imgBitmap,deviceWidth,imageHeight,true);
            ImageSpan imageSpan=new ImageSpan(activity,resizedBitmap);
            // The span covers indexes 1 to length-1, which is only the key; the two newlines
            // around it stay as plain line breaks.
            spannableString.setSpan(imageSpan,1,key.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A cursor at the very end (position equal to the length) or a negative selection
            // falls through to append, which has the same effect at the end.
            if(cursorPosition >=0&&cursorPosition<editable.length())
                editable.insert(cursorPosition,spannableString);
            else
                editable.append(spannableString);
        }
    }
}
