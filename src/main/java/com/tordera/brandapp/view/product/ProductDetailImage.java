/*
 * Holds one page of the product detail pager: a type tag, the name of the image file to show, and,
 * for a video page, the ProductsVideoBean it came from. All fields are final, so a page never
 * changes after construction.
 */
package com.tordera.brandapp.view.product;

import com.tordera.brandapp.bean.ProductsVideoBean;

/**
 * Product Detail 图片
 */

public class ProductDetailImage {
    private final int type;
    private final String imageName;
    /**
     * Stays null for a plain product image; the fragment checks this before opening video options.
     */
    private final ProductsVideoBean productsVideoBean;
    private static String TAG = ProductDetailImage.class.getSimpleName();


    public ProductDetailImage(int type, String imageName){
        this.type = type;
        this.imageName = imageName;
        this.productsVideoBean = null;
    }

    /**
     * The image name is taken from the video bean's pvImageName, so the bean must not be null
     * here.
     */
    public ProductDetailImage(int type, ProductsVideoBean productsVideoBean){
        this.type = type;
        this.imageName = productsVideoBean.getPvImageName();
        this.productsVideoBean = productsVideoBean;
    }

    public int getType() {
        return type;
    }

    public String getImageName() {
        return imageName;
    }
    
    public ProductsVideoBean getProductsVideoBean(){
    	return productsVideoBean;
    }

    @Override
    public String toString() {
        return "ProductDetailImage{" +
                "type=" + type +
                ", imageName='" + imageName + '\'' +
                '}';
    }
}
