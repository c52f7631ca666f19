package com.tordera.brandapp.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Horizontal adapter view holding at most three full-width children: the item before the
 * selection, the selection and the one after. All three are shifted sideways by offset.
 */
public class GalleryView extends AdapterView<BaseAdapter> {
	private static final String TAG = GalleryView.class.getSimpleName();
	private int offset;
	private BaseAdapter mAdapter;
	private DataSetObserver mDataSetObserver = new  DataSetObserver(){
		@Override
		public void onChanged(){
			super.onChanged();
		}
		
		@Override
		public void onInvalidated() {
			super.onInvalidated();
		}
	};
	private int mFirstPosition = -1;
	private Queue<View> mRemovedViewQueue = new LinkedList<View>();
	private int mSelectPosition = 0;

	public GalleryView(Context context) {
		super(context);
	}
	
	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(changed)
			resetGallery();
	
		// This is the first layout, with no window built yet. A selection of 0 or less builds the
		// window from position 0.
		if(mFirstPosition == -1 && mSelectPosition <= 0){
			reLayout(0);
		}else if(!changed && mAdapter != null && getChildCount() == 3 && mSelectPosition > 0
				&& mSelectPosition + 1 < mAdapter.getCount()
				&& (mSelectPosition >= mFirstPosition && mSelectPosition <= (mFirstPosition + 2))){
			// A full window [mFirstPosition, +1, +2] whose middle is at most one away from the
			// selection, which has both neighbours. Shift the three-view window by one, recycling
			// the view that falls out
			int diff = mSelectPosition - (mFirstPosition + 1);
			// A diff of 0 matches neither case, so the same children are kept and only positioned
			// again with the current offset.
			switch(diff){
				case -1:
					mFirstPosition -= 1;
					View rightView = getChildAt(getChildCount() - 1);
					// The dropped view is queued before poll, so getView receives it as
					// convertView instead of inflating a new one.
					mRemovedViewQueue.offer(rightView);
					removeViewInLayout(rightView);
					
					final int leftPosition = mFirstPosition;
					View newLeftView = mAdapter.getView(leftPosition, mRemovedViewQueue.poll(), this);
					newLeftView.measure(childWidthSpec(getWidth()), CHILD_HEIGHT_SPEC);
					addViewInLayout(newLeftView, 0, generateDefaultLayoutParams());
					break;
					
				case 1:
					mFirstPosition += 1;
					View leftView = getChildAt(0);
					mRemovedViewQueue.offer(leftView);
					removeViewInLayout(leftView);
					
					final int rightPosition = mFirstPosition + 2;
					View newRightView = mAdapter.getView(rightPosition, mRemovedViewQueue.poll(), this);
					newRightView.measure(childWidthSpec(getWidth()), CHILD_HEIGHT_SPEC);
					addViewInLayout(newRightView, -1, generateDefaultLayoutParams());
					break;
			}
			
			int childIndex = 0;
			// A left child exists whenever the selection is past 0, so childIndex moves the middle
			// and right children along. Example with width 480 and offset -100: left [-580,-100],
			// middle [-100,380], right [380,860].
			if(mSelectPosition > 0){
				View view = getChildAt(childIndex);
				view.layout(-getWidth()+ offset, 0, offset, view.getMeasuredHeight());
				childIndex++;
			}
			
			View view = getChildAt(childIndex);
			view.layout(offset, 0, getWidth() + offset, view.getMeasuredHeight());
			childIndex++;

			view = getChildAt(childIndex);
			view.layout(getWidth() + offset, 0, getWidth() * 2 + offset, view.getMeasuredHeight());
		}else{
			// Any jump of more than one item, a window at either end of the data, or a size
			// change, rebuilds all three children around the selection.
			reLayout(mSelectPosition);
		}
		
		super.onLayout(changed, l, t, r, b);
	}
	
	/**
	 * The window starts one before position, clamped at 0. The middle child shows position, a left
	 * child is added only when position > 0 and a right child only when position + 1 is an item.
	 */
	private void reLayout(int position){
		resetGallery();
		// Without items there is nothing to show, and no window.
		if(mAdapter == null || mAdapter.isEmpty()){
			mFirstPosition = -1;
			return;
		}
		
		if(position > 0)
			mFirstPosition = position - 1;
		else
			mFirstPosition = 0;
		
		int childIndex = 0;
		
		if(position > 0){
			View newLeftView = mAdapter.getView(mFirstPosition, mRemovedViewQueue.poll(), this);
			newLeftView.measure(childWidthSpec(getWidth()), CHILD_HEIGHT_SPEC);
			addViewInLayout(newLeftView, -1, generateDefaultLayoutParams());
			View view = getChildAt(childIndex);
			view.layout(-getWidth() + offset, 0, offset, view.getMeasuredHeight());
			childIndex++;
		}
		
		final int middlePosition = position;
		View newMiddleView = mAdapter.getView(middlePosition, mRemovedViewQueue.poll(), this);
		newMiddleView.measure(childWidthSpec(getWidth()), CHILD_HEIGHT_SPEC);
		addViewInLayout(newMiddleView, -1, generateDefaultLayoutParams());
		View view = getChildAt(childIndex);
		view.layout(offset, 0, getWidth() + offset, view.getMeasuredHeight());
		childIndex++;
		
		final int rightPosition = position + 1;
		if(rightPosition < mAdapter.getCount()){
			View newRightView = mAdapter.getView(rightPosition, mRemovedViewQueue.poll(), this);
			newRightView.measure(childWidthSpec(getWidth()), CHILD_HEIGHT_SPEC);
			addViewInLayout(newRightView, -1, generateDefaultLayoutParams());
			view = getChildAt(childIndex);
			view.layout(getWidth() + offset, 0, getWidth() * 2 + offset, view.getMeasuredHeight());
		}
	}
	
	/**
	 * Children are queued before removal so the next getView calls reuse them.
	 */
	private void resetGallery(){
		for(int i = 0 ; i < getChildCount() ; ++i){
			mRemovedViewQueue.offer(getChildAt(i));
		}
		
		removeAllViewsInLayout();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(getAdapter() != null && !getAdapter().isEmpty()){
			View view = getAdapter().getView(0, mRemovedViewQueue.poll(), this);
			view.measure(childWidthSpec(MeasureSpec.getSize(widthMeasureSpec)), CHILD_HEIGHT_SPEC);
			
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), view.getMeasuredHeight());
			
			mRemovedViewQueue.offer(view);
		}else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Children are as wide as the gallery and as tall as they need.
	 */
	private static final int CHILD_HEIGHT_SPEC = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

	private static int childWidthSpec(int width) {
		return MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	@Override  
    public View getSelectedView() {
		// This index is meaningful only while the selection lies inside the three-child window.
		return getChildAt(mSelectPosition - mFirstPosition);
	}
	
	@Override
	public void setSelection(int position) {
		// Negative positions are ignored. A plain selection also resets the sideways offset to 0.
		if(position >= 0){
			mSelectPosition = position;
			offset = 0;
			requestLayout();
		}
	}
	
	public void setSelectionFromLeft(int position, int offset){
		if(position >= 0){
			mSelectPosition = position;
			this.offset = offset;
			requestLayout();
		}		
	}
	
	@Override
	public BaseAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		// The observer moves from the old adapter to the new one. A null adapter clears the
		// gallery at the next layout.
		if(mAdapter != null)
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		
		mAdapter = adapter;
		if(mAdapter != null)
			mAdapter.registerDataSetObserver(mDataSetObserver);
		requestLayout();
	}
}
