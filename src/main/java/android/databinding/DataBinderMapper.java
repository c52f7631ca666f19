/*
 * Translates between layout resource ids, root-view tags and binding classes for three layouts.
 * getLayoutId turns a root's tag into its layout id, getDataBinder builds that layout's binding
 * from a single root view, and convertBrIdToString names the variable ids used by setVariable. An
 * unknown tag or id yields 0 or null rather than an exception.
 */
package android.databinding;

import android.view.View;

import com.tordera.brandapp.R;
import com.tordera.brandapp.databinding.ActivityWheelMenuBindingImpl;
import com.tordera.brandapp.databinding.ProductDetailImageItemLayoutBinding;
import com.tordera.brandapp.databinding.ProductDetailLayoutBinding;

/**
 * Maps layout ids and root tags to the app's binding classes, as the data-binding tool generates
 * it. DataBindingUtil creates one instance.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 14;

    public DataBinderMapper() {
    }

    /**
     * The two product detail layouts have their tag checked inside bind, which throws
     * RuntimeException on a mismatch. The wheel menu's tag is checked here, and a mismatch throws
     * IllegalArgumentException. Any other layout id returns null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.product_detail_layout) {
            return ProductDetailLayoutBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.product_detail_image_item_layout) {
            return ProductDetailImageItemLayoutBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.activity_wheel_menu) {
            // A null tag also fails, because equals returns false for null, so the exception
            // message then shows "null".
            if (!"layout/activity_wheel_menu_0".equals(view.getTag())) {
                throw new IllegalArgumentException("The tag for activity_wheel_menu is invalid. Received: " + view.getTag());
            }
            return new ActivityWheelMenuBindingImpl(bindingComponent, view);
        }
        return null;
    }

    /**
     * Returns null for every layout id, so no layout here is bound from several root views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Returns 0 when the tag, including a null tag, matches none of the three layouts.
     */
    int getLayoutId(String tag) {
        if ("layout/product_detail_layout_0".equals(tag)) {
            return R.layout.product_detail_layout;
        }
        if ("layout/product_detail_image_item_layout_0".equals(tag)) {
            return R.layout.product_detail_image_item_layout;
        }
        if ("layout/activity_wheel_menu_0".equals(tag)) {
            return R.layout.activity_wheel_menu;
        }
        return 0;
    }

    /**
     * The ids are those hard-coded in the bindings' setVariable.
     */
    String convertBrIdToString(int id) {
        // Any id other than 0, 1 or 17 gives null.
        switch (id) {
            case 0: return "_all";
            case 1: return "productDetailShareButtonListener";
            case 17: return "presenter";
        }
        return null;
    }
}
