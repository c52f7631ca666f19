/*
 * Image button that measures itself so its drawable keeps its proportions when only one side is
 * given. The side set by the parent or layout is taken as is, and the other side is scaled by the
 * ratio of the drawable's minimum sizes. When both sides wrap content and the multiple-screen
 * attribute is on, the drawable's size is scaled by a factor chosen from the smallest screen
 * width. The button also carries a checked flag that is merged into its drawable state, so a state
 * list background can show it.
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
import android.widget.ImageButton;

import com.tordera.brandapp.R;

public class AutoSizeImageButton extends ImageButton {
    private static final String TAG = AutoSizeImageButton.class.getSimpleName();
    /**
     * Read from the first attribute of the AutoSizeImageView styleable and only used when both
     * sides wrap content or there are no layout params.
     */
    private boolean supportMultipleScreens = false;

    public AutoSizeImageButton(Context context) {
        super(context);
        init();
    }

    public AutoSizeImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typed = getContext().obtainStyledAttributes(attrs, R.styleable.AutoSizeImageView);
        // The flag defaults to false when the attribute is not set. recycle releases the
        // TypedArray for reuse, so it must come after the read.
        supportMultipleScreens = typed.getBoolean(0, false);
        typed.recycle();
        init();
    }

    public AutoSizeImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typed = getContext().obtainStyledAttributes(attrs, R.styleable.AutoSizeImageView);
        supportMultipleScreens = typed.getBoolean(0, false);
        typed.recycle();
        init();
    }

    private void init() {
        // FIT_XY stretches the drawable over the whole measured box, so its proportions are kept
        // only through the sizes that onMeasure computes.
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no drawable there is no ratio to keep, so the plain ImageButton measure runs.
        if (getDrawable() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // Branch order: a fixed or match_parent width with a wrap_content height derives the
            // height. A wrap_content width with a fixed or match_parent height derives the width.
            // Both wrap_content, or no params, uses the drawable size. Any other mix uses the
            // default measure.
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
        // When the spec carries no size, the parent's current width is used instead.
        if (maxWidth == 0.0 && getParent() != null) {
            View parent = (View) getParent();
            maxWidth = MeasureSpec.getSize(parent.getWidth());
        }
        // Example: a 300 px width and a drawable with a minimum size of 100 x 50 give a rate of 3,
        // so the button measures 300 x 150. The height is rounded up.
        double rate = maxWidth / getDrawable().getMinimumWidth();
        int rWidth = (int) maxWidth;
        int rHeight = (int) Math.ceil(getDrawable().getMinimumHeight() * rate);
        setMeasuredDimension(rWidth, rHeight);
    }

    private void measureByHeight(int widthMeasureSpec, int heightMeasureSpec) {
        double maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (maxHeight == 0.0 && getParent() != null) {
            View parent = (View) getParent();
            maxHeight = MeasureSpec.getSize(parent.getHeight());
        }
        double rate = maxHeight / getDrawable().getMinimumHeight();
        int rHeight = (int) maxHeight;
        int rWidth = (int) Math.ceil(getDrawable().getMinimumWidth() * rate);
        setMeasuredDimension(rWidth, rHeight);
    }

    private void measureByDrawable(int widthMeasureSpec, int heightMeasureSpec) {
        if (supportMultipleScreens) {
            // Both sides get the same screen factor and are truncated to int, so 33 at factor 1.5
            // becomes 49.
            int rWidth = (int) getSizeBySmallestScreenWidth(getResources(), getDrawable().getMinimumWidth());
            int rHeight = (int) getSizeBySmallestScreenWidth(getResources(), getDrawable().getMinimumHeight());
            setMeasuredDimension(rWidth, rHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Multiplies the size by a factor picked from the smallest screen width in dp. The factor is 1
     * up to 360, 1.5 up to 480, 1.875 up to 600, 2.25 up to 720, and 2.5 above. Example: at 540 dp
     * a size of 48 becomes 90. Below HONEYCOMB_MR2 the size is returned unchanged.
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


    /**
     * Read when the drawable state is created in onCreateDrawableState, which setChecked asks for.
     */
    private boolean mChecked = false;

    public void setChecked(boolean bool) {
        mChecked = bool;
        refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState;
        if (!mChecked) {
            drawableState = super.onCreateDrawableState(extraSpace);
        } else {
            // One extra slot is reserved so that mergeDrawableStates has room to append
            // state_checked to the states from the superclass.
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, new int[] { android.R.attr.state_checked });
        }
        return drawableState;
    }
}
