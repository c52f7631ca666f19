/*
 * A ListView sized to one row that does not scroll. onMeasure measures the adapter's first item
 * and uses its height both for the list and for mChildHeight. The add, update and layout-parameter
 * overrides then force every child to the list's width and that height. Touch events reach
 * ListView only for down and up, so taps still select rows while drags do nothing.
 */
package com.tordera.brandapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

public class NoScrollListView extends ListView {
	private static final String TAG = NoScrollListView.class.getSimpleName();
	/**
	 * Set in onMeasure and read by every layout-parameter override; zero until the first measure.
	 */
	private int mChildHeight;

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeView();
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView();
	}

	public NoScrollListView(Context context) {
		super(context);
		initializeView();
	}
	
	private void initializeView() {
		// With no divider, rows sit exactly mChildHeight apart.
		this.setDividerHeight(0);
		this.setScrollContainer(false);
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
	}

	// Only taps reach the list; move events are swallowed so it never scrolls
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = false;
		// Cancel and any other action also return false without reaching ListView.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				ret = super.onTouchEvent(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				break;
		}
		
		return ret;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMS = MeasureSpec.getSize(widthMeasureSpec);
		int heightMS = MeasureSpec.getSize(heightMeasureSpec);
		int height = getLayoutParams().height;
		// A positive fixed layout height, or an empty or missing adapter, falls back to ListView's
		// own measuring.
		if (getAdapter() != null && getAdapter().getCount() > 0 && height <= 0) {
			// Builds a fresh view for item 0 on every measure; a 120px-tall first item makes the
			// list 120px tall whatever the count.
			View child = getAdapter().getView(0, null, this);
			child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			child.measure(widthMS, heightMS);
			height = child.getMeasuredHeight();
			
			mChildHeight = height;

			setMeasuredDimension(widthMS, height);
		} else {
			// A row is as tall as the list, as in the branch above.
			mChildHeight = heightMS;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
		// The params are changed in place to the list width and the shared row height before
		// ListView uses them.
		params.width = getWidth();
		params.height = mChildHeight;

		super.updateViewLayout(view, params);
	}

	@Override
	protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
		// Forces size the same way as updateViewLayout, again on the caller's params object.
		params.width = getWidth();
		params.height = mChildHeight;

		return super.addViewInLayout(child, index, params);
	}

	@Override
	protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
		params.width = getWidth();
		params.height = mChildHeight;

		return super.addViewInLayout(child, index, params, preventRequestLayout);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// The passed params are ignored; every row gets full width and mChildHeight.
		return new ListView.LayoutParams(ListView.LayoutParams.FILL_PARENT, mChildHeight);
	}

	@Override
	public AbsListView.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new ListView.LayoutParams(ListView.LayoutParams.FILL_PARENT, mChildHeight);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ListView.LayoutParams(ListView.LayoutParams.FILL_PARENT, mChildHeight);
	}
}
