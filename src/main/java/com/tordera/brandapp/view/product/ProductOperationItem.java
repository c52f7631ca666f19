/*
 * Carries out the video actions offered for a product. The YouTube and Youku options start
 * playback through VideoHelper, and the share option opens a share dialog for the video. Each
 * overload handles one option type and uses the activity given at construction.
 */
package com.tordera.brandapp.view.product;

import android.app.Activity;

import com.tordera.brandapp.bean.ProductsVideoBean;
import com.tordera.brandapp.desgin.OperationItem;
import com.tordera.brandapp.desgin.ProductVideoShareItem;
import com.tordera.brandapp.desgin.ShareOperationOption;
import com.tordera.brandapp.desgin.ShareOperator;
import com.tordera.brandapp.desgin.YouKuOperationOption;
import com.tordera.brandapp.desgin.YoutubeOperationOption;
import com.tordera.brandapp.tool.CommunityTool;
import com.tordera.brandapp.tool.VideoHelper;
import com.tordera.brandapp.widget.ShareDialog;

/**
 * 商品视频操作事件处理器
 */
public class ProductOperationItem implements OperationItem {

    /**
     * Context for playback and for the share dialog; it is never replaced after construction.
     */
    private final Activity activity;

    public ProductOperationItem(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(YoutubeOperationOption youtubeOperationOption) {
        VideoHelper.playVideo(activity, youtubeOperationOption);
    }

    @Override
    public void execute(YouKuOperationOption youKuOperationOption) {
        VideoHelper.playVideo(activity, youKuOperationOption);
    }

    @Override
    public void execute(ShareOperationOption shareOperationOption) {
        // Builds the share content from the video bean the option carries and a share operator set
        // up for videos, then shows the dialog. No reference to the dialog is kept, so nothing
        // here dismisses it later.
        ProductsVideoBean productsVideoBean = shareOperationOption.getProductsVideoBean();
        ProductVideoShareItem productVideoShareItem = new ProductVideoShareItem(activity, productsVideoBean);
        ShareOperator operator = CommunityTool.buildShareOperatorByVideo(activity);
        ShareDialog shareDialog = new ShareDialog(activity, operator, productVideoShareItem);
        shareDialog.show();
    }
}
