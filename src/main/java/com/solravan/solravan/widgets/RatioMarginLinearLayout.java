/*
 * LinearLayout whose size and margins come from the screen size in pixels, not from fixed
 * dimensions. Attributes read once at construction divide the screen width and height by a ratio
 * to get a base unit. That unit is then scaled for the margins and for a fixed width and height.
 * onMeasure writes the positive margins into the layout params and forces an exact size on each
 * axis whose scale is at least 1.
 */
package com.solravan.solravan.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.solravan.solravan.R;

public class RatioMarginLinearLayout extends LinearLayout {
    private int fixedWidth;
    private int fixedHeight;
    /**
     * Placeholders that readAttributes always replaces: 1 for scales and ratios and 0 for margins
     * when an attribute is absent.
     */
    private float widthScale = -1;
    private float heightScale = -1;

    private float marginLeft = -1;
    private float marginTop = -1;
    private float marginRight = -1;
    private float marginBottom = -1;


    /**
     * Screen pixels divided by the matching ratio; margins and fixed sizes are multiples of these.
     */
    private float baseWidth;
    private float baseHeight;
    private float widthRatio;
    private float heightRatio;

    public RatioMarginLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public RatioMarginLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Read only at construction, so a later change in display size does not update these
        // values.
        float deviceWidth = metrics.widthPixels;
        float deviceHeight = metrics.heightPixels;

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        widthScale = ta.getFloat(R.styleable.RatioLayout_widthScale, 1);
        heightScale = ta.getFloat(R.styleable.RatioLayout_heightScale, 1);
        widthRatio = ta.getFloat(R.styleable.RatioLayout_widthRatio, 1);
        heightRatio = ta.getFloat(R.styleable.RatioLayout_heightRatio, 1);
        marginLeft = ta.getFloat(R.styleable.RatioLayout_marginLeft, 0);
        marginTop = ta.getFloat(R.styleable.RatioLayout_marginTop, 0);
        marginRight = ta.getFloat(R.styleable.RatioLayout_marginRight, 0);
        marginBottom = ta.getFloat(R.styleable.RatioLayout_marginBottom, 0);
        ta.recycle();

        // Example on a 1080 by 1920 screen with widthRatio 2: baseWidth is 540, so marginLeft 0.1
        // becomes 54 px and widthScale 1.5 gives fixedWidth 810.
        baseWidth = deviceWidth / widthRatio;
        baseHeight = deviceHeight/ heightRatio;

        marginLeft = baseWidth * marginLeft;
        marginRight = baseWidth * marginRight;
        marginTop = baseHeight * marginTop;
        marginBottom = baseHeight * marginBottom;

        fixedWidth = (int)(baseWidth * widthScale);
        fixedHeight = (int)(baseHeight * heightScale);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cast requires a parent that supplies MarginLayoutParams.
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        if (params != null) {
            // Only positive values override; a zero margin leaves whatever margin the params
            // already hold.
            if(marginLeft > 0) {
                params.leftMargin = (int) marginLeft;
            }

            if(marginTop > 0) {
                params.topMargin = (int) marginTop;
            }

            if(marginRight > 0) {
                params.rightMargin = (int) marginRight;
            }

            if(marginBottom > 0) {
                params.bottomMargin = (int) marginBottom;
            }

            setLayoutParams(params);
        }

        // A scale below 1 leaves the parent's spec as it is; with the default scale of 1 the width
        // is forced to baseWidth exactly, the full screen width when widthRatio is also 1.
        if (widthScale >= 1) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY);
        }
        // Height follows the same rule using fixedHeight.
        if (heightScale >= 1) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
