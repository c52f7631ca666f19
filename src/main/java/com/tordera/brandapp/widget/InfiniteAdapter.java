/*
 * Presents a list of arbitrary objects as an endless run of item views. getCount reports
 * Integer.MAX_VALUE, and each position maps to the item at position modulo the list size. getView
 * inflates a row once and caches the child views named by the to ids in a map kept as the row's
 * tag. On every call it reads the fields named by from out of the item by reflection and shows
 * each one as text or as a bitmap loaded through ImgTool. Typefaces stored by setTypeface are
 * applied to each row after binding.
 */
package com.tordera.brandapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordera.brandapp.tool.ImgTool;
import com.tordera.brandapp.tool.TypefaceTool;
import com.tordera.brandapp.tool.Utility;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class InfiniteAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = InfiniteAdapter.class.getSimpleName();
	private final Context mContext;
	protected final LayoutInflater mInflater; 
	private final int mItemViewResource;

	private final String[] mFromItemsDataKey;
	private final int[] mToItemViewId;
	private ImgTool.ImgFolder mImgFolder;
	private final List<?> mItemsData; 
	private int[] mTextsId, mTypefaceIndexes;

	public InfiniteAdapter(Context context, List<?> itemsData, int resource, 
						   String[] from, int[] to, ImgTool.ImgFolder imgFolder) {
		mContext = context;
		mItemsData = itemsData;
		mItemViewResource = resource;
		mInflater = LayoutInflater.from(mContext);
		mFromItemsDataKey = from;
		mToItemViewId = to;
		mImgFolder = imgFolder;
	}

	public int getCount() {
		// The adapter has no end; getDataCount gives the real number of items.
		return Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		// With 3 items, position 7 gives index 1; with an empty list the modulo divides by zero
		// and throws ArithmeticException.
		final int index = position % mItemsData.size();
		return mItemsData.get(index);
	}

	public long getItemId(int position) {
		return position;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public View getView(int position, View convertView, ViewGroup parent) {
		View theView = convertView;
		if(theView == null) {
			// With no parent root, the layout's own root layout parameters are not applied.
			theView = mInflater.inflate(mItemViewResource, null);
			final HashMap<Integer, View> viewBinder = new HashMap<Integer, View>();
			
			// Pairs run up to the shorter of the two arrays; an id missing from the layout is left
			// out of the map, so its pair binds nothing.
			for(int i = 0;(i < mToItemViewId.length) & (i < mFromItemsDataKey.length);i++) {
				final View itemView = theView.findViewById(mToItemViewId[i]);
				if(itemView != null)
					viewBinder.put(mToItemViewId[i], itemView);
			}
			// A convertView passed back in must carry this map as its tag, so it has to be a row
			// made here.
			theView.setTag(viewBinder);
		}
		
		@SuppressWarnings({ "rawtypes", "unchecked" })
		final HashMap<Integer, View> viewBinder = (HashMap)theView.getTag();
		
		// With no items the row comes back unbound.
		if(mItemsData.size() > 0) {
			final int index = position % mItemsData.size();
			theView.setId(position);
			
			final Object curMap = mItemsData.get(index);
			final Class<?> curMapClass = curMap.getClass(); 

			for(int i = 0;(i < mToItemViewId.length) & (i < mFromItemsDataKey.length);i++) {
				final String key = mFromItemsDataKey[i];
				// Read the item's field by name; falls back to an empty string
				Object o = "";
				try{
					// getDeclaredField sees only fields declared on the item's own class, not
					// inherited ones; a missing field ends up as the empty string.
					Field f = curMapClass.getDeclaredField(key);
					f.setAccessible(true);
					o = f.get(curMap);
				}
				catch(Exception e)  {
				}
				if(o == null) // a field holding null also shows as the empty string
					o = "";
				
				String propValueString = o.toString();
				// When the row's root is itself an ImageView, every pair loads into it and the
				// last pair's image stays.
				if(theView instanceof ImageView) {
					ImageView imageView = (ImageView)theView;
					imageView.setImageBitmap(ImgTool.getBitmapFromFileFolder(mContext, propValueString));
				} else {
					if(viewBinder.containsKey(mToItemViewId[i])) {
						final View itemView = viewBinder.get(mToItemViewId[i]);
						// AutoSizeImageView and ProductImageView are tested before plain
						// ImageView; ProductImageView is a plain View with its own setImageBitmap,
						// so it needs its own branch.
						if(itemView instanceof TextView) {
							setTextView((TextView)itemView, propValueString);
						} else if(itemView instanceof AutoSizeImageView) {
							((AutoSizeImageView)itemView).setImageBitmap(ImgTool.getBitmapFromFileFolder(mContext, propValueString));
						} else if(itemView instanceof ProductImageView) {
							((ProductImageView)itemView).setImageBitmap(ImgTool.getBitmapFromFileFolder(mContext, propValueString));
						} else if(itemView instanceof ImageView) {
							((ImageView)itemView).setImageBitmap(ImgTool.getBitmapFromFileFolder(mContext, propValueString));
						}
					}
				}
			}
			
			// Runs on every bind, after the texts are set.
			TypefaceTool.setTypefacesOfTextViews(theView, mTextsId, mTypefaceIndexes);
		}
		
		return theView;
	}
	
	private void setTextView(TextView text, String propValueString) {
		// A value this check counts as empty hides the TextView as GONE, so it takes no space.
		if(Utility.isEmptyString(propValueString)) {
			text.setVisibility(View.GONE);
		} else {
			// A recycled row may have hidden it for an earlier item.
			text.setVisibility(View.VISIBLE);
			text.setText(propValueString);
		}
	}
	
	public void setTypeface(int[] textsId, int[] typefaceIndexes) {
		mTextsId = textsId;
		mTypefaceIndexes = typefaceIndexes;
	}
	
	/**
	 * The real item count, unlike getCount.
	 */
	public int getDataCount() {
		return mItemsData.size();
	}
}
