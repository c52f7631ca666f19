/*
 * Image view that measures itself so its drawable keeps its proportions when the layout fixes only
 * one side. The missing side is derived from the ratio of the drawable's minimum width and height.
 * When both sides wrap content and the multiple-screen attribute is on, the drawable's own size is
 * multiplied by a factor chosen from the configuration's smallest screen width.
 */
package com.tordera.brandapp.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tordera.brandapp.R;

public class AutoSizeImageView extends ImageView {
    private static final String TAG = AutoSizeImageView.class.getSimpleName();
    /**
     * Set from the first attribute of the AutoSizeImageView styleable. When false, the
     * wrap_content-on-both-sides case falls back to the default ImageView measure.
     */
    private boolean supportMultipleScreens = false;

    public AutoSizeImageView(Context context) {
        super(context);
        init();
    }

    public AutoSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typed = getContext().obtainStyledAttributes(attrs, R.styleable.AutoSizeImageView);
        // The flag defaults to false when the attribute is absent. The array is recycled only
        // after the value is read.
        supportMultipleScreens = typed.getBoolean(0, false);
        typed.recycle();
        init();
    }

    public AutoSizeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typed = getContext().obtainStyledAttributes(attrs, R.styleable.AutoSizeImageView);
        supportMultipleScreens = typed.getBoolean(0, false);
        typed.recycle();
        init();
    }

    private void init() {
        // FIT_XY stretches the image to the measured bounds, so the proportions rest on the sizes
        // onMeasure sets.
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // Chooses which side drives the size. A fixed or match_parent width with a
            // wrap_content height derives the height, and the mirror case derives the width. Both
            // sides wrapping, or missing params, use the drawable's size. Other combinations get
            // the default measure.
            if ((params.width == ViewGroup.LayoutParams.MATCH_PARENT || params.width > 0) && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                measureByWidth(widthMeasureSpec, heightMeasureSpec);
            } else if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT && (params.height == ViewGroup.LayoutParams.MATCH_PARENT || params.height > 0)) {
                measureByHeight(widthMeasureSpec, heightMeasureSpec);
            } else if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                measureByDrawable(widthMeasureSpec, heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            measureByDrawable(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void measureByWidth(int widthMeasureSpec, int heightMeasureSpec) {
        double maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // A zero size in the spec falls back to the parent's current width, when there is a
        // parent.
        if (maxWidth == 0.0 && getParent() != null) {
            View parent = (View) getParent();
            maxWidth = MeasureSpec.getSize(parent.getWidth());
        }
        double rate = maxWidth / getDrawable().getMinimumWidth();
        int rWidth = (int) maxWidth;
        // Example: a 200 px width and a drawable with a minimum size of 80 x 30 give a rate of
        // 2.5, so the height is ceil(75) = 75.
        int rHeight = (int) Math.ceil(getDrawable().getMinimumHeight() * rate);
        setMeasuredDimension(rWidth, rHeight);
    }

    private void measureByHeight(int widthMeasureSpec, int heightMeasureSpec) {
        double maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (maxHeight == 0.0 && getParent() != null) {
            View parent = (View) getParent();
            maxHeight = MeasureSpec.getSize(parent.getHeight());
        }
        // Example: a 120 px height and a drawable with a minimum size of 40 x 60 give a rate of 2,
        // so the width is 80.
        double rate = maxHeight / getDrawable().getMinimumHeight();
        int rHeight = (int) maxHeight;
        int rWidth = (int) Math.ceil(getDrawable().getMinimumWidth() * rate);
        setMeasuredDimension(rWidth, rHeight);
    }

    private void measureByDrawable(int widthMeasureSpec, int heightMeasureSpec) {
        if (supportMultipleScreens) {
            // The scaled sizes are truncated when cast, so 33 at factor 1.5 gives 49.
            int rWidth = (int) getSizeBySmallestScreenWidth(getResources(), getDrawable().getMinimumWidth());
            int rHeight = (int) getSizeBySmallestScreenWidth(getResources(), getDrawable().getMinimumHeight());
            setMeasuredDimension(rWidth, rHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Picks a multiplier from the smallest screen width in dp: 1 up to 360, 1.5 up to 480, 1.875
     * up to 600, 2.25 up to 720, and 2.5 above. For example, 700 dp and a size of 20 give 45.
     * Below HONEYCOMB_MR2 the input is returned as is.
     */
    public static double getSizeBySmallestScreenWidth(Resources resources, int drawableSizeDp) {
        double drawableSize = drawableSizeDp;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Configuration configuration = resources.getConfiguration();
            int width = configuration.smallestScreenWidthDp;

            if (width <= 360) {
                drawableSize = drawableSizeDp;
            } else if (width <= 480) {
                drawableSize = 1.5 * drawableSizeDp;
            } else if (width <= 600) {
                drawableSize = 1.875 * drawableSizeDp;
            } else if (width <= 720) {
                drawableSize = 2.25 * drawableSizeDp;
            } else {
                drawableSize = 2.5 * drawableSizeDp;
            }
        }
        return drawableSize;
    }
}
