/*
 * Draws a product picture filling a fixed-size view, with a scaled intro bar along the bottom and
 * a favorite button above it at the right. Sizes are computed once per process from the screen
 * width into static fields, and both overlay drawables are decoded once and shared by every
 * instance. onSizeChanged places the picture and the overlays, and onDraw paints black, then the
 * picture, the intro bar and the favorite button in that order. An image must be set before the
 * view is sized or drawn, since both steps use mProductDrawable directly.
 */
package com.tordera.brandapp.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.tordera.brandapp.R;
import com.tordera.brandapp.view.MainActivity;

public class ProductImageView extends View {
	private static final String TAG = ProductImageView.class.getSimpleName();
	/**
	 * Computed on first construction; zero means not yet computed.
	 */
	private static int ProductImageWidth, ProductImageHeight;
	private static final int IntroPadding = 8;
	private static final double FavoriteRate = 6.5, FavoriteBottomMarginRate = 2.25;
	private static final int FavoriteRightMargin = 13;
	private static BitmapDrawable IntroDrawable, FavoriteDrawable;
	private Drawable mProductDrawable;
	
	public ProductImageView(Context context) {
		super(context);
		
		init();
	}

	public ProductImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public ProductImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
	
	private void init() {
		if(ProductImageWidth == 0 || ProductImageHeight == 0) {
			// Sizes are scaled from a 640px-wide design
			final double base = MainActivity.displayMetrics.widthPixels / 640.0;
			// Example: a 1080px-wide screen gives base 1.6875, width ceil(411.75) = 412 and height
			// ceil(561.94) = 562. MainActivity.displayMetrics must be set before the first view is
			// built.
			ProductImageWidth = (int)Math.ceil(488.0 * base / 2.0);
			ProductImageHeight = (int)Math.ceil(666.0 * base / 2.0);
		}
		
		if(IntroDrawable == null) {
			// One drawable serves all instances, so each onSizeChanged resets the same bounds;
			// every view has the same fixed size, so the bounds agree.
			IntroDrawable = new BitmapDrawable(getResources(), 
					BitmapFactory.decodeResource(getResources(), R.drawable.intro_btn));
		}

		if(FavoriteDrawable == null) {
			FavoriteDrawable = new BitmapDrawable(getResources(), 
					BitmapFactory.decodeResource(getResources(), R.drawable.productlist_fore_share_button));
		}
	}
	
	@Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		// Parent constraints are ignored.
		setMeasuredDimension(ProductImageWidth, ProductImageHeight);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		mProductDrawable.setBounds(0, 0, getWidth(), getHeight());
		
		// The intro bar spans the width less 8px on each side and keeps its aspect ratio: a 300x50
		// bar in a 412px view scales by 1.32 to 66px high and ends 8px above the bottom.
		float base = (float)(getWidth() - (IntroPadding * 2)) / (float)IntroDrawable.getMinimumWidth();
		int introHeight = (int)Math.ceil(IntroDrawable.getMinimumHeight() * base);
		int introLeft = IntroPadding;
		int introRight = introLeft + getWidth() - (IntroPadding * 2);
		int introBottom = getHeight() - IntroPadding;
		int introTop = introBottom - introHeight;
		IntroDrawable.setBounds(introLeft, introTop, introRight, introBottom);
		
		// Example for a 412x562 view: height ceil(63.38) = 64 and bottom margin 144, so the button
		// spans 354 to 418 vertically and ends 13px from the right edge, with its width following
		// its aspect ratio.
		int favoriteHeight = (int)Math.ceil(getMeasuredWidth() / FavoriteRate);
		base = (float)favoriteHeight / (float)FavoriteDrawable.getMinimumHeight();
		int favoriteWeight = (int)Math.ceil(FavoriteDrawable.getMinimumWidth() * base);
		int favoriteBottomMargin = (int)Math.ceil(favoriteHeight * FavoriteBottomMarginRate);
		int favoriteBottom = getHeight() - favoriteBottomMargin;
		int favoriteTop = favoriteBottom - favoriteHeight;
		int favoriteRight = getWidth() - FavoriteRightMargin;
		int favoriteLeft = favoriteRight - favoriteWeight;
		FavoriteDrawable.setBounds(favoriteLeft, favoriteTop, favoriteRight, favoriteBottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		mProductDrawable.draw(canvas);
		IntroDrawable.draw(canvas);
		FavoriteDrawable.draw(canvas);
	}
	
	public void setImageBitmap(Bitmap bm) {
		setImageDrawable(new BitmapDrawable(getResources(), bm));
	}
	
	public void setImageDrawable(Drawable drawable) {
		mProductDrawable = drawable;
		// Bounds are set here too, so an image set after sizing fills the view; before sizing they
		// are 0 by 0 until onSizeChanged.
		mProductDrawable.setBounds(0, 0, getWidth(), getHeight());
		
		invalidate();
	}
}
