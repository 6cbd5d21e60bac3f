package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HintDialogTest {

    @Test
    public void okClosesTheHint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HintDialog dialog = new HintDialog(activity, "已保存");
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("已保存", dialog.messageView.getText().toString());
        assertEquals("确定", dialog.ensureView.getText().toString());

        dialog.ensureView.performClick();
        assertFalse(dialog.isShowing());
    }
}
