package testing;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Runs the framework's own TabHost. Robolectric's default shadow keeps tab specs in a list and adds
 * each indicator to the host instead of its TabWidget, so the tabs can't be tapped and
 * FragmentTabHost never switches fragments. Tests of the home screen use this one and
 * {@link RealTabSpec} instead (@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Runs the framework's own TabSpec (its indicator and content strategies). */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
