/*
 * Shows a list of strings as clickable TextViews that wrap into rows, each placed by left and top
 * margins inside a RelativeLayout. addTexts lays out at once when the layout width is a fixed
 * size; otherwise it waits for the first global layout and takes the parent's width minus the
 * start and end margins. layoutTexts builds, measures and places each TextView, groups the views
 * by row and, when justified, spreads each row's leftover width as padding. A click reports the
 * item's index to the listener.
 */
package com.galvabex.laowu.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvabex.laowu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipleTextViewGroup extends RelativeLayout {
    public int textColor;
    public float textSize;
    public int horizontalSpacing;
    public int verticalSpacing;
    public int textMinWidth;
    public int textBackground;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;
    public boolean boldText;
    public boolean justified;
    public int maxItemsPerLine;

    public int maxWidth;
    public int marginStart;
    public int marginEnd;

    public Context context;
    public OnItemClickListener itemClickListener;

    public MultipleTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultipleTextViewGroup);
        this.textColor = typedArray.getColor(5,0xff00ff00);
        this.textSize = typedArray.getDimension(11,24.0f);
        float mScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Converts pixels to scaled units, rounded, because TextView.setTextSize(float) reads its
        // value as sp; 24px at scaledDensity 2 gives 12.5, which truncates to 12.
        this.textSize = (int) (textSize / mScale + 0.5f);
        this.horizontalSpacing = typedArray.getDimensionPixelSize(12, 0);
        this.verticalSpacing = typedArray.getDimensionPixelSize(6, 0);
        this.textMinWidth = typedArray.getDimensionPixelSize(1, 0);
        //background must be drawable !
        this.textBackground = typedArray.getResourceId(3, -1);
        this.paddingLeft = typedArray.getDimensionPixelSize(9, 0);
        this.paddingRight = typedArray.getDimensionPixelSize(8, 0);
        this.paddingTop = typedArray.getDimensionPixelSize(10, 0);
        this.paddingBottom = typedArray.getDimensionPixelSize(7, 0);
        this.boldText = typedArray.getBoolean(4, false);
        this.justified = typedArray.getBoolean(2,false);
        // With the default of 1000, normally only the width forces a wrap.
        this.maxItemsPerLine = typedArray.getInteger(0, 1000);
        typedArray.recycle();

        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.id, android.R.attr.background,
                android.R.attr.layout_width, android.R.attr.layout_height, android.R.attr.layout_marginStart, android.R.attr.layout_marginEnd});
        // getLayoutDimension returns a negative value for match_parent or wrap_content, and -1
        // when the attribute is absent; any negative value means the width is not yet known, so
        // addTexts defers.
        maxWidth = array.getLayoutDimension(2, -1);
        marginStart = array.getDimensionPixelSize(4, 0);
        marginEnd = array.getDimensionPixelSize(5, 0);
        array.recycle();
    }

    /**
     * textColors must be non-null when texts is non-empty, and so must backgrounds when a default
     * background is set. Shorter lists fall back to the default color or background for the
     * remaining indices.
     */
    public void addTexts(final List<String> texts, final List<Integer> textColors, final List<Integer> backgrounds) {
        if(maxWidth>=0){
            layoutTexts(texts,textColors,backgrounds);
        }else{
            // Width is not fixed: wait for the parent's layout to know the available width
            ViewTreeObserver vto = getViewTreeObserver();
            if(vto.isAlive()){
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener is removed first so that it runs once; afterwards maxWidth
                        // is usually non-negative, so later addTexts calls lay out immediately.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // The cast assumes the parent is a ViewGroup.
                        maxWidth = ((ViewGroup)getParent()).getWidth();
                        maxWidth = maxWidth - marginStart -marginEnd;
                        layoutTexts(texts,textColors,backgrounds);
                    }
                });
            }
        }
    }

    public void layoutTexts(List<String> texts,List<Integer> textColors, List<Integer> backgrounds ){
        // Clearing first makes each call replace the previous content; null or empty texts just
        // leave the group empty.
        this.removeAllViews();
        if ((texts == null) || (0 == texts.size())){
            return;
        }

        // Keys run contiguously from 0 to lineIndex, and each list holds that row's views in
        // order.
        Map<Integer,List<TextView>> lines = new HashMap<Integer,List<TextView>>();
        List<TextView> line = new ArrayList<TextView>();
        lines.put(0,line);
        int lineIndex = 0;

        int lineX = 0;
        int lineY = 0;

        for (int i = 0; i < texts.size(); i++) {
            final TextView textView = new TextView(context);
            textView.setText(texts.get(i));
            textView.setTextSize(this.textSize);
            textView.setMinWidth(this.textMinWidth);
            if (textBackground != -1) {
                if(backgrounds.size()>i){
                    textView.setBackgroundResource(backgrounds.get(i));
                }else{
                    textView.setBackgroundResource(textBackground);
                }
            }

            if(textColors.size()>i){
                textView.setTextColor(textColors.get(i));
            }else{
                textView.setTextColor(textColor);
            }

            if (boldText) {
                textView.getPaint().setFakeBoldText(true);
            }

            textView.setGravity(Gravity.CENTER);
            textView.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
            // The tag carries the index into texts, which the click handler passes to the
            // listener.
            textView.setTag(i);
            textView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v,(Integer) v.getTag());
                    }
                }
            });

            // Each text is measured at its natural single-line size.
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            textView.measure(widthMeasureSpec, heightMeasureSpec);

            int measurewidth = textView.getMeasuredWidth();
            int measureheight = textView.getMeasuredHeight();

            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // Start a new line when the text does not fit or the line is full
            if (!lines.get(lineIndex).isEmpty() && (((lineX + measurewidth) > maxWidth) ||
                    (lines.get(lineIndex).size() >= maxItemsPerLine))) {
                // The non-empty check keeps a text wider than maxWidth alone on a row instead of
                // breaking before it. For example, with maxWidth 300, spacing 10 and widths 120,
                // 120, 120, the items start at x 0 and x 130, and the third (260 + 120 > 300)
                // moves to x 0 on the next row. Each row advances by the height of the item that
                // starts it.
                lineX = 0;
                lineY += measureheight + verticalSpacing;
                lineIndex++;
                lines.put(lineIndex,new ArrayList<TextView>());
            }

            lp.leftMargin = lineX;
            lp.topMargin = lineY;
            // lineX includes the trailing spacing, so the fit check tests where the next item
            // would start plus its width.
            lineX += measurewidth + horizontalSpacing;
            textView.setLayoutParams(lp);

            lines.get(lineIndex).add(textView);
        }

        for(int j=0;j<=lineIndex;j++){
            int avgPadding = 0;
            if(justified){
                int len = lines.get(j).size();
                TextView lastTv = lines.get(j).get(len-1);
                LayoutParams lp = (LayoutParams)lastTv.getLayoutParams();
                // margin is the right edge of the row's last item, and space is what remains up to
                // maxWidth. For example, with maxWidth 300, spacing 10 and two items of width 100:
                // the edge is 210, space is 90, and avgPadding is 90/4 = 22.
                int margin = lp.leftMargin + lastTv.getMeasuredWidth();
                int space = maxWidth - margin;
                avgPadding = space/(len*2); //一行index从0到count-1，设置count-1个View的margin
                //最后一个TextView也使用新计算出的Padding
            }

            int accOffsetX = 0;
            for(int k=0;k<lines.get(j).size();k++){
                TextView child = lines.get(j).get(k);
                if(justified){
                    LayoutParams lp = (LayoutParams)child.getLayoutParams();
                    lp.leftMargin = lp.leftMargin + accOffsetX;
                    // The offset is the total widening of items 0 through k (2·avgPadding each).
                    // In the example, the second item moves from 110 to 154 and ends at 298;
                    // integer division leaves 2px unused.
                    accOffsetX = (k+1)*2*avgPadding;
                }
                // Without justification avgPadding is 0, so the padding is unchanged. Views are
                // added in text order, so child index equals text index.
                child.setPadding(child.getPaddingLeft()+avgPadding,child.getPaddingTop(),
                        child.getPaddingRight()+avgPadding,child.getPaddingBottom());
                addView(child);
            } //endfor


        } //endfor
    }

    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public OnItemClickListener getOnMultipleTVItemClickListener() {
        return itemClickListener;
    }

    /**
     * The listener is read at click time, so it can be set before or after layout.
     */
    public void setOnMultipleTVItemClickListener(OnItemClickListener onMultipleTVItemClickListener) {
        this.itemClickListener = onMultipleTVItemClickListener;
    }

    /**
     * position is the index of the clicked string in the list passed to addTexts.
     */
    public interface OnItemClickListener {
        void onItemClick(View v,int position);
    }

    /**
     * These setters only change fields; existing views keep their look until the next layoutTexts
     * call.
     */
    public void setTextBackground(int resID) {
        this.textBackground = resID;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextMinWidth(int textMinWidth) {
        this.textMinWidth = textMinWidth;
    }

    /**
     * The value is stored as given and used directly as sp, with none of the constructor's pixel
     * conversion.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }


}
