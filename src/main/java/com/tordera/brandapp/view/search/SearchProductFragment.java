package com.tordera.brandapp.view.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import com.tordera.brandapp.R;
import com.tordera.brandapp.api.DataApi;
import com.tordera.brandapp.bean.ProductStockBean;
import com.tordera.brandapp.tool.DialogTool;
import com.tordera.brandapp.tool.LocaleTool;
import com.tordera.brandapp.tool.NetworkTool;
import com.tordera.brandapp.tool.SearchDataTool;
import com.tordera.brandapp.tool.TypefaceTool;
import com.tordera.brandapp.view.MainActivity;
import com.tordera.brandapp.widget.FilterExpandableListAdapter;
import com.tordera.brandapp.widget.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one store's products as an expandable list, with one group per category and one child per
 * product, filtered by the search box. groupData and childData are shared with the adapter, so
 * index k of each must describe the same category.
 */
public class SearchProductFragment extends Fragment {
	private final static String TAG = SearchProductFragment.class.getSimpleName();
	
	private static final String ITEM_NAME = "ITEM_NAME";
	private static final String PRODUCT_MODEL = "PRODUCT_MODEL";
	private static final String GROUP_TITLE = "GROUP_TITLE";
	
	private PullToRefreshExpandableListView expandableListView;
	private List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	private List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	private FilterExpandableListAdapter eAdapter;
	private FilterExpandableListAdapter.ExpandableFilter eFilter;
	
	private EditText mSearchBar;
	private TextView mAlertTextView;
	private AlertDialog mNoNetWorkAlertDialog;
	private String store;

	/**
	 * Create a new instance of SearchProductFragment for the given store.
	 */
	public static SearchProductFragment newInstance(String store) {
		// The store goes into the arguments so that onAttach can restore it when the system
		// recreates the fragment. It is also set on the field directly because SearchStoreFragment
		// calls getStore and loadExpandableListData before this fragment is ever attached.
		SearchProductFragment newFragment = new SearchProductFragment();

		// Supply store input as an argument.
		Bundle bundle = new Bundle();
		bundle.putString("Store", store);
		newFragment.setArguments(bundle);
		newFragment.store = store;

		return newFragment;
		
	}

	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
		if(getArguments() != null) {
			// A fragment created without arguments gets an empty store rather than null.
			store = getArguments().getString("Store");
    	}
		else {
			store = "";
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_product, null);

		mAlertTextView = (TextView) view.findViewById(R.id.error_text);
		expandableListView = (PullToRefreshExpandableListView) view.findViewById(R.id.pull_to_refresh_listview);

		//// search bar
		mSearchBar = (EditText) view.findViewById(R.id.search_edittext);
		TypefaceTool.setTypefaceOfTextView(mSearchBar, TypefaceTool.ENGLISH_TYPEFACE_INDEX);
		
		//// expandable list view
		int width = MainActivity.displayMetrics.widthPixels;
		
		// Puts the group indicator in a 48 px slot that ends 20 px from the right edge; on a
		// screen 1080 px wide that slot runs from 1012 to 1060.
		expandableListView.setIndicatorBounds(width - 20 - 48, width - 20);
		
		
		
		//// pull to refresh: check and load data
  		expandableListView.setOnRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener(){
  			
			@Override
			public void onRefresh() {
								
				// The outcome is shown when the load ends: at once without network, otherwise in
				// refreshDataTask.onPostExecute.
				cehckLoadData();
			}
			
  		});
		
		

		//// expandableListView adapter
		eAdapter = buildExpandableListAdapter();
		expandableListView.setAdapter(eAdapter); // set adapter to ExpandableListView
		eFilter = eAdapter.getFilter();
		// Search text is matched against both the model and the item name of each child.
		eFilter.setFilterKey(new String[]{PRODUCT_MODEL, ITEM_NAME}, false); ////- set filter keys
		
		
		

		//// setting search box
  		mSearchBar.addTextChangedListener(new MyTextWatcher());
		
  		
  		
		// The lists can already be filled before the view exists, when loadExpandableListData ran
		// ahead of the fragment transaction; in that case the data shows at once and the refresh
		// time is stamped.
		if(groupData.size() <= 0 && childData.size() <= 0)
		{
			mAlertTextView.setVisibility(View.VISIBLE);
			mAlertTextView.setText(R.string.searchproduct_data_no_found);
		}
		else
		{
			mAlertTextView.setVisibility(View.GONE);
			expandableListView.putInventoryUpdateTime(expandableListView.getNowDateTime()); //update to now
		}
		
		return (view);
	}
	
	private FilterExpandableListAdapter buildExpandableListAdapter() {
		String[] groupFrom = new String[] { GROUP_TITLE };
		int[] groupTo = new int[] { R.id.groupTitle };
		int[] groupTypefaceIndexes = new int[] { TypefaceTool.CHINESE_TYPEFACE_INDEX };
		
		String[] childFrom = new String[] { PRODUCT_MODEL, ITEM_NAME };
		int[] childTo = new int[] { R.id.product_model_text, R.id.item_name_text };
		// The typeface arrays are index-aligned with the matching To arrays, and childFrom with
		// childTo, so reorder them together.
		int[] childTypefaceIndexes = new int[] { TypefaceTool.ENGLISH_TYPEFACE_INDEX, getResources().getInteger(R.integer.item_name_text_typeface) };

		FilterExpandableListAdapter adapter = new FilterExpandableListAdapter(
				getActivity(), groupData, R.layout.expandable_group,
				groupFrom, groupTo,
				R.drawable.expandable_group_collapsed_layout_selector, R.drawable.expandable_group_expanded_layout_selector, 
				childData, R.layout.expandable_group_item,
				childFrom, childTo);

		//// set typeface
		adapter.setGroupTypeface(groupTo, groupTypefaceIndexes); // set group typeface
		adapter.setChildTypeface(childTo, childTypefaceIndexes); // set child typeface

		//// set color
		adapter.addGroupTextColor(R.id.groupTitle, 
				R.color.expandable_group_collapsed_text, R.color.expandable_group_expanded_text);
		
		return adapter;
		
	}

	@Override
	public void onResume() {

		super.onResume();
		
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		
	}
	
	/**
	 * check network connection and retrieve data of item<br>
	 * if network connection is fail, empty this expandable list<br>
	 * if has connection, reload data of item in background
	 */
	private void cehckLoadData(){

		// Both failure paths empty the lists, so an unreachable store never keeps showing older
		// stock.
		if(!NetworkTool.checkNetworkConnected(getActivity().getApplicationContext())){ // check network connection

			clearExpandableListData();
			eAdapter.changeListData(groupData, childData);
			expandableListView.onRefreshComplete(); // stop refreshing
			mAlertTextView.setVisibility(View.VISIBLE);
			mAlertTextView.setText(R.string.searchproduct_data_no_found);

			// Dismiss any earlier dialog so that repeated pulls do not stack dialogs.
			if(mNoNetWorkAlertDialog != null){
				mNoNetWorkAlertDialog.dismiss();
			}

			mNoNetWorkAlertDialog = DialogTool.showNoNetWorkDialog(getActivity().getParent());
		}
		else{ //has network connection
			//// check the stock service and update expandable list with productStockBean array in an asynchronous task
			new refreshDataTask().execute();
		}
	}
	
	/**
	 * Loads in the background, then hands the refilled lists to the adapter on the UI thread.
	 */
	private class refreshDataTask extends AsyncTask<Void, Void, Boolean> {
		
		 @Override
		 protected Boolean doInBackground(Void... params) {

			 // The service check does network I/O, so it runs here, off the UI thread.
			 if(!NetworkTool.checkServiceConnected(DataApi.getProductStockDataWsUrl(
					getActivity().getApplicationContext(), store))){
				 return false;
			 }
			 // groupData and childData are refilled as new lists on this worker thread; the adapter
			 // keeps reading the old ones until onPostExecute hands it the new ones.
			 loadExpandableListData(LocaleTool.getInstance(getActivity().getApplicationContext())); // refresh data with current language
			 
			 return true;
		 }

		 /**
		  * Clearing the search text fires afterTextChanged, which collapses the groups and filters
		  * with empty text before the new data arrives.
		  */
		 @Override
		 protected void onPreExecute(){

			//// clean text of searching bar
			mSearchBar.setText("");
			 
			 super.onPreExecute();
		 }
		 
		 @Override
		protected void onPostExecute(Boolean loaded) {

			super.onPostExecute(loaded);

			expandableListView.onRefreshComplete(); // stop refreshing
			
			// An unreachable store never keeps showing older stock.
			if(!loaded){
				clearExpandableListData();
			}
			//// refresh ExpandableListView
			eAdapter.changeListData(groupData, childData);

			// Judged on the data just loaded.
			if(groupData.size() > 0 || childData.size() > 0){
				mAlertTextView.setVisibility(View.GONE);
				expandableListView.putInventoryUpdateTime(expandableListView.getNowDateTime()); //update to now
			}
			else{
				mAlertTextView.setVisibility(View.VISIBLE);
				mAlertTextView.setText(loaded ? R.string.searchproduct_data_no_found : R.string.searchinfo_connect_fail);
			}
		}
		
	}
	
	/**
	 * empty data in groupData and childData list
	 */
	private void clearExpandableListData(){

		groupData.clear();
		childData.clear();
	}
	
	/**
	 * retrieve product stock data and fill groupData and childData  
	 */
	public void loadExpandableListData(LocaleTool language){
		
		// Records must arrive grouped by category id. A new group opens each time the id differs
		// from the previous record's id, so an id that reappears later makes a second group with
		// the same title. An empty result leaves both lists empty.
		ProductStockBean[] productStockBean = SearchDataTool.getProductStock(language, store);

		//// new lists, so an adapter never sees the old ones half cleared or refilled
		groupData = new ArrayList<Map<String, String>>();
		childData = new ArrayList<List<Map<String, String>>>();
		
			// cat_id starts at 0, so the first record must carry a non-zero category id; otherwise
			// children is still null when the first child is added.
			int cat_id = 0;
			List<Map<String, String>> children = null;
			for (int i = 0; i < productStockBean.length; i++) {
				
				if(productStockBean[i].getCategory_id() != cat_id) { // title
					Map<String, String> curGroupMap = new HashMap<String, String>();
					groupData.add(curGroupMap);
					curGroupMap.put(GROUP_TITLE, productStockBean[i].getCategory_name());

					children = new ArrayList<Map<String, String>>(); // new child list for this group
				}
				
				Map<String, String> curChildMap = new HashMap<String, String>();
				children.add(curChildMap);
				curChildMap.put(ITEM_NAME, productStockBean[i].getProduct_name());
				curChildMap.put(PRODUCT_MODEL, productStockBean[i].getProduct_model());
				
				// The child list joins childData on the same id-change test as its group, after
				// its first child, which keeps both lists index-aligned. Ids 3, 3, 5 give groups
				// [3, 5] and children [[a, b], [c]].
				if(productStockBean[i].getCategory_id() != cat_id) { // title
					if(children != null)
						childData.add(children);
				}
				
				cat_id = productStockBean[i].getCategory_id();
			}
	}
	
	/** setting text watcher for search box */
	private class MyTextWatcher implements TextWatcher {
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			// Every text change, including the clear in refreshDataTask, collapses all groups
			// before filtering.
			expandableListView.collapseAllGroup();
			
			eFilter.filter(s.toString(), new Filter.FilterListener() {

				@Override
				public void onFilterComplete(int count) {
					// count is the number of matches the filter reports; zero shows the not-found
					// text.
					if (count > 0){
						mAlertTextView.setVisibility(View.GONE);
					}
					else{
						mAlertTextView.setVisibility(View.VISIBLE);
						mAlertTextView.setText(R.string.searchproduct_data_no_found);
					}
					
				}
			});
		}

	}
	
	/**get search page's store attribute*/
	public String getStore(){
		return store;
	}
}
