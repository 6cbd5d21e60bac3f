/*
 * Clips a network image to a circle: onDraw builds a circle path inside the padding, clips the
 * canvas to it, lets the parent class draw, then restores the canvas.
 */
package com.galvabex.laowu.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * Network image (avatar, company logo) drawn inside the largest circle that fits the view.
 */
public class CircleImageView extends MyNetworkImageView {

    /**
     * One path is reused and reset on every draw, so drawing allocates no Path.
     */
    public final Path clipPath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius is half the smaller content side: a 100x60 content box gives radius 30,
        // centred, so 20 px on the left and right fall outside the clip.
        float radius = Math.min(width, height) / 2.0f;
        clipPath.reset();
        clipPath.addCircle(getPaddingLeft() + width / 2.0f, getPaddingTop() + height / 2.0f, radius, Path.Direction.CW);
        // Save and restore confine the clip to the superclass's drawing, so nothing drawn after it
        // is clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
