/*
 * Window-insets listener that passes the insets through m.L for the ViewPager and returns that
 * result unchanged when its g() is true. Otherwise each child gets the result through m.e. The
 * final b, d, c and a values are the smallest of the pager's own and every child's, applied
 * through h.
 */
package c.w.a;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import c.g.l.j;
import c.g.l.m;
import c.g.l.v;

public class b_2 implements j {
    public final ViewPager b;
    public final Rect a;

    public b_2(final ViewPager viewPager) {
        this.b = viewPager;
        this.a = new Rect();
    }

    @Override
    public v a(final View view, final v insets) {
        v insets2 = m.L(view, insets);
        if (insets2.g()) {
            return insets2;
        }
        // The Rect is reused across calls but fully overwritten here before the loop, so values
        // from an earlier dispatch never carry over.
        final Rect insets3 = this.a;
        insets3.left = insets2.b();
        insets3.top = insets2.d();
        insets3.right = insets2.c();
        insets3.bottom = insets2.a();
        for (int childCount = this.b.getChildCount(), i = 0; i < childCount; ++i) {
            final v childInsets = m.e(this.b.getChildAt(i), insets2);
            // Each side keeps the smallest value seen: a pager left of 24 with children returning
            // 24 and 0 yields 0.
            insets3.left = Math.min(childInsets.b(), insets3.left);
            insets3.top = Math.min(childInsets.d(), insets3.top);
            insets3.right = Math.min(childInsets.c(), insets3.right);
            insets3.bottom = Math.min(childInsets.a(), insets3.bottom);
        }
        insets2 = insets2.h(insets3.left, insets3.top, insets3.right, insets3.bottom);
        return insets2;
    }
}
