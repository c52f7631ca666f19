/*
 * Supplies one button row per store in an array. Each button is titled with the store name in the
 * Chinese typeface and tagged with the store value, and one click listener is shared by all
 * buttons.
 */
package com.tordera.brandapp.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.tordera.brandapp.R;
import com.tordera.brandapp.bean.StoreBean;
import com.tordera.brandapp.tool.TypefaceTool;

public class StoreAdapter extends BaseAdapter
{

    private LayoutInflater mInflater;
    /**
     * Held as given, without a copy; getCount reads its length.
     */
    private StoreBean[] mStoreData;
    private int mItemResId = R.layout.search_store_item;
    private int mButtonResId = R.id.searchstore_button;
    private View.OnClickListener mButtonClickListener;

    public StoreAdapter(Context context, StoreBean[] storeData,
            View.OnClickListener buttonClickListener)
    {

        mInflater = LayoutInflater.from(context);
        mStoreData = storeData;
        mButtonClickListener = buttonClickListener;

    }

    @Override
    public int getCount()
    {
        return mStoreData.length;
    }

    @Override
    public Object getItem(int position)
    {
        // For positions below getCount the modulo changes nothing.
        return mStoreData[position % mStoreData.length];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View theView = convertView;
        if (theView == null)
        {
            theView = mInflater.inflate(mItemResId, null);
        }

        StoreBean data = (StoreBean) getItem(position);

        Button storeButton = (Button) theView.findViewById(mButtonResId);
        // Every button gets the same listener, so the value tagged under R.id.store is how clicks
        // can be told apart. The listener and tag are set on each bind because rows are recycled.
        storeButton.setOnClickListener(mButtonClickListener);

        TypefaceTool.setTypefaceOfTextView(storeButton,
                TypefaceTool.CHINESE_TYPEFACE_INDEX);
        storeButton.setText(data.getStore_name());
        storeButton.setTag(R.id.store, data.getStore());


        return theView;
    }

}
