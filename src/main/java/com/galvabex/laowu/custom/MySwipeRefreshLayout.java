/*
 * Lets a refresh layout swap its content for a loading, empty or failure screen. Each state view
 * is inflated once, kept in its field, and added to this layout's parent at this layout's own
 * index, so it is drawn beneath it. removeStateViews detaches all of them first, so only one state
 * view is shown at a time. Empty and fail keep this layout visible but clear its background and
 * fade its scrolling children. Loading makes it invisible, and showContent undoes both. Every show
 * method needs this layout to already have a ViewGroup parent.
 */
package com.galvabex.laowu.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvabex.laowu.R;

@SuppressLint("ClickableViewAccessibility")
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public View loadingView;
    public View failView;
    public String emptyStr;
    public View emptyView;
    public boolean isIntercept = false;
    /**
     * Captured at construction so showContent can restore it after hideChildren clears it.
     */
    public Drawable defaultBackground;

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        setColorSchemeResources(R.color.main);
        defaultBackground = getBackground();
    }

    public String getEmptyStr() {
        return emptyStr;
    }

    public void setEmptyStr(String emptyStr) {
        this.emptyStr = emptyStr;
    }

    /**
     * Detaches any cached state views but keeps them, so the next show call reuses them instead of
     * inflating again.
     */
    public void removeStateViews() {
        if (loadingView != null && loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        if (failView != null && failView.getParent() != null) {
            ((ViewGroup) failView.getParent()).removeView(failView);
        }
        if (emptyView != null && emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
    }

    /**
     * Only RecyclerView and ScrollView children are faded, and they stay laid out. Clearing the
     * background lets the state view underneath show through.
     */
    public final void hideChildren() {
        setVisibility(View.VISIBLE);
        setBackgroundResource(0);
        int childCount = getChildCount();
        for (int i=0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView || child instanceof ScrollView) {
                child.setAlpha(0);
            }
        }
    }

    @SuppressLint("InflateParams")
    public void showEmptyView() {
        removeStateViews();
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty, null, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(layoutParams);
        }
        ((TextView)emptyView.findViewById(R.id.list_empty)).setText(emptyStr);
        if (emptyView.getParent() == null) {
            ViewGroup parent = (ViewGroup) getParent();
            // Inserting at this layout's index pushes it up by one, so the state view comes first
            // in drawing order and appears behind it.
            int index = parent.indexOfChild(this);
            parent.addView(emptyView, index);
        }
        hideChildren();
    }

    @SuppressLint("InflateParams")
    public void showFailView() {
        removeStateViews();
        if (failView == null) {
            failView = LayoutInflater.from(getContext()).inflate(R.layout.fail, null, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            failView.setLayoutParams(layoutParams);
        }
        if (failView.getParent() == null) {
            ViewGroup parent = (ViewGroup) getParent();
            int index = parent.indexOfChild(this);
            parent.addView(failView, index);
        }
        hideChildren();
    }

    @SuppressLint("InflateParams")
    public void showLoadingView() {
        removeStateViews();
        if (loadingView == null) {
            loadingView = LayoutInflater.from(getContext()).inflate(R.layout.loading, null, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loadingView.setLayoutParams(layoutParams);
        }
        // The image's background must be an AnimationDrawable, or the cast fails.
        final ImageView loadingImage = (ImageView) loadingView.findViewById(R.id.loading);
        final AnimationDrawable animation = (AnimationDrawable) loadingImage.getBackground();
        // start is posted through the image view, so it runs after the view has been added to the
        // parent below rather than during this call.
        loadingImage.post(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        });
        if (loadingView.getParent() == null) {
            ViewGroup parent = (ViewGroup) getParent();
            int index = parent.indexOfChild(this);
            parent.addView(loadingView, index);
        }
        // The layout is hidden outright here, while empty and fail only fade its children.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses both hiding paths: it makes the layout visible again and puts the alpha back to 1.
     */
    public void showContent() {
        removeStateViews();
        setVisibility(View.VISIBLE);
        setBackground(defaultBackground);
        int childCount = getChildCount();
        for (int i=0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView || child instanceof ScrollView) {
                child.setAlpha(1);
            }
        }
    }

    /**
     * Does nothing until showEmptyView has inflated the view, and unlike setEmptyStr it does not
     * change emptyStr.
     */
    public void setEmptyViewText(String msg) {
        if (emptyView != null) {
            ((TextView) emptyView.findViewById(R.id.list_empty)).setText(msg);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While isIntercept is set, every touch is taken from the children here and then consumed
        // by onTouchEvent, so no pull-to-refresh starts.
        return isIntercept || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Nested scrolling is refused while refreshing.
        return !isRefreshing() && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isIntercept || super.onTouchEvent(ev);
    }

    public void setIsIntercept(boolean intercepted) {
        isIntercept = intercepted;
    }

}
