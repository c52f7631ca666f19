/*
 * Wraps a ProductsVideoBean as an operation option whose display name comes from a string
 * resource. execute hands this object to OperationItem.execute, so the overload matching this type
 * runs. That item can then read the bean back through getProductsVideoBean.
 */
package com.tordera.brandapp.desgin;

import android.content.res.Resources;

import com.tordera.brandapp.R;
import com.tordera.brandapp.bean.ProductsVideoBean;

public class ShareOperationOption implements OperationOption {

    private final ProductsVideoBean productsVideoBean;

    public ShareOperationOption(ProductsVideoBean productsVideoBean) {
        super();
        this.productsVideoBean = productsVideoBean;
    }

    @Override
    public String getName(Resources resources) {
        return resources.getString(R.string.share_operation_option_name);
    }

    @Override
    public void execute(OperationItem operationItem) {
        operationItem.execute(this);
    }

    public ProductsVideoBean getProductsVideoBean() {
        return productsVideoBean;
    }
}
