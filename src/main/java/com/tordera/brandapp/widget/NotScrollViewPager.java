package com.tordera.brandapp.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager the user cannot swipe; it only moves by setCurrentItem. Its pages still get their
 * own touches.
 */
public class NotScrollViewPager extends ViewPager {

	public NotScrollViewPager(Context context) {
		super(context);
	}

	public NotScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
