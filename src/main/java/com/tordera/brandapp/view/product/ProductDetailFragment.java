/*
 * Shows one product's detail page: a ViewPager whose first page is the product's big image and
 * whose later pages are the covers of its shown videos, a page indicator, the name, sub name and
 * description, and a share button. onCreate reads pID and index from the arguments set by
 * newInstance, onCreateView inflates the binding, builds the adapter over the shared
 * productDetailImageDataSet list and loads the product from AppRecordDAO, and onStart sizes the
 * pager. onResume refills the list and fills the page only if a product was loaded. Tapping a
 * video page opens an option dialog built from an Operator; the one dialog field lets onPause and
 * the share button close whatever dialog is open.
 */
package com.tordera.brandapp.view.product;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordera.brandapp.R;
import com.tordera.brandapp.bean.ProductsBean;
import com.tordera.brandapp.bean.ProductsVideoBean;
import com.tordera.brandapp.databinding.ProductDetailImageItemLayoutBinding;
import com.tordera.brandapp.databinding.ProductDetailLayoutBinding;
import com.tordera.brandapp.desgin.Operator;
import com.tordera.brandapp.desgin.ProductShareItem;
import com.tordera.brandapp.desgin.ShareOperationOption;
import com.tordera.brandapp.desgin.YouKuOperationOption;
import com.tordera.brandapp.desgin.YoutubeOperationOption;
import com.tordera.brandapp.model.AppRecordDAO;
import com.tordera.brandapp.tool.CommunityTool;
import com.tordera.brandapp.tool.DialogTool;
import com.tordera.brandapp.tool.ImgTool;
import com.tordera.brandapp.tool.Trace;
import com.tordera.brandapp.tool.TypefaceTool;
import com.tordera.brandapp.tool.Utility;
import com.tordera.brandapp.view.MainActivity;
import com.tordera.brandapp.widget.ShareDialog;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ProductDetailFragment extends Fragment {

	private static final String TAG = ProductDetailFragment.class.getSimpleName();
	
	/**
	 * Reference image size; only the width to height ratio is used, to scale the pager height to
	 * the screen width.
	 */
	public final static double PRODUCT_BIG_IMAGE_WIDTH  = 570;
	public final static double PRODUCT_BIG_IMAGE_HEIGHT = 370;
	
	/**
	 * Type tags stored in each ProductDetailImage; a VIDEO page shows the play button and opens
	 * the video option dialog when tapped.
	 */
	private final static int PRODUCT_IMAGE = 1;
	private final static int PRODUCT_VIDEO_IMAGE = 2;
	
	public final static String P_ID  = "pID";
	
	public final static String INDEX  = "index";
	
	private int index;
	private String pID;
	
	private ProductDetailLayoutBinding binding;
	private ProductDetailImageAdapter mProductDetailImageAdapter;
	/**
	 * The adapter holds this same list object, so it is refilled in place followed by
	 * notifyDataSetChanged; assigning a new list here would leave the pager showing the old one.
	 */
	private List<ProductDetailImage> productDetailImageDataSet = new ArrayList<>();
	private ProductsBean product;
	private Dialog dialog;
	/**
	 * Pages are plain views keyed by themselves; views removed from the pager are queued and
	 * rebound instead of inflated again.
	 */
	private static class ProductDetailImageAdapter extends PagerAdapter {
		public static interface OnItemClickListener{
			public void onItemClick(View view, int position);
		}
		
		private OnItemClickListener mOnItemClickListener;
		private final Context context;
		private final List<ProductDetailImage> productDetailImageDataSet;
		// Views removed by destroyItem, reused by instantiateItem
		private final Queue<View> mRemovedViewQueue = new LinkedList<>();
		
		public ProductDetailImageAdapter(Context context, List<ProductDetailImage> productDetailImageDataSet, OnItemClickListener l){
			this.context = context;
			this.productDetailImageDataSet = productDetailImageDataSet;
			this.mOnItemClickListener = l;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Only freshly inflated views get the click listener attached; a recycled view keeps
			// the listener from its first inflation.
			View result = mRemovedViewQueue.poll();
			if (result == null) {
				result = LayoutInflater.from(context).inflate(R.layout.product_detail_image_item_layout, container, false);
				result.setOnClickListener(mOnClickListener);
			}
			int count = getCount();
			// With an empty data set the view is returned without being bound or added to the
			// container.
			if(count > 0){
				// Wraps the position into the list, for example count 3 and position 4 give index
				// 1; for positions below count the index equals the position.
				int index = position % count;
				ProductDetailImage productDetailImage = productDetailImageDataSet.get(index);	
				
				// Binding runs on every call so a recycled view gets the bitmap and play button
				// state of its new page.
				ProductDetailImageItemLayoutBinding binding = DataBindingUtil.bind(result);
				// The bitmap is read from the product file folder by image name each time a page
				// is created.
				Bitmap imageBitmap = ImgTool.getProductBitmapFromFileFolder(context.getApplicationContext(), productDetailImage.getImageName()); 
				binding.productDetailImage.setImageBitmap(imageBitmap);
				
				int visibility =  (productDetailImage.getType() == PRODUCT_VIDEO_IMAGE ? View.VISIBLE : View.GONE);
				binding.productVideoPlayButton.setVisibility(visibility);
				// Guards against adding a view that is already a child of this container.
				if(container.indexOfChild(result) < 0){
					container.addView(result);
				}
				// The view id carries the page position for the click listener
				result.setId(position);
			}
			return result;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
			// Queued for the next instantiateItem to reuse.
			mRemovedViewQueue.offer(view);
		}

		@Override
		public int getCount() {
			return productDetailImageDataSet.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		private View.OnClickListener mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnItemClickListener != null){
					// Reads back the page position stored through setId in instantiateItem.
					int index = v.getId();
					mOnItemClickListener.onItemClick(v, index );
				}
			}
		};
	}
	
	/**
	 * Arguments go into a Bundle so they are available again in onCreate when the system
	 * re-creates the fragment.
	 */
	public static ProductDetailFragment newInstance(int index, String pID) {
		ProductDetailFragment newFragment = new ProductDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ProductDetailFragment.INDEX, index);
		bundle.putString(ProductDetailFragment.P_ID, pID);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments pID stays null and index stays 0.
		if (getArguments() != null) {
			index = getArguments().getInt(ProductDetailFragment.INDEX);
			pID = getArguments().getString(ProductDetailFragment.P_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = ProductDetailLayoutBinding.inflate(inflater);
		setProductDetailScrollView();
		setProductDetailImageViewPager();
		// The product is loaded here, but it is only used in onResume after a null check.
		getProduct();
		
		return binding.getRoot();
	}
	
	private void setProductDetailScrollView() {
		binding.productDetailScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
	
	private void setProductDetailImageViewPager(){
		mProductDetailImageAdapter = new ProductDetailImageAdapter(getContext(), productDetailImageDataSet, buildOnItemClickListener());
		binding.productDetailImageViewPager.setAdapter(mProductDetailImageAdapter);
		binding.productDetailImageViewPager.addOnPageChangeListener(buildOnPageChangeListener());
	}
	
	private ProductDetailImageAdapter.OnItemClickListener buildOnItemClickListener(){
		return new ProductDetailImageAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				Trace.debug(TAG  ,"onItemClick => position:" + position);
				// The position comes from the view id, which is the pager position, and is used
				// directly as the list index.
				ProductDetailImage productDetailImage = productDetailImageDataSet.get(position);
				Trace.debug(TAG  ,"onItemClick => " + productDetailImage.toString());
				if(productDetailImage.getType() == PRODUCT_VIDEO_IMAGE && productDetailImage.getProductsVideoBean() != null){
					showAlertDialog(productDetailImage.getProductsVideoBean());
				}
			}
		};
	}
	
	private void showAlertDialog(ProductsVideoBean item){
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// The attach order sets the dialog item order, YouKu, YouTube, then share, and the same
		// Operator resolves the tapped index in getAlertDialogClickListener.
		Operator operator = new Operator();
		operator.attach(new YouKuOperationOption(item.getPvYoukuUrl()));
		operator.attach(new YoutubeOperationOption(item.getPvYoutubeUrl()));
		operator.attach(new ShareOperationOption(item));
		String[] options = operator.getName(getResources());
		builder.setItems(options, getAlertDialogClickListener(operator));
		// Kept in dialog, so onPause closes it too.
		dialog = builder.create();
		dialog.show();
	}
	
	private DialogInterface.OnClickListener getAlertDialogClickListener(final Operator operator){
		return new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Trace.debug(TAG, "onClick => which:" + which);
				// The operation item is built with the parent of the host activity, not the host
				// activity itself.
				operator.execute(new ProductOperationItem(getActivity().getParent()), which);
				dialog.dismiss();
			}
		};
		
	}

	@NonNull
	private ViewPager.OnPageChangeListener buildOnPageChangeListener(){
		return new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the page indicator in step with the pager selection.
				binding.productDetailPageControl.setCurrentPage(position);
				Trace.debug(TAG  ,"onPageSelected => " +productDetailImageDataSet.get(position).toString());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		};
	}
	
	private void getProduct(){
		AppRecordDAO dao = AppRecordDAO.getInstance(getActivity().getApplicationContext());
		product = dao.getProductByProductID(pID);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs after onCreateView, so the binding already exists when the pager is resized.
		setHeightOfProductDetailImageViewPager();
	}
	
	private void setHeightOfProductDetailImageViewPager(){
		int width = getResources().getDisplayMetrics().widthPixels;
		// The width constant is a double, so this is floating division; for example a 1080 pixel
		// wide screen gives 1080 / 570 ≈ 1.895, and 1.895 × 370 truncates to a height of 701.
		double multiple = width / PRODUCT_BIG_IMAGE_WIDTH;
		int height = (int)(multiple * PRODUCT_BIG_IMAGE_HEIGHT);
		ViewGroup.LayoutParams params = binding.productDetailImageViewPager.getLayoutParams();
		params.height = height;
		binding.productDetailImageViewPager.setLayoutParams(params);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Passes this fragment so the delete handler can act on the detail page.
		MainActivity.handlerDeleteBtn(getActivity().getParent(), getActivity(), this);
		if (product != null) {
			Resources resources = getResources();
			// Rebuilt on every resume, so the pages follow the current DAO records.
			setProductDetailImageDataSet();
			setProductDetailPageControl();
			setTitleTypeface(resources);
			showProductContent(resources);
			binding.setProductDetailShareButtonListener(buildProductDetailShareButtonListener());
		}
		
	}

	private void setProductDetailImageDataSet() {
		// Cleared first so repeated resumes do not append duplicate pages.
		productDetailImageDataSet.clear();
		// The product's big image is always page 0, before any video page.
		productDetailImageDataSet.add(new ProductDetailImage(PRODUCT_IMAGE,product.getpBigImgName()));
		AppRecordDAO dao = AppRecordDAO.getInstance(getActivity().getApplicationContext());
		ProductsVideoBean[] productsVideoBeenArray = dao.getProductVideoByProductID(pID);
		
		for (ProductsVideoBean video : productsVideoBeenArray) {
			// Only videos whose isShow flag is 1 become pages, in the order the DAO returns them.
			if(video.getIsShow() == 1){
				productDetailImageDataSet.add(new ProductDetailImage(PRODUCT_VIDEO_IMAGE, video));
			}
		}
		// Tells the pager the list changed; a PagerAdapter must be notified whenever its count
		// changes.
		mProductDetailImageAdapter.notifyDataSetChanged();
	}
	
	private void setProductDetailPageControl(){
		// The indicator is reset to page 0 only when the page count changed, so a resume with the
		// same count keeps the current indicator page.
		if(binding.productDetailPageControl.getPageCount() != productDetailImageDataSet.size()){
			binding.productDetailPageControl.setPageCount(productDetailImageDataSet.size());
			binding.productDetailPageControl.setCurrentPage(0);
		}
	}

	private void setTitleTypeface(Resources resources) {
		TypefaceTool.setTypefaceOfTextView(binding.productDetailTitle1Text,
				resources.getInteger(R.integer.pro_detail_title1_text_typeface));
		TypefaceTool.setTypefaceOfTextView(binding.productDetailTitle2Text,
				resources.getInteger(R.integer.pro_detail_title2_text_typeface));
	}

	private void showProductContent(Resources resources) {
		TypefaceTool.setTypefaceOfTextView(binding.productDetailNameText,
				resources.getInteger(R.integer.pro_detail_pname_text_typeface));
		// An empty name leaves the text view as it is; otherwise MessageFormat appends one space,
		// turning "Name" into "Name ".
		if (product.getpName().length() > 0) {
			binding.productDetailNameText.setText(MessageFormat.format("{0} ", product.getpName()));
		}
		
		// The helper sets the typeface and the sub name text in one call.
		Utility.setTypefaceAndTextOfTextView(binding.productDetailSubNameText, resources.getInteger(R.integer.pro_detail_psubname_text_typeface), product.getpSubName());
		
		TypefaceTool.setTypefaceOfTextView(binding.productDetailDescText,
				resources.getInteger(R.integer.pro_detail_pdesc_text_typeface));
		binding.productDetailDescText.setText(product.getpDesc());
	}

	@NonNull
	private View.OnClickListener buildProductDetailShareButtonListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes any dialog still open first, since the single field can only track one.
				dismissDialog();
				String absPathString = Environment.getExternalStorageDirectory().getAbsolutePath();
				// The share dialog opens only when the ".iit" folder exists under external
				// storage; otherwise an alert with the external_empty message is shown and stored
				// in the same dialog field.
				String fileFolderAbsPath = absPathString + "/.iit/";
				File fileFolder = new File(fileFolderAbsPath);
				if (!fileFolder.exists()) {
					dialog = DialogTool.showAlertDialog(getActivity(),
							R.string.alert_dialog_title, Integer.valueOf(R.string.external_empty));  
				}else {
					Activity context = getActivity().getParent();
					
					// Both the share operator and the share item are built with the parent
					// activity as context.
					dialog = new ShareDialog(context, CommunityTool.buildShareOperatorByProduct(context), new ProductShareItem(context,product));
					dialog.show(); 					
				}
			}
		};
	} 
	@Override
	public void onPause() {
		super.onPause();
		// Closing the dialog on pause keeps it from outliving the visible screen; dismissing a
		// dialog that is already closed has no effect.
		dismissDialog();
	}
	
	private void dismissDialog(){
		if(dialog != null){
			dialog.dismiss();
		}
		
	}
	
}
