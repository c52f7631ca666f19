/*
 * Turns a flat product list into a list with header rows, inserting a header each time the product
 * group name changes from the previous item. updateSectionCache rebuilds two position maps that
 * the other methods read: list position to header text, and list position to index in the data
 * list. The maps are rebuilt on data set changes through an observer the adapter registers on
 * itself. Headers and items use separate view types, and header views are tracked so the one
 * matching the top row can be hidden while a floating header view shows the current group. Items
 * also carry a delete mark toggled by a checkbox in delete mode.
 */
package com.tordera.brandapp.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tordera.brandapp.R;
import com.tordera.brandapp.bean.ProductsBean;
import com.tordera.brandapp.tool.ImgTool;
import com.tordera.brandapp.tool.Trace;
import com.tordera.brandapp.tool.TypefaceTool;
import com.tordera.brandapp.tool.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SectionListAdapter extends BaseAdapter
        implements ListAdapter, AdapterView.OnItemClickListener {

    private static final String TAG = SectionListAdapter.class.getSimpleName();

    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Floating header view, created lazily by getTransparentSectionView and retitled as the list
     * scrolls; hidden when the data is empty.
     */
    private View transparentSectionView;
    private AdapterView.OnItemClickListener mItemClickListener;
    private List<ProductsBean> mItemsData;
    private boolean onDeleteMode;
    private int listTextWidth;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateSectionCache();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            updateSectionCache();
        }
    };

    /**
     * List position to header text in the form "gName$gSubName"; insertion order is ascending
     * position, which makeSectionInvisibleIfFirstInList relies on.
     */
    private final Map<Integer, String> sectionPositions = new LinkedHashMap<>();
    private final Map<Integer, Integer> itemPositions = new LinkedHashMap<>();
    /**
     * Each header view bound so far and the header text it last showed; one entry per view, so a
     * recycled view is retitled rather than added again.
     */
    private final Map<View, String> currentViewSections = new HashMap<>();

    public SectionListAdapter(Context context, List<ProductsBean> items) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        onDeleteMode = false;
        // refreshData sets mItemsData and builds the maps before the observer exists, so its
        // notifyDataSetChanged reaches no observer here; the cache is rebuilt once more after
        // registering.
        refreshData(items);
        this.registerDataSetObserver(dataSetObserver);
        updateSectionCache();
    }

    /**
     * Walks the data once, giving each header and each item its own list position. For group names
     * A, A, B: header A at 0, items at 1 and 2 (data 0 and 1), header B at 3, item at 4 (data 2).
     * Only a change from the previous item starts a header, so a group name that reappears later
     * gets a second header.
     */
    private synchronized void updateSectionCache() {
        int currentPosition = 0;
        sectionPositions.clear();
        itemPositions.clear();

        String currentSection = null;
        int count = mItemsData.size();
        for (int i = 0; i < count; i++) {
            ProductsBean item = mItemsData.get(i);
            if (!isTheSame(currentSection, item.getgName().toString())) {
                sectionPositions.put(currentPosition,
                                     String.format("%s$%s",
                                                   item.getgName(),
                                                   item.getgSubName()));
                currentSection = item.getgName();
                currentPosition++;
            }
            itemPositions.put(currentPosition, i);
            currentPosition++;
        }
    }

    @Override
    public synchronized int getCount() {
        // Every position is either a header or an item, so for the A, A, B example this is 2 + 3 =
        // 5.
        return sectionPositions.size() + itemPositions.size();
    }

    @Override
    public synchronized Object getItem(int position) {
        Object o;
        if (isSection(position)) {
            o = sectionPositions.get(position);
        } else {
            final Integer linkedItemPosition = getLinkedPosition(position);
            o = mItemsData.get(linkedItemPosition);
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        // A header's id is its text's hash, and an item's id is its data index, since an Integer
        // hashes to its own value.
        return isSection(position) ? sectionPositions.get(position).hashCode() :
                                     getLinkedPosition(position).hashCode();
    }

    /**
     * Header rows and item rows are recycled apart, so convertView is always of the row's kind.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSection(position) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Item rows are bound by data index, not by list position.
        final View theView = isSection(position) ?
                getSectionView(convertView, sectionPositions.get(position)) :
                getItemView(getLinkedPosition(position), convertView, parent);
        return theView;
    }

    /**
     * Replaces the data, clears every delete mark, rebuilds the maps and retitles the floating
     * header for the top of the list. notifyDataSetChanged also fires the observer, which rebuilds
     * the maps again.
     */
    public void refreshData(List<ProductsBean> items) {
        mItemsData = items;

        int itemsCnt = mItemsData.size();
        for (int i = 0; i < itemsCnt; i++) {
            ProductsBean item = mItemsData.get(i);
            item.setOnDelete(false);
        }

        updateSectionCache();
        notifyDataSetChanged();
        makeSectionInvisibleIfFirstInList(0);

        // The floating header is hidden for an empty list and shown otherwise, but only once it
        // has been created.
        if (transparentSectionView != null) {
            if (mItemsData.isEmpty()) {
                transparentSectionView.setVisibility(View.INVISIBLE);
            } else {
                transparentSectionView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hook run when a header row is clicked; it does nothing here and receives the whole
     * "gName$gSubName" text.
     */
    protected void sectionClicked(String s) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isSection(position)) {
            sectionClicked(getSectionName(position));
        } else if (mItemClickListener != null) {
            // The linked listener gets the data index in place of the list position, while the id
            // is passed through unchanged.
            mItemClickListener.onItemClick(parent, view, getLinkedPosition(position), id);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener linkedListener) {
        mItemClickListener = linkedListener;
    }

    private boolean isTheSame(String previousSection, String newSection) {
        // The first item always differs from the initial null section, because getgName() has
        // already been dereferenced, so a non-empty list always starts with a header.
        return (previousSection == null) ? newSection == null : previousSection.equals(newSection);
    }

    public synchronized boolean isSection(int position) {
        return sectionPositions.containsKey(position);
    }

    public synchronized String getSectionName(int position) {
        return isSection(position) ? sectionPositions.get(position) : null;
    }

    private View getSectionView(View convertView, String section) {
        View theView = convertView;
        if (theView == null) {
            theView = createNewSectionView();
        }

        setSectionText(section, theView);
        replaceSectionViewsInMaps(section, theView);

        return theView;
    }

    /**
     * Fills a header view: the part before "$" goes to the group name view with a typeface from
     * resources, and the part after goes to the sub name view in the English typeface.
     */
    protected void setSectionText(String section, View sectionView) {
        // split drops trailing empty strings. An empty gSubName ("A$") yields one element, and the
        // sub name view is then cleared.
        String[] sections = section.split("[$]");
        Trace.debug(TAG, String.format("setSectionText => section: %s, sections: %s",
                                       section, Arrays.toString(sections)));


        TextView textView = (TextView) sectionView.findViewById(R.id.section_gname_listTextView);
        TypefaceTool.setTypefaceOfTextView(
                textView,
                mContext.getResources().getInteger(R.integer.section_gname_list_text_typeface));
        textView.setText(sections[0]);

        if (sections.length != 1) {
            textView = (TextView) sectionView.findViewById(R.id.section_gsubname_listTextView);
            TypefaceTool.setTypefaceOfTextView(textView, TypefaceTool.ENGLISH_TYPEFACE_INDEX);
            textView.setText(sections[1]);
        } else {
            ((TextView) sectionView.findViewById(R.id.section_gsubname_listTextView)).setText("");
        }
    }

    protected synchronized void replaceSectionViewsInMaps(String section, View theView) {
        if (currentViewSections.containsKey(theView)) {
            currentViewSections.remove(theView);
        }
        currentViewSections.put(theView, section);
    }

    protected View createNewSectionView() {
        return mInflater.inflate(R.layout.favorite_list_section, null);
    }

    /**
     * Called with the first visible list position. If that position is a header, the first tracked
     * header view showing the same text is hidden, leaving the floating header in its place, and
     * every other tracked view is shown. If it is an item, the lookup gives null and every tracked
     * view is shown.
     */
    public void makeSectionInvisibleIfFirstInList(int firstVisibleItem) {
        String section = getSectionName(firstVisibleItem);

        boolean alreadySetFirstSectionIvisible = false;
        for (Map.Entry<View, String> itemView : currentViewSections.entrySet()) {
            if (itemView.getValue().equals(section) && !alreadySetFirstSectionIvisible) {
                itemView.getKey().setVisibility(View.INVISIBLE);
                alreadySetFirstSectionIvisible = true;
            } else {
                itemView.getKey().setVisibility(View.VISIBLE);
            }
        }

        // Sets the floating header to the last header at or before the row after the top one, so
        // it switches one row early. With headers at 0 and 3, top row 1 shows header 0, while top
        // row 2 already shows header 3.
        for (Map.Entry<Integer, String> entry : sectionPositions.entrySet()) {
            if (entry.getKey() > firstVisibleItem + 1) {
                break;
            }
            setSectionText(entry.getValue(), this.getTransparentSectionView());
        }
    }

    public synchronized View getTransparentSectionView() {
        if (transparentSectionView == null) {
            transparentSectionView = createNewSectionView();
        }
        return transparentSectionView;
    }

    private View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.favorite_list_item, parent, false);
        }

        if (mItemsData.size() > 0) {
            // position is a data index here and already below the size, so the modulo leaves it
            // unchanged; the index is saved as the row's id for the checkbox listener.
            int index = position % mItemsData.size();
            convertView.setId(index);
            ProductsBean currentItem = mItemsData.get(index);

            if (currentItem != null) {
                CheckBox checkBox;
                checkBox = (CheckBox) convertView.findViewById(R.id.product_checkBox);
                if (checkBox != null) {
                    // Delete mode shows the checkbox and restores the item's mark, which is needed
                    // because recycled rows keep the previous item's check state.
                    if (onDeleteMode) {
                        checkBox.setVisibility(View.VISIBLE);

                        if (currentItem.isOnDelete()) {
                            checkBox.setChecked(true);
                        } else {
                            checkBox.setChecked(false);
                        }

                    } else {
                        checkBox.setVisibility(View.GONE);
                    }
                }
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox checkBox = (CheckBox) (view);

                        // Reads the data index from the row's id, which relies on the checkbox's
                        // direct parent being the row root whose id was set above. The modulo by
                        // getCount leaves a data index unchanged, since it is below the count.
                        View parent = (View) view.getParent();
                        int clickPosition = parent.getId();
                        int index = clickPosition % SectionListAdapter.this.getCount();

                        ProductsBean item = mItemsData.get(index);
                        // The mark follows the checkbox, so getDeleteList sees it later.
                        item.setOnDelete(checkBox.isChecked());
                    }
                });

                ImageView pImgNameImage;
                pImgNameImage = (ImageView) convertView
                        .findViewById(R.id.product_psmallimgname_imageView);
                if (pImgNameImage != null) {
                    pImgNameImage.setImageBitmap(
                            ImgTool.getProductBitmapFromFileFolder(
                                    mContext, currentItem.getpSmallImgName().toString()));
                }

                TextView pNameText;
                pNameText = (TextView) convertView.findViewById(R.id.product_pname_textView);
                if (pNameText != null) {
                    TypefaceTool.setTypefaceOfTextView(
                            pNameText,
                            mContext.getResources().getInteger(
                                    R.integer.product_pname_text_typeface));
                    pNameText.setText(currentItem.getpName());
                }

                TextView pSubNameText;
                pSubNameText = (TextView) convertView.findViewById(R.id.product_psubname_textView);
                if (pSubNameText != null) {
                    Utility.setTypefaceAndTextOfTextView(
                            pSubNameText,
                            TypefaceTool.ENGLISH_TYPEFACE_INDEX, currentItem.getpSubName());
                }
            }
        }
        return convertView;
    }

    protected Integer getLinkedPosition(int position) {
        return itemPositions.get(position);
    }

    @Override
    public boolean isEmpty() {
        return mItemsData.isEmpty();
    }

    /**
     * Does not notify the list, so rows already bound keep their checkbox state until they are
     * bound again.
     */
    public void setOnDeleteMode(boolean onDeleteMode) {
        this.onDeleteMode = onDeleteMode;
    }

    public boolean isOnDeleteMode() {
        return this.onDeleteMode;
    }

    /**
     * Returns the data indexes, in ascending order, of items marked for delete; refreshData clears
     * all marks.
     */
    public ArrayList getDeleteList() {
        ArrayList deleteList = new ArrayList();

        int itemsCnt = mItemsData.size();
        for (int i = 0; i < itemsCnt; i++) {
            ProductsBean item = mItemsData.get(i);
            if (item.isOnDelete()) {
                deleteList.add(i);
            }
        }

        return deleteList;
    }
}
