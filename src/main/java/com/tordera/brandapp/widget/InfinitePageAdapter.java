/*
 * Supplies pager pages that repeat a data list endlessly: getCount reports Integer.MAX_VALUE and
 * each page position maps to the item at position modulo the list size. destroyItem detaches a
 * page and queues it, and instantiateItem takes a queued page first, inflating only when the queue
 * is empty. A new page is wired once with tagged child views, button listeners and typefaces, and
 * the item's fields are then bound by reflection on every call. Because recycled pages keep that
 * wiring, setButtonListener and setTypeface reach only pages inflated after they are called.
 */
package com.tordera.brandapp.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordera.brandapp.tool.ImgTool;
import com.tordera.brandapp.tool.TypefaceTool;
import com.tordera.brandapp.view.product.ProductActivity;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class InfinitePageAdapter extends PagerAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = InfinitePageAdapter.class.getSimpleName();
	private final Context mContext;
	private final LayoutInflater mInflater;
	private final int mResource;
	private final List<? extends Object> mPagerData;
	private final String[] mFrom;
	private final int[] mTo;
	/**
	 * Filled by destroyItem and drained by instantiateItem.
	 */
	private final Queue<View> mRemovedViewQueue = new LinkedList<View>();
	private int[] mButtonsId, mTextsId, mTypefaceIndexes;
	private View.OnClickListener mButtonsClickListener[];

	public InfinitePageAdapter(Context context, int resource, 
			List<? extends Object> data, 
			String[] from, int[] to) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mResource = resource;
		mPagerData = data;
		mFrom = from;
		mTo = to;
	}
	
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its layout view itself.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View layout = mRemovedViewQueue.poll();
		if( layout == null ){
			layout = mInflater.inflate(mResource, null);
			
			// Keep the bound child views as keyed tags on the page layout
			for(int i = 0;(i < mTo.length) & (i < mFrom.length);i++) {
				View itemView = layout.findViewById(mTo[i]);
				if(itemView != null)
					layout.setTag(mTo[i], itemView);
			}
			
			if( mButtonsId != null && mButtonsClickListener != null ){
				for(int i = 0;(i < mButtonsId.length) & (i < mButtonsClickListener.length);i++) {
					View button = layout.findViewById(mButtonsId[i]);
					// Buttons not visible in the layout are skipped; a null listener hides its
					// button.
					if( button != null && button.getVisibility() == View.VISIBLE ){
						if(mButtonsClickListener[i] == null){
							button.setVisibility(View.GONE);
						}else{
							button.setOnClickListener(mButtonsClickListener[i]);							
						}
					}
				}
			}
			
			TypefaceTool.setTypefacesOfTextViews(layout, mTextsId, mTypefaceIndexes);
			// A page whose root is a TextView scrolls its text.
			if( layout instanceof TextView)
				((TextView)layout).setMovementMethod(ScrollingMovementMethod.getInstance());
		}

		// With an empty list the page is neither bound nor added to the container.
		if(mPagerData.size() > 0) {
			final int index = position % mPagerData.size();
			
			final Object curMap = mPagerData.get(index);
			final Class<?> curMapClass = curMap.getClass(); 
			
			layout.setId(position);
			for(int i = 0;(i < mTo.length) & (i < mFrom.length);i++) {
				final String key = mFrom[i];
				Object o = "";
				try{
					Field f = curMapClass.getDeclaredField(key);
					f.setAccessible(true);
					o = f.get(curMap);
				}
				catch(Exception e)  {
					
				}
				if(o == null) // a field holding null shows as the empty string
					o = "";
				
				View itemView = (View)layout.getTag(mTo[i]);
				if(itemView != null) {
					if(itemView instanceof TextView) {
						TextView textView = (TextView)itemView;
						textView.setText(o.toString());
					} else if(itemView instanceof AutoSizeImageView) {
						// In a ProductActivity context images come from
						// getProductBitmapFromFileFolder, elsewhere from getBitmapFromFileFolder.
						if( ProductActivity.class.isInstance(mContext) )
							((AutoSizeImageView)itemView).setImageBitmap(ImgTool.getProductBitmapFromFileFolder(mContext, o.toString()));
						else	
							((AutoSizeImageView)itemView).setImageBitmap(ImgTool.getBitmapFromFileFolder(mContext, o.toString()));
					} else if(itemView instanceof ImageView) {
						if( ProductActivity.class.isInstance(mContext) )
							((ImageView)itemView).setImageBitmap(ImgTool.getProductBitmapFromFileFolder(mContext, o.toString()));
						else
							((ImageView)itemView).setImageBitmap(ImgTool.getBitmapFromFileFolder(mContext, o.toString()));
					}
				}
			}
			
			// A page taken from the queue was already removed by destroyItem; the check keeps a
			// page from being added twice, which addView rejects when the view already has a
			// parent.
			if(container.indexOfChild(layout) < 0) {
				container.addView(layout);
			}
		}
		
		return layout;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		final View layout = (View)object;
		// Detached before queueing, so instantiateItem can add the same view again.
		container.removeView(layout);
		mRemovedViewQueue.offer(layout);
	}
	
	public void setButtonListener(int[] buttonsId, View.OnClickListener[] buttonsClickListener) {
		mButtonsId = buttonsId;
		mButtonsClickListener = buttonsClickListener;
	}
	
	public int getMiddlePosition() {
		// Integer.MAX_VALUE / 2 is 1073741823, leaving room to page either way; with 3 items that
		// position maps to index 0, since 1073741823 is a multiple of 3.
		return (getCount() / 2);
	}
	
	public void setTypeface(int[] textsId, int[] typefaceIndexes) {
		mTextsId = textsId;
		mTypefaceIndexes = typefaceIndexes;
	}
}
