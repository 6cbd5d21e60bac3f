/*
 * Abstract source of position-indexed page objects placed into a ViewGroup container. Subclasses
 * must supply c(), f(container, position), a(container, position, object) and g(view, object). The
 * other hooks do nothing or return -1 or null unless overridden. h() reports a data change to the
 * single observer b and to every observer registered in a.
 */
package c.w.a;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class a_2 {
    public DataSetObserver b;
    public final DataSetObservable a = new DataSetObservable();

    // the single observer is told first, then every registered one
    public void h() {
        synchronized (this) {
            if (this.b != null) {
                this.b.onChanged();
            }
        }
        this.a.notifyChanged();
    }

    public abstract void a(final ViewGroup container, final int position, final Object object);

    public void b(final ViewGroup container) {
    }

    public abstract int c();

    public int d(final Object object) {
        return -1;
    }

    public CharSequence e(final int position) {
        return null;
    }

    public abstract Object f(final ViewGroup container, final int position);

    public abstract boolean g(final View view, final Object object);

    public void i(final Parcelable state, final ClassLoader loader) {
    }

    public Parcelable j() {
        return null;
    }

    public void k(final ViewGroup container, final int position, final Object object) {
    }

    public void l(final ViewGroup container) {
    }
}
