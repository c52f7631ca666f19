/*
 * Shows the products of one series as a looping, paged gallery with a matching background strip
 * and a page indicator. newInstance stores the position and series id in the arguments, and
 * onCreate reads them back. onCreateView then loads the series and its products through
 * AppRecordDAO, sizes the pager and wires the adapters. The foreground pager's page listener moves
 * both the page indicator and the background gallery, using the product count kept in mDataCount.
 * The share and detail buttons on each page map their view back to a product, and the dialog field
 * is shared between the share button and onPause.
 */
package com.tordera.brandapp.view.product;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordera.brandapp.R;
import com.tordera.brandapp.bean.ProductSeriesGroupBean;
import com.tordera.brandapp.bean.ProductsBean;
import com.tordera.brandapp.desgin.ProductShareItem;
import com.tordera.brandapp.model.AppRecordDAO;
import com.tordera.brandapp.tool.CommunityTool;
import com.tordera.brandapp.tool.Constants;
import com.tordera.brandapp.tool.DialogTool;
import com.tordera.brandapp.tool.ImgTool;
import com.tordera.brandapp.tool.Trace;
import com.tordera.brandapp.view.MainActivity;
import com.tordera.brandapp.widget.GalleryView;
import com.tordera.brandapp.widget.InfiniteAdapter;
import com.tordera.brandapp.widget.InfinitePageAdapter;
import com.tordera.brandapp.widget.MyViewPager;
import com.tordera.brandapp.widget.PageControl;
import com.tordera.brandapp.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProductListFragment extends Fragment {
	public static final String INDEX = "index";
	public static final String G_ID = "gID";
	/**
	 * The pager height is derived from the pager width by this 244:333 ratio, so only the ratio of
	 * the two values matters.
	 */
	private final static float ProductPhotoWidth = 244f;
	private final static float ProductPhotoHeight = 333f;
	private static final String TAG = ProductListFragment.class.getSimpleName();
	private int index;
	private String gID;
	private List<ProductsBean> products = new ArrayList<>();
	/**
	 * Product count cached for the page listener; it stays 0 when the series has no products, and
	 * then no listener is attached.
	 */
	private int mDataCount;
	private GalleryView mBackgroundView;
	private MyViewPager mForegroundView;
	private PageControl mPageControl;
	/**
	 * Last alert or share dialog shown, kept so it can be closed before a new one opens and when
	 * the fragment pauses.
	 */
	private Dialog dialog;

	/**
	 * 启动Fragment时,向Fragment传递参数的方式.
	 */
	public static ProductListFragment newInstance(int index, String gID) {
		ProductListFragment f = new ProductListFragment();
		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt(INDEX, index);
		args.putString(G_ID, gID);
		f.setArguments(args);
		return f;
	}

	public ProductListFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are null when the fragment is made through the bare constructor; index then
		// stays 0 and gID stays null.
		if (getArguments() != null) {
			index = getArguments().getInt(INDEX);
			gID = getArguments().getString(G_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.product_list, container, false);
		// A missing series record stops all setup and the plain inflated layout is returned; the
		// products themselves are then loaded separately by the same gID.
		ProductSeriesGroupBean serial = getSerial();
		if (null != serial) {
			AppRecordDAO appRecordDAO = AppRecordDAO.getInstance(getActivity().getApplicationContext());
			products = appRecordDAO.getOneSerialBySerialID(gID);
			// With an empty product list the views get no adapters, so none of the modulo steps by
			// the product count below can divide by zero.
			if (products.size() > 0) {
				mDataCount = products.size(); // 数据量
				ArrayList<ProductsBean> backgroundDataList = new ArrayList<>();
				backgroundDataList = getBackgroundDataList(products, backgroundDataList);
				// 以1073741823(Integer.MAX_VALUE/2)作为中间位置的方式实现在一定范围内的循环滚动
				mForegroundView = (MyViewPager) layout.findViewById(R.id.product_list_foreground);
				mBackgroundView = (GalleryView) layout.findViewById(R.id.product_list_background);
				mPageControl = (PageControl) layout.findViewById(R.id.product_list_pagecontrol);
				ViewGroup.LayoutParams params = mForegroundView.getLayoutParams();
				// Pager width is the screen width minus a 100dp margin (rescaled by ImgTool on API
				// 13 and up), and the height keeps the photo's 244:333 ratio. Example without the
				// rescale: density 2 and a 1080 px width give padding 200, width 880, ratio about
				// 3.607 and height 1200.
				int padding = (int) (100 * MainActivity.displayMetrics.density);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
					padding = (int) ImgTool.getSizeBySmallestScreenWidth(getActivity().getResources(), padding);
				float width = MainActivity.displayMetrics.widthPixels - padding;
				float ratio = width / ProductPhotoWidth;
				params.height = (int) (ProductPhotoHeight * ratio);
				mForegroundView.setLayoutParams(params);

				InfinitePageAdapter foregroundViewAdapter = new InfinitePageAdapter(getActivity(), R.layout.productlist_foreground, products,
						new String[] { "pMidImgName" }, new int[] { R.id.productlist_fore_imageview });
				// 设置Item上分享与详情按钮的点击处理.
				{
					// Ids and listeners are paired by position: the share button gets the first
					// listener and the detail button the second.
					int[] buttonsId = new int[] { R.id.productlist_fore_share_button, R.id.productlist_fore_detail_button };
					View.OnClickListener[] buttonsClickListener = new View.OnClickListener[] { new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Closes any earlier dialog first so only one is shown at a time.
							dismissDialog();
							final String sDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.iit/";
							File saveDir = new File(sDir);
							// Sharing needs the .iit folder on external storage; when it is
							// absent, an alert is shown and nothing is shared.
							if (!saveDir.exists()) // 没有历史存储目录，那么说明存储卡没有正常的工作
							{
								dialog = DialogTool.showAlertDialog(getActivity(), R.string.alert_dialog_title, R.string.external_empty);
								return;
							}
							ViewGroup group = (ViewGroup) v.getParent();
							// Maps the parent view's id onto a product by modulo; for example, id
							// 7 with 3 products selects product 1.
							int index = group.getId() % products.size();
							ProductsBean bean = products.get(index);
							// The share dialog and share item both use the host activity's parent
							// activity as their context.
							Activity activity = getActivity().getParent();
							dialog = new ShareDialog(activity, CommunityTool
									.buildShareOperatorByProduct(activity), new ProductShareItem(activity, bean));
							dialog.show();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ViewGroup group = (ViewGroup) v.getParent();
							// Uses the same id-to-product mapping as the share button; the
							// resulting index and product id are handed to the detail fragment.
							int index = group.getId() % products.size();
							ProductsBean productsBean = products.get(index);
							FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
							// Putting the replace on the back stack lets Back return to this
							// gallery.
							transaction.addToBackStack("ProductListFragment");
							transaction.replace(R.id.activity_context, ProductDetailFragment.newInstance(index, productsBean.getpID()),
									"ProductDetailFragment");
							transaction.commit();
						}
					} };

					foregroundViewAdapter.setButtonListener(buttonsId, buttonsClickListener);
				}

				mForegroundView.setAdapter(foregroundViewAdapter);
				// The background gallery binds the left and right neighbour image names built by
				// getBackgroundDataList into its two image views.
				InfiniteAdapter backgroundViewAdapter = new InfiniteAdapter(getActivity().getApplicationContext(), backgroundDataList,
						R.layout.productlist_background, new String[] { "pLeftMidImgName", "pRightMidImgName" }, new int[] {
								R.id.productlist_back_imageview1, R.id.productlist_back_imageview2 },
						ImgTool.ImgFolder.PRODUCTS_IMG_PATH);
				mBackgroundView.setAdapter(backgroundViewAdapter);
				mPageControl.setPageCount(products.size());
				mForegroundView.setOnPageChangeListener(new MyViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Reduces the looping position to a product index for the indicator; for 3
						// products, position 1073741823 gives page 0.
						int currentPage = position % mDataCount;
						mPageControl.setCurrentPage(currentPage);
					}

					@Override
					public void onPageScrolled(int position, float offset, int offsetPixels) {
						int backgroundPosition = position - Constants.INT_CENTER;
						// Mirrors the foreground offset from the midpoint, so the background moves
						// the opposite way and selects the item holding this product's neighbours.
						// Example: 3 products, position MAX/2+1 gives MAX/2 - 1 + 2 = MAX/2 + 1.
						backgroundPosition = Constants.INT_CENTER - backgroundPosition + mDataCount - 1;
						mBackgroundView.setSelectionFromLeft(backgroundPosition, offsetPixels);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
				if (products.size() <= 1) // 当产品列表只剩下一条产品时,隐藏背景.
					mBackgroundView.setVisibility(View.INVISIBLE);
				// Rounds the middle down to a multiple of the product count so the first page
				// shown is product 0. For 2 products, 1073741823 becomes 1073741822; for 3 it
				// stays 1073741823.
				int item = Constants.INT_CENTER;
				item = item - item % products.size();
				int itemFromCenter = item - Constants.INT_CENTER;
				// Uses the same mirror formula as onPageScrolled, so the background starts in line
				// with the foreground. Example: 2 products gives itemFromCenter -1 and backgroundItem MAX/2
				// + 2.
				int backgroundItem = Constants.INT_CENTER - itemFromCenter + products.size() - 1;
				mForegroundView.setCurrentItem(item);
				mBackgroundView.setSelection(backgroundItem);
				// Page 0 matches the aligned start item.
				mPageControl.setCurrentPage(0);
			}
		}
		return layout;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closing the dialog here keeps a share or alert dialog from staying open once the
		// fragment is no longer in front.
		dismissDialog();
	}

	private void dismissDialog() {
		if (null != dialog) {
			dialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops ImgTool's product image cache once the fragment is destroyed.
		ImgTool.clearProductCache();
	}

	/**
	 * Looks up the series record for gID and logs it; a null result makes onCreateView return the
	 * layout without any setup.
	 */
	private ProductSeriesGroupBean getSerial() {
		AppRecordDAO appRecordDAO = AppRecordDAO.getInstance(getActivity().getApplicationContext());
		ProductSeriesGroupBean seriesBean = appRecordDAO.getSerialDetailBySerialID(gID);
		Trace.debug(TAG, "getSerial => " + seriesBean);
		return seriesBean;
	}

	/**
	 * For each product, builds one entry holding the image names of the previous product (left)
	 * and the next product (right), wrapping at both ends. Each entry is inserted at the front, so
	 * the list ends up reversed. Example with products A, B, C: the result is (B,A), (A,C), (C,B)
	 * as (left,right).
	 */
	private ArrayList<ProductsBean> getBackgroundDataList(final List<ProductsBean> productDataList,
			ArrayList<ProductsBean> backgroundDataList) {
		// A null list argument is replaced by a new one, so callers may pass null.
		if (null == backgroundDataList)
			backgroundDataList = new ArrayList<>();
		// The count comes from the products field, which onCreateView passes in as
		// productDataList, so both have the same length.
		int dataCount = products.size();
		for (int i = 0; i < products.size(); i++) {
			ProductsBean backObj = new ProductsBean();
			int pos = (i + 1) % dataCount;
			backObj.setpRightMidImgName(productDataList.get(pos).getpMidImgName());
			pos = (i + dataCount - 1) % dataCount;
			backObj.setpLeftMidImgName(productDataList.get(pos).getpMidImgName());
			backgroundDataList.add(0, backObj);
		}
		// With exactly two products, each entry has the same image on both sides: (B,B) for A and
		// (A,A) for B. This loop prepends both again, giving four entries: (A,A), (B,B), (A,A),
		// (B,B).
		if (dataCount == 2) {
			for (int i = 0; i < 2; i++) {
				ProductsBean backObj = new ProductsBean();
				int pos = (i + 1) % dataCount;
				backObj.setpRightMidImgName(productDataList.get(pos).getpMidImgName());
				pos = (i + dataCount - 1) % dataCount;
				backObj.setpLeftMidImgName(productDataList.get(pos).getpMidImgName());
				backgroundDataList.add(0, backObj);
			}
		}

		return backgroundDataList;
	}
}
