package com.tordera.brandapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for a SectionListAdapter. The adapter's transparent section view is drawn pinned over
 * the top of the list and shows the header of the first visible rows while scrolling.
 */
public class SectionListView extends ListView implements AbsListView.OnScrollListener {

	public SectionListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public SectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof SectionListAdapter) {
			((SectionListAdapter) adapter).makeSectionInvisibleIfFirstInList(firstVisibleItem);
			invalidate();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof SectionListAdapter && !adapter.isEmpty()) {
			View section = ((SectionListAdapter) adapter).getTransparentSectionView();
			if (section.getVisibility() == VISIBLE) {
				// The section view is not attached to a window, so it is measured and laid out
				// here before each draw.
				int width = getWidth() - getPaddingLeft() - getPaddingRight();
				section.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				section.layout(0, 0, width, section.getMeasuredHeight());
				int count = canvas.save();
				canvas.translate(getPaddingLeft(), getPaddingTop());
				section.draw(canvas);
				canvas.restoreToCount(count);
			}
		}
	}
}
