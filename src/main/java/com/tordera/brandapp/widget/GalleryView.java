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
		}else if(!changed && (mSelectPosition >= (mFirstPosition - 1) && mSelectPosition <= (mFirstPosition + 1))){
			// Shift the three-view window by one, recycling the view that falls out
			int diff = mSelectPosition - mFirstPosition;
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
					newLeftView.measure(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					addViewInLayout(newLeftView, 0, generateDefaultLayoutParams());
					break;
					
				case 1:
					mFirstPosition += 1;
					View leftView = getChildAt(0);
					mRemovedViewQueue.offer(leftView);
					removeViewInLayout(leftView);
					
					final int rightPosition = mFirstPosition + 2;
					View newRightView = mAdapter.getView(rightPosition, mRemovedViewQueue.poll(), this);
					newRightView.measure(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					addViewInLayout(newRightView, -1, generateDefaultLayoutParams());
					break;
			}
			
			int childIndex = 0;
			// A left child exists only when the window does not start at 0, so childIndex moves
			// the middle and right children along. Example with width 480 and offset -100: left
			// [-580,-100], middle [-100,380], right [380,860].
			if(mFirstPosition > 0){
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
			// Any jump of more than one item, or a size change, rebuilds all three children around
			// the selection.
			reLayout(mSelectPosition);
		}
		
		super.onLayout(changed, l, t, r, b);
	}
	
	/**
	 * The window starts one before position, clamped at 0. The middle child shows mFirstPosition +
	 * 1, and a left child is added only when mFirstPosition > 0.
	 */
	private void reLayout(int position){
		resetGallery();
		
		if(position > 0)
			mFirstPosition = position - 1;
		else
			mFirstPosition = 0;
		
		int childIndex = 0;
		
		if(mFirstPosition > 0){
			View newLeftView = mAdapter.getView(mFirstPosition, mRemovedViewQueue.poll(), this);
			newLeftView.measure(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			addViewInLayout(newLeftView, -1, generateDefaultLayoutParams());
			View view = getChildAt(childIndex);
			view.layout(-getWidth() + offset, 0, offset, view.getMeasuredHeight());
			childIndex++;
		}
		
		final int middlePosition = mFirstPosition + 1;
		View newMiddleView = mAdapter.getView(middlePosition, mRemovedViewQueue.poll(), this);
		newMiddleView.measure(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addViewInLayout(newMiddleView, -1, generateDefaultLayoutParams());
		View view = getChildAt(childIndex);
		view.layout(offset, 0, getWidth() + offset, view.getMeasuredHeight());
		childIndex++;
		
		final int rightPosition = mFirstPosition + 2;
		View newRightView = mAdapter.getView(rightPosition, mRemovedViewQueue.poll(), this);
		newRightView.measure(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addViewInLayout(newRightView, -1, generateDefaultLayoutParams());
		view = getChildAt(childIndex);
		view.layout(getWidth() + offset, 0, getWidth() * 2 + offset, view.getMeasuredHeight());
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
		if(getAdapter() != null){
			View view = getAdapter().getView(0, mRemovedViewQueue.poll(), this);
			view.measure(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), view.getMeasuredHeight());
			
			mRemovedViewQueue.offer(view);
		}else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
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
		// The observer moves from the old adapter to the new one. A null adapter fails here
		// because registerDataSetObserver is called on it directly.
		if(mAdapter != null)
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mDataSetObserver);
		requestLayout();
	}
}
