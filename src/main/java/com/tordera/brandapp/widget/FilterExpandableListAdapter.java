package com.tordera.brandapp.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordera.brandapp.tool.TypefaceTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Expandable list adapter binding map data to group and child views, with per-view typefaces,
 * expanded/collapsed backgrounds and text colors for groups.
 *
 * FilterExpandableListAdapter provides the filter feature for the ExpandableListView.
 * It filters either on the data keys of the group items or on the data keys of the child items.
 */
public class FilterExpandableListAdapter extends BaseExpandableListAdapter implements Filterable {
    private List<? extends Map<String, ?>> mGroupData;
    private int mGroupLayout;
    private String[] mGroupFrom;
    private int[] mGroupTo;
    private int[] mGroupTextsId;
    private int[] mGroupTypefaceIndexes;

    private List<? extends List<? extends Map<String, ?>>> mChildData;
    private int mChildLayout;
    private String[] mChildFrom;
    private int[] mChildTo;
    private int[] mChildTextsId;
    private int[] mChildTypefaceIndexes;

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * The resource id of the different drawable for layout in different state.
     */
    private @DrawableRes int collapsedLayoutBackgroundResource;
    private @DrawableRes int expandedLayoutBackgroundResource;
    /**
     * Maps a TextView id to {collapsed color res, expanded color res}, filled by
     * addGroupTextColor. setTextColorOfTextViews relies on that order.
     */
    private SparseArray<Integer[]> group = new SparseArray<>();

    /*
     * Constructor
     * @param context The context where the View associated with this adapter is running
     * @param groupData A List of Maps. Each entry in the List corresponds to one group in the list. The Maps contain the data for each group, and should include all the entries specified in "groupFrom"
     * @param groupLayout resource identifier of a layout file that defines the views for groups.
     * @param groupFrom A list of keys that will be fetched from the Map associated with each group.
     * @param groupTo The group views that should display column in the "groupFrom" parameter. These should all be TextViews. The first N views in this list are given the values of the first N columns in the groupFrom parameter.
     * @param collapsedLayoutBackgroundResource the resource id of background drawable for layout in collapsed layout
     * @param expandedLayoutBackgroundResource the resource id of background drawable for layout in expanded layout
     * @param childData A List of List of Maps
     * @param childLayout resource identifier of a view layout that defines the views for children
     * @param childFrom A list of keys that will be fetched from the Map associated with each child.
     * @param childTo The child views that should display column in the "childFrom" parameter. These should all be TextViews. The first N views in this list are given the values of the first N columns in the childFrom parameter.
     */
    public FilterExpandableListAdapter(Context context, List<? extends Map<String, ?>> groupData, int groupLayout, String[] groupFrom,
                                       int[] groupTo, @DrawableRes int collapsedLayoutBackgroundResource, @DrawableRes int expandedLayoutBackgroundResource,
                                       List<? extends List<? extends Map<String, ?>>> childData, int childLayout, String[] childFrom, int[] childTo) {
        mContext = context;
        mInflater = LayoutInflater.from(context);

        mGroupData = groupData;
        mGroupLayout = groupLayout;
        mGroupFrom = groupFrom;
        mGroupTo = groupTo;

        this.collapsedLayoutBackgroundResource = collapsedLayoutBackgroundResource;
        this.expandedLayoutBackgroundResource = expandedLayoutBackgroundResource;

        mChildData = childData;
        mChildLayout = childLayout;
        mChildFrom = childFrom;
        mChildTo = childTo;
    }

    public void changeListData(List<? extends Map<String, ?>> groupData, List<? extends List<? extends Map<String, ?>>> childData) {
        mGroupData = groupData;
        mChildData = childData;

        // Once a filter exists, an empty constraint restores the unfiltered lists. They are
        // replaced here as well, or the next filter run would bring back the old data.
        if (mFilter != null) {
            mUnfilteredGroupData = mGroupData;
            mUnfilteredChildData = mChildData;
        }

        notifyDataSetChanged();
        System.gc();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupData.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return mGroupData.size();
    }

    /**
     * Sets up the group view to display groups.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = mInflater.inflate(mGroupLayout, null);
        }

        // The size check keeps the modulo below from dividing by zero.
        if (mGroupData.size() > 0) {
            // Set on every bind because a recycled view may come from a group in the other
            // expanded state.
            setBackgroundOfLayout(view, isExpanded);

            final int realPosition = groupPosition % mGroupData.size();
            view.setId(groupPosition);
            Map<String, ?> curData = mGroupData.get(realPosition);
            // Only the first min(groupFrom, groupTo) pairs are bound, and only TextViews receive
            // text. Every bound key needs a non-null value in each group map, since toString is
            // called on it.
            for (int i = 0, count = Math.min(mGroupFrom.length, mGroupTo.length); i < count; i++) {
                final String value = mGroupFrom[i];
                final View viewItem = view.findViewById(mGroupTo[i]);
                if (viewItem != null) {
                    if (viewItem instanceof TextView) {
                        final TextView tvItem = (TextView) viewItem;
                        tvItem.setText(curData.get(value).toString());
                    } else if(viewItem instanceof ImageView) {

                    }
                }
            }

            TypefaceTool.setTypefacesOfTextViews(view, mGroupTextsId, mGroupTypefaceIndexes);

            // Colors are reapplied on every bind for the same recycling reason as the background.
            setTextColorOfTextViews(view, isExpanded);
        }
        return view;
    }

    private void setLayoutExpandedState(View layout, boolean isExpanded) {
        int drawableStates[] = layout.getBackground().getState();
        int[] modelState = Arrays.copyOf(drawableStates, drawableStates.length + 1);
        modelState[drawableStates.length] = isExpanded ? android.R.attr.state_expanded : -android.R.attr.state_expanded;
        layout.getBackground().setState(modelState);
    }

    @SuppressWarnings("deprecation")
    private void setBackgroundOfLayout(View layout, boolean isExpanded) {
        layout.setBackgroundResource(isExpanded ? expandedLayoutBackgroundResource : collapsedLayoutBackgroundResource);
    }

    private void setTextColorOfTextViews(View convertView, boolean isExpanded) {
        Resources resources = mContext.getResources();
        for (int i = 0, count = group.size(); i < count; i++) {
            final int key = group.keyAt(i);
            // Ids not found in the view, or not belonging to a TextView, are skipped.
            final View view = convertView.findViewById(key);
            if (view instanceof TextView) {
                final TextView textView = (TextView) view;
                final Integer[] values = group.valueAt(i);
                // values[0] is the collapsed color and values[1] the expanded one, in the order
                // addGroupTextColor stores them.
                @SuppressWarnings("deprecation")
                int textColor = isExpanded ? resources.getColor(values[1]) : resources.getColor(values[0]);
                textView.setTextColor(textColor);
            }
        }
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildData.get(groupPosition).size();
    }

    /**
     * Sets up the child view to display children.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = mInflater.inflate(mChildLayout, null);
        }

        List<? extends Map<String, ?>> childData = mChildData.get(groupPosition);
        if (childData.size() > 0) {
            // The same wrap and non-empty guard as for groups. Child list i always belongs to
            // group i.
            final int realPosition = childPosition % childData.size();
            view.setId(childPosition);
            Map<String, ?> curData = childData.get(realPosition);
            for (int i = 0, count = Math.min(mChildFrom.length, mChildTo.length); i < count; i++) {
                final String value = mChildFrom[i];
                final View viewItem = view.findViewById(mChildTo[i]);
                if (viewItem != null) {
                    if (viewItem instanceof TextView) {
                        final TextView tvItem = (TextView) viewItem;
                        tvItem.setText(curData.get(value).toString());
                    } else if(viewItem instanceof ImageView) {

                    }
                }
            }

            TypefaceTool.setTypefacesOfTextViews(view, mChildTextsId, mChildTypefaceIndexes);
        }
        return view;
    }

    private ExpandableFilter mFilter;
    private List<? extends Map<String, ?>> mUnfilteredGroupData;
    private List<? extends List<? extends Map<String, ?>>> mUnfilteredChildData;

    /**
     * Ids are positions, and these shift whenever filtering replaces the lists.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children never take selection.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public ExpandableFilter getFilter() {
        // Created once and reused, so every filter run shares the same unfiltered base.
        if (mFilter == null) {
            mFilter = new ExpandableFilter();
        }
        return mFilter;
    }

    public void setGroupTypeface(int[] textsId, int[] typefaceIndexes) {
        mGroupTextsId = textsId;
        mGroupTypefaceIndexes = typefaceIndexes;
    }

    public void setChildTypeface(int[] textsId, int[] typefaceIndexes) {
        mChildTextsId = textsId;
        mChildTypefaceIndexes = typefaceIndexes;
    }

    /**
     * A later call for the same TextView id replaces the earlier color pair.
     */
    public void addGroupTextColor(@IdRes int textViewResId, @ColorRes int collapsedTextColor, @ColorRes int expandedTextColor) {
        group.put(textViewResId, new Integer[]{collapsedTextColor, expandedTextColor});
    }

    /**
     * <p>An ExpandableFilter used to filter data from this adapter</p>
     *
     * <p>Keeps the groups (or children) whose values under the filter keys contain the trimmed, lowercased constraint.</p>
     *
     */
    public class ExpandableFilter extends Filter {

        private String[] mFilterKey;
        /**
         * Filters on group maps by default.
         */
        private boolean mIsFilterGroup = true;

        public ExpandableFilter() {
            mFilterKey = new String[] { };
        }

        /**
         * With isFilterGroup false, child maps are matched instead. An empty key array turns
         * filtering off.
         */
        public void setFilterKey(String[] filterKey, boolean isFilterGroup) {
            mFilterKey = filterKey;
            mIsFilterGroup = isFilterGroup;
        }

        /**
         * Filter runs this on a worker thread and publishResults on the UI thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // The first run captures the current lists as the unfiltered base. Every later run
            // filters from that base, not from the previous result.
            if (mUnfilteredGroupData == null) {
                mUnfilteredGroupData = new ArrayList<>(mGroupData);
            }

            if (mUnfilteredChildData == null) {
                mUnfilteredChildData = new ArrayList<>(mChildData);
            }

            FilterResults results = new FilterResults();

            // A null or empty constraint, or no filter keys, restores the full data.
            if ((prefix == null) || (prefix.length() == 0) || (mFilterKey.length <= 0)) {
                results.values = new FilterResultsValues(mUnfilteredGroupData, mUnfilteredChildData);
                int count = 0;
                // count is the total number of children across groups, not the number of groups.
                for (int i = 0; i < mUnfilteredChildData.size(); i++) {
                    count += mUnfilteredChildData.get(i).size();
                }
                results.count = count;
            } else {
                // The constraint is trimmed and lowercased, but values are only lowercased. A
                // match is a substring found anywhere in the value.
                String prefixString = prefix.toString().trim().toLowerCase();

                ArrayList<Map<String, ?>> filterListGroup = new ArrayList<>();
                ArrayList<List<? extends Map<String, ?>>> filterListChild = new ArrayList<>();

                // Child mode keeps a group only if at least one of its children matched, and keeps
                // only the matching children. Index i keeps each kept group paired with its child
                // list.
                if (!mIsFilterGroup) {
                    for (int i = 0; i < mUnfilteredChildData.size(); i++) {
                        List<? extends Map<String, ?>> childList = mUnfilteredChildData.get(i);

                        List<Map<String, ?>> filterChildList = new ArrayList<>();
                        boolean found = false;
                        for (int j = 0; j < childList.size(); j++) {
                            Map<String, ?> group = childList.get(j);

                            boolean isFound = false;
                            for (int k = 0; k < mFilterKey.length; k++) {
                                // Keys absent from a map are skipped. The first matching key is
                                // enough.
                                if (group.containsKey(mFilterKey[k])) {
                                    String value = group.get(mFilterKey[k]).toString();
                                    value = value.toLowerCase();
                                    if (value.indexOf(prefixString) != -1) {
                                        isFound = true;
                                        break;
                                    }
                                }
                            }
                            if (isFound) {
                                filterChildList.add(group);
                                found = true;
                            }
                        }

                        if (found) {
                            filterListGroup.add(mUnfilteredGroupData.get(i));
                            filterListChild.add(filterChildList);
                        }
                    }
                } else {
                    // Group mode keeps the whole child list of each matched group.
                    for (int i = 0; i < mUnfilteredGroupData.size(); i++) {
                        Map<String, ?> group = mUnfilteredGroupData.get(i);

                        boolean found = false;
                        for (int j = 0; j < mFilterKey.length; j++) {
                            if (group.containsKey(mFilterKey[j])) {
                                String value = group.get(mFilterKey[j]).toString().toLowerCase();
                                if (value.indexOf(prefixString) != -1) {
                                    found = true;
                                    break;
                                }
                            }
                        }

                        if (found) {
                            filterListGroup.add(group);
                            filterListChild.add(mUnfilteredChildData.get(i));
                        }
                    }
                }

                results.values = new FilterResultsValues(filterListGroup, filterListChild);
                int count = 0;
                for (int i = 0; i < filterListChild.size(); i++) {
                    count += filterListChild.get(i).size();
                }
                results.count = count;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Both lists are swapped together so group i and child list i stay aligned.
            FilterResultsValues resultsValues = (FilterResultsValues) results.values;
            mGroupData = resultsValues.getGroupData();
            mChildData = resultsValues.getChildData();

            // count sums children, so matched groups that all have empty child lists are judged
            // by the groups themselves. Example: two matched groups with 2 and 3 children give 5.
            if (results.count > 0 || !mGroupData.isEmpty()) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Pairs the group and child lists so both travel through the single FilterResults.values
     * field.
     */
    private class FilterResultsValues {
        private List<? extends Map<String, ?>> groupData;
        private List<? extends List<? extends Map<String, ?>>> childData;

        public FilterResultsValues(List<? extends Map<String, ?>> groupData, List<? extends List<? extends Map<String, ?>>> childData) {
            this.groupData = groupData;
            this.childData = childData;
        }

        public List<? extends Map<String, ?>> getGroupData() {
            return groupData;
        }

        public List<? extends List<? extends Map<String, ?>>> getChildData() {
            return childData;
        }
    }
}
