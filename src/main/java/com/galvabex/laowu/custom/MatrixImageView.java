/*
 * Zoom-and-pan image view drawn through an image matrix. fitImage recomputes fitMatrix whenever
 * the bitmap or the view size changes and resets currentMatrix to it. zoomBy and moveBy post
 * changes onto currentMatrix, and keepInside then centres it or pins it to the edges. getScale
 * reports the zoom as currentMatrix's x scale over fitMatrix's. onTouchEvent feeds both gesture
 * detectors, springs back through restoreFit when released below the fitted size, and decides
 * whether the parent may intercept. The nested listener classes hold the view and call back into
 * these methods.
 */
package com.galvabex.laowu.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import app.dialog.ImageAnimationListener;

/**
 * Photo that can be zoomed with two fingers or a double tap and moved when zoomed. It starts
 * fitted to the view; let go below the fitted size, it springs back. A single tap goes to the
 * OnTapListener, each zoom step to the OnScaleListener with the scale relative to the fitted size.
 */
@SuppressLint("ClickableViewAccessibility")
public class MatrixImageView extends AppCompatImageView {

    /**
     * The zoom bounds are relative to the fitted size, so 0.5 is half the fitted size. A zoom
     * below 1 lasts only until the finger lifts.
     */
    public static final float MIN_SCALE = 0.5f;
    public static final float MAX_SCALE = 4.0f;
    public static final float DOUBLE_TAP_SCALE = 2.0f;

    /** The matrix the image is drawn with; an animation's end applies it (ImageAnimationListener). */
    public Matrix currentMatrix = new Matrix();
    /** The matrix that fits the whole image in the view. */
    public final Matrix fitMatrix = new Matrix();
    /**
     * Scratch array for Matrix.getValues; getScale fills it twice on each call.
     */
    public final float[] values = new float[9];

    public OnTapListener tapListener;
    public OnScaleListener scaleListener;
    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Matrix scale type is required for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
    }

    public void setOnSingleTapListener(OnTapListener listener) {
        tapListener = listener;
    }

    public void setOnMovingListener(OnScaleListener listener) {
        scaleListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Fitting needs both a drawable and a laid-out size, so fitImage runs on each of these
        // changes, and the later one does the actual fit.
        fitImage();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** Centres the whole image in the view at the largest scale that shows all of it. */
    public void fitImage() {
        Drawable drawable = getDrawable();
        // Returns before layout or without a drawable. A drawable with no intrinsic size (for
        // example a ColorDrawable reports -1) would give an empty or inverted source rect.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER scales uniformly by the smaller ratio and centres the result: a 2000x1000 image
        // in a 1000x1000 view gets scale 0.5, becoming 1000x500 with its top at 250.
        fitMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        currentMatrix.set(fitMatrix);
        setImageMatrix(currentMatrix);
    }

    /** The current zoom relative to the fitted size (1 = fitted). */
    public float getScale() {
        fitMatrix.getValues(values);
        // Only the x scale is read, because every change here is a uniform scale or a translation.
        // The zero check guards the division.
        float fit = values[Matrix.MSCALE_X];
        currentMatrix.getValues(values);
        return fit == 0 ? 1.0f : values[Matrix.MSCALE_X] / fit;
    }

    /** Zooms by factor about (px, py), kept between MIN_SCALE and MAX_SCALE. */
    public void zoomBy(float factor, float px, float py) {
        float scale = getScale();
        // Example: at scale 3.0, a factor of 1.5 is clamped to a target of 4.0, so the matrix is
        // scaled by 4/3 about (px, py).
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        currentMatrix.postScale(target / scale, target / scale, px, py);
        keepInside();
        setImageMatrix(currentMatrix);
        if (scaleListener != null) {
            scaleListener.onScale(this, getScale());
        }
    }

    /** Moves the image by (dx, dy) but never so far that an edge comes away from the view's edge. */
    public boolean moveBy(float dx, float dy) {
        // The rect is compared before and after keepInside. If the clamp undoes the whole move,
        // because the image is already at an edge, moveBy returns false; onScroll relies on this.
        RectF before = imageRect();
        currentMatrix.postTranslate(dx, dy);
        keepInside();
        setImageMatrix(currentMatrix);
        return !before.equals(imageRect());
    }

    public RectF imageRect() {
        Drawable drawable = getDrawable();
        // With no drawable the rect is empty, so keepInside treats it as a zero-size image.
        RectF rect = new RectF(0, 0, drawable == null ? 0 : drawable.getIntrinsicWidth(),
                drawable == null ? 0 : drawable.getIntrinsicHeight());
        currentMatrix.mapRect(rect);
        return rect;
    }

    /** A side smaller than the view is centred; a larger side covers the view. */
    public void keepInside() {
        RectF rect = imageRect();
        float dx = 0;
        float dy = 0;
        // Example with a 1000 px wide view: a 600 px wide image at left 100 gets dx = 200 - 100 =
        // 100, which centres it. A 1500 px wide image at left 50 gets dx = -50, which pins its
        // left edge.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        currentMatrix.postTranslate(dx, dy);
    }

    /**
     * Springs back to the fitted size: the view is scaled up from the centre (where a small
     * image sits) to the fitted size, then the fitted matrix is applied as the animation ends.
     */
    public void restoreFit() {
        // Example: released at scale 0.5 gives grow = 2, so the view animates from 1x to 2x about
        // its centre.
        float grow = 1.0f / getScale();
        // currentMatrix is set before the animation starts, so getScale already reads 1 and an
        // ended animation applies this fitted state.
        currentMatrix.set(fitMatrix);
        ScaleAnimation animation = new ScaleAnimation(1.0f, grow, 1.0f, grow,
                getWidth() / 2.0f, getHeight() / 2.0f);
        animation.setDuration(200);
        animation.setAnimationListener(new ImageAnimationListener(new MatrixImageHost(this)));
        startAnimation(animation);
        if (scaleListener != null) {
            // Listeners hear the fitted scale at once, not when the animation ends.
            scaleListener.onScale(this, 1.0f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first. While a pinch is in progress the gesture
        // detector is skipped, so two fingers are not also read as a scroll or a tap.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < 1.0f) {
            restoreFit();
        }
        // A zoomed image keeps the touches (a pager must not take them) until it is moved to an
        // edge (see GestureListener.onScroll).
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Decided afresh on each down: a zoomed image keeps the gesture, while at the fitted
            // size or below the parent may take it, for example to page.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1.0f);
        }
        return true;
    }

    /** Taps go to the OnTapListener; a double tap toggles the zoom; a drag moves a zoomed image. */
    public static class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public final MatrixImageView view;

        public GestureListener(MatrixImageView view) {
            this.view = view;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down is what makes GestureDetector go on to report scrolls and
            // taps.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Confirmed single taps arrive only after the double-tap timeout, so a double tap
            // never also counts as a single tap.
            if (view.tapListener != null) {
                view.tapListener.onTap(view);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float scale = view.getScale();
            // Example: at 3x the factor 1/3 returns to the fitted size. At 1x the factor 2 doubles
            // the zoom about the tap point. At 0.8, while springing back, the factor 2.5 also
            // lands on 2x.
            if (scale > 1.0f) {
                view.zoomBy(1.0f / scale, e.getX(), e.getY());
            } else {
                view.zoomBy(DOUBLE_TAP_SCALE / scale, e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (view.getScale() <= 1.0f) {
                // At the fitted size or below, scrolling does not pan, and the gesture goes
                // unhandled.
                return false;
            }
            // GestureDetector's distances are the old position minus the new one, so they are
            // negated to follow the finger.
            boolean moved = view.moveBy(-distanceX, -distanceY);
            // At an edge the parent (a pager) may take the drag over.
            if (!moved && view.getParent() != null) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return moved;
        }
    }

    /** Two-finger zoom about the fingers' focus. */
    public static class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public final MatrixImageView view;

        public ScaleListener(MatrixImageView view) {
            this.view = view;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            view.zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }
    }

    /** Holds the view whose currentMatrix an ended animation applies (ImageAnimationListener). */
    public static class MatrixImageHost {
        /**
         * Kept for ImageAnimationListener, which applies this view's currentMatrix when the
         * animation ends.
         */
        public final MatrixImageView imageView;

        public MatrixImageHost(MatrixImageView imageView) {
            this.imageView = imageView;
        }
    }

    public interface OnTapListener {
        void onTap(MatrixImageView view);
    }

    public interface OnScaleListener {
        void onScale(MatrixImageView view, float scale);
    }
}
