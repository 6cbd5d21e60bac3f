/*
 * Base fragment that loads the "staff" session in onCreate and cancels the current toast on every
 * stop. Unlike the activity bases, it has no flag to keep the toast. It returns no view unless a
 * subclass overrides onCreateView. startActivityChecked applies the same login gate as the
 * activities and then launches through the host activity.
 */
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
     * Same login gate as BaseActivity; the launch goes through the host activity.
     */
    public void startActivityChecked(Intent intent) {
        // Only an explicit intent has a class name to check; an implicit one passes the gate.
        String targetClassName = null;
        if (intent.getComponent() != null) {
            targetClassName = intent.getComponent().getClassName();
        }

        if (targetClassName != null && TextUtils.isEmpty(userSession.getStaffId()) && !ActivityWhitelist.isKnownActivity(targetClassName)) {
            // The original intent is replaced, so its extras are lost on the login redirect.
            intent = new Intent(getActivity(), LoginActivity.class);
        }
        // 通过宿主 Activity 启动
        // Starting from a detached fragment fails fast rather than using a null host.
        if (getHost() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        // Request code -1 means no result comes back to this fragment.
        requireActivity().startActivityFromFragment(this, intent, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null gives a fragment with no UI; subclasses that show content must override
        // this.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userSession = UserPrefs.getInstance(MyApplication.appContext, "staff");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, with no dismissOnStop check as in the activities.
        ToastUtils.cancelToast();
    }

}
