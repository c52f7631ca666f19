/*
 * Shows the user's favourite products in a SectionListView and lets the user remove some of them
 * in a delete mode. products is the list the adapter is built with, which getProducts refills from
 * FavoriteDAO and which every click handler indexes by position. onResume takes the delete-mode
 * toggle from the tab host through MainActivity.handlerDeleteBtn, reloads the favourites and
 * matches the toggle to the adapter's mode. The toggle, the delete button and the cancel button
 * all switch the mode through setDeleteMode.
 */
package com.tordera.brandapp.view.favorite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.tordera.brandapp.R;
import com.tordera.brandapp.bean.ProductsBean;
import com.tordera.brandapp.model.FavoriteDAO;
import com.tordera.brandapp.view.MainActivity;
import com.tordera.brandapp.view.product.ProductDetailFragment;
import com.tordera.brandapp.widget.SectionListAdapter;
import com.tordera.brandapp.widget.SectionListView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListFragment extends Fragment {
	private static final String TAG = FavoriteListFragment.class.getSimpleName();
	private SectionListView sectionListView;
	private ImageButton mDeleteModeBtn;
	private View optionMenu;

	private List<ProductsBean> products = new ArrayList<ProductsBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.favorite_list, null);

		SectionListAdapter sectionAdapter = new SectionListAdapter(
				getActivity().getApplicationContext(), products);
		sectionListView = (SectionListView) layout.findViewById(R.id.product_list);
		sectionListView.setAdapter(sectionAdapter);
		optionMenu = layout.findViewById(R.id.favorite_optionmenu);
		// Item clicks on the list go to the adapter; the listener registered with the adapter
		// below opens the product detail.
		sectionListView.setOnItemClickListener(sectionAdapter);

		SectionListAdapter adapter = (SectionListAdapter) sectionListView
				.getAdapter();
		adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// index is the position taken modulo the list size; with 5 products, position 3
				// gives 3.
				int index = position % products.size();
				ProductsBean product = products.get(position);

				FragmentTransaction ft = getActivity().getSupportFragmentManager()
						.beginTransaction();
				// Added to the back stack, so Back returns from the detail to this list.
				ft.addToBackStack("FavoriteListFragment");
				ft.replace(R.id.activity_context,
						ProductDetailFragment.newInstance(index,
								product.getpID()), "ProductDetailFragment");
				ft.commit();
			}
		});

		Button deleteBtn = (Button) layout.findViewById(R.id.favoritelist_delete_button);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SectionListAdapter adapter = (SectionListAdapter) sectionListView
						.getAdapter();
				// Each delete-list entry is turned into a product position through toString; for
				// entries 0 and 2, products 0 and 2 lose their favourite status.
				ArrayList items = adapter.getDeleteList();
				FavoriteDAO favoriteDAO;
				try {
					favoriteDAO = FavoriteDAO.getInstance(getActivity()
							.getApplicationContext());
				} catch (Exception e) {
					// If the DAO cannot be obtained the click does nothing and delete mode stays
					// on.
					return;
				}
				int itemsCnt = items.size();
				// Positions are resolved against products before getProducts reloads it, because
				// the reload removes the unfavourited items and shifts the positions.
				for (int i = 0; i < itemsCnt; i++) {
					int position = Integer.parseInt(items.get(i).toString());
					ProductsBean item = (ProductsBean) products.get(position);
					String pID = item.getpID();
					favoriteDAO.changeStatusOfFavorite(pID, false);
				}
				// Delete mode ends first, so checkboxes and onDelete flags are reset; then the
				// list is refilled, handed to the adapter and redrawn.
				setDeleteMode(false);
				getProducts();
				adapter.refreshData(products);
				sectionListView.invalidate();
				sectionListView.requestLayout();
				mDeleteModeBtn.setSelected(false);
			}
		});
		Button cancelBtn = (Button) layout.findViewById(R.id.favoritelist_cancel_button);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setDeleteMode(false);
				mDeleteModeBtn.setSelected(false);
			}
		});
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Inside a FavoriteActivity this returns the visible, unselected toggle; its listener is
		// set again here because handlerDeleteBtn removes it whenever another tab hides the
		// button.
		mDeleteModeBtn = MainActivity.handlerDeleteBtn(getActivity().getParent(),
				getActivity(), this);
		mDeleteModeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle's selected state mirrors delete mode: clicking a selected toggle
				// leaves delete mode, and clicking an unselected one enters it.
				if (v.isSelected()) {
					setDeleteMode(false);
					mDeleteModeBtn.setSelected(false);
				} else {
					setDeleteMode(true);
					mDeleteModeBtn.setSelected(true);
				}
			}
		});

		getProducts();
		SectionListAdapter adapter = (SectionListAdapter) sectionListView
				.getAdapter();
		adapter.refreshData(products);
		sectionListView.invalidate();
		sectionListView.requestLayout();
		// Brings the toggle back in line with the mode the adapter reports after the reload.
		mDeleteModeBtn.setSelected(adapter.isOnDeleteMode());
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void getProducts() {
		FavoriteDAO favoriteDAO;
		try {
			favoriteDAO = FavoriteDAO.getInstance(getActivity()
					.getApplicationContext());
		} catch (Exception e) {
			// When the DAO cannot be created, products keeps its previous contents.
			return;
		}

		final List<ProductsBean> results = (List<ProductsBean>) favoriteDAO
				.getAllFavorite(true).get("Products");

		// Copied into the existing list rather than replaced, because products is the list the
		// adapter was built with and the one the click handlers read.
		products.clear();
		for (int i = 0; i < results.size(); i++) {
			products.add(results.get(i));
		}
	}

	private void setDeleteMode(boolean onDeleteMode) {
		int visibility = View.GONE;
		if (onDeleteMode) {
			visibility = View.VISIBLE;
		}
		// Only rows the list currently holds as children are touched; in each, a CheckBox that is
		// the row's first child is shown or hidden and unchecked.
		int count = sectionListView.getChildCount();
		for (int i = 0; i < count; i++) {
			ViewGroup subView = (ViewGroup) sectionListView.getChildAt(i);
			View itemView = subView.getChildAt(0);
			if ((itemView instanceof CheckBox)) {
				CheckBox checkBox = (CheckBox) itemView;
				checkBox.setVisibility(visibility);
				checkBox.setChecked(false);
			}
		}
		// Every product's delete mark is cleared on entering and on leaving the mode, so each
		// delete session starts with nothing selected.
		for (ProductsBean product : products) {
			product.setOnDelete(false);
		}
		optionMenu.setVisibility(visibility);
		SectionListAdapter adapter = (SectionListAdapter) sectionListView
				.getAdapter();
		adapter.setOnDeleteMode(onDeleteMode);
	}
}
