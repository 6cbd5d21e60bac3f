package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galvabex.laowu.activity.MyApplication;
import com.galvabex.laowu.activity.login.LoginActivity;

import app.activity.whitelist.ActivityWhitelist;
import app.util.ToastUtils;
import app.util.UserPrefs;

public class BaseFragment extends Fragment {
    public UserPrefs userSession;

    /**
     * Same login gate as BaseActivity; the launch goes through the host with its flag set only for
     * the duration of the call.
     */
    public void startActivityChecked(Intent intent) {
        String targetClassName = null;
        if (intent.getComponent() != null) {
            targetClassName = intent.getComponent().getClassName();
        }

        if (targetClassName != null && TextUtils.isEmpty(userSession.getStaffId()) && !ActivityWhitelist.isKnownActivity(targetClassName)) {
            intent = new Intent(g(), LoginActivity.class);
        }
        // 通过宿主 Activity 启动
        c.k.a.h host = this.t_2;
        // Starting from a detached fragment fails fast rather than using a null host.
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        c.k.a.d_2 activity = (c.k.a.d_2) g();
        activity.l_2 = true;
        try {
            c.g.d.a_2.l(activity, intent, -1, null);
        } finally {
            // Reset in finally so an exception from the launch does not leave the flag set.
            activity.l_2 = false;
        }
    }

    @Override
    public View B(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void A(Bundle savedInstanceState) {
        super.A(savedInstanceState);
        // Session must be loaded here before startActivityChecked is used, or it throws on null.
        userSession = UserPrefs.getInstance(MyApplication.appContext, "staff");
    }

    @Override
    public void F() {
        E = true;
    }

    @Override
    public void H() {
        E = true;
        ToastUtils.cancelToast();
    }

}
