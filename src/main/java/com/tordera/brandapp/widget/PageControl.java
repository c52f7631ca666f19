/*
 * Draws a centred row of page dots. setPageCount triggers a new layout because the width depends
 * on the count, while setCurrentPage only redraws. onMeasure sizes the view from the count and
 * spacing, and onDraw places the dots from the measured width.
 */
package com.tordera.brandapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator: one dot per page in a centred row, the current page's dot drawn darker.
 */
public class PageControl extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mSpacing;
	private int mPageCount;
	private int mCurrentPage;

	public PageControl(Context context) {
		this(context, null);
	}

	public PageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// At density 2 the radius is 6 px and the spacing is 24 px.
		mRadius = 3 * density;
		mSpacing = 12 * density;
	}

	public void setPageCount(int pageCount) {
		mPageCount = pageCount;
		requestLayout();
		invalidate();
	}

	public int getPageCount() {
		return mPageCount;
	}

	public void setCurrentPage(int currentPage) {
		mCurrentPage = currentPage;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Five pages at density 2 ask for 120 px plus padding, and resolveSize keeps within the
		// parent's limits.
		int width = (int) (mPageCount * mSpacing) + getPaddingLeft() + getPaddingRight();
		int height = (int) mSpacing + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// x is the first dot's centre. For a width of 120, five pages and a spacing of 24, (120 -
		// 96) / 2 = 12, so the dots sit at 12, 36, 60, 84 and 108.
		float x = (getWidth() - (mPageCount - 1) * mSpacing) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < mPageCount; i++) {
			// A current page outside 0 to count - 1 leaves every dot light.
			mPaint.setColor(i == mCurrentPage ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(x + i * mSpacing, y, mRadius, mPaint);
		}
	}
}
