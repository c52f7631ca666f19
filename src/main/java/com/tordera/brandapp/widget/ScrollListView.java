/*
 * A ListView whose rows all take the list's width and one fixed height read from a dimension
 * resource, and which sizes itself to fit those rows when its layout height is not a fixed
 * positive size and the adapter has data. init runs from every constructor, so the row height is
 * set before any measuring or child layout. onMeasure uses that height for the list height, and
 * the add, update and generate overrides stamp it onto each child's layout params.
 */
package com.tordera.brandapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tordera.brandapp.R;

public class ScrollListView extends ListView {

    private final static String TAG = ScrollListView.class.getSimpleName();

    /**
     * Row height in pixels, used for every child and for the measured list height; set once by
     * init.
     */
    private int mChildHeight;

    public ScrollListView(Context context) {
        super(context);
        init();
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mChildHeight = getResources().getDimensionPixelSize(R.dimen.layout_height_62dp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMS = MeasureSpec.getSize(widthMeasureSpec);
        int heightMS = MeasureSpec.getSize(heightMeasureSpec);

        // A height of zero or below covers MATCH_PARENT and WRAP_CONTENT, so only a fixed positive
        // height skips the fit-to-rows path. The adapter cast requires an InfiniteAdapter to be
        // set before the list is measured.
        int height = getLayoutParams().height;
        InfiniteAdapter adapter = (InfiniteAdapter) getAdapter();
        if ((adapter.getDataCount() > 0) && (height <= 0)) {
            // One row fewer than the data count, plus one divider. With 100 px rows, 5 items and a
            // 2 px divider this gives 4 * 100 + 2 = 402 px, capped at the spec size unless that
            // is unspecified.
            height = mChildHeight * (adapter.getDataCount() - 1);
            height += getResources().getDimensionPixelSize(R.dimen.divider_height_1_5dp);
            // Under EXACTLY or AT_MOST the smaller of the computed and spec heights is taken, so a
            // shorter computed height wins even in EXACTLY mode.
            if (height < heightMS || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                setMeasuredDimension(widthMS, height);
            } else {
                setMeasuredDimension(widthMS, heightMS);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        // Rewrites the caller's params in place to the list's current width and the fixed row
        // height; getWidth() is 0 until the list has been laid out.
        params.width = getWidth();
        params.height = mChildHeight;
        super.updateViewLayout(view, params);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        params.width = getWidth();
        params.height = mChildHeight;
        return super.addViewInLayout(child, index, params);
    }

    @Override
    protected boolean addViewInLayout(
            View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        params.width = getWidth();
        params.height = mChildHeight;
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Every generate override ignores the source params or attributes and returns MATCH_PARENT
        // by the fixed row height.
        return new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, mChildHeight);
    }

    @Override
    public AbsListView.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, mChildHeight);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, mChildHeight);
    }
}
