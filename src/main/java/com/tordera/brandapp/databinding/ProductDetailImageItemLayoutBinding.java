/*
 * Binds the item layout's two views to final fields once, at construction. bind checks the root's
 * tag before the constructor runs. The constructor uses mapBindings to find the views by id, tags
 * the root and schedules a first rebind. With no variables, executing bindings only clears the
 * dirty flag.
 */
package com.tordera.brandapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.tordera.brandapp.R;

/**
 * Binding for product_detail_image_item_layout: one page of the product detail pager, an image
 * and a play button shown over video pages. It has no variables.
 */
public class ProductDetailImageItemLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Index 0 is the root, found by its tag.
        sViewsWithIds.put(R.id.productDetailImage, 1);
        sViewsWithIds.put(R.id.productVideoPlayButton, 2);
    }
    // views
    @NonNull
    public final ImageView productDetailImage;
    @NonNull
    public final View productVideoPlayButton;

    /**
     * Starting at -1 sets every bit, so the binding reports pending work even before invalidateAll
     * runs.
     */
    private long mDirtyFlags = -1;

    public ProductDetailImageItemLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots hold the root and the two views with ids. Slot 0 is the root, found by its
        // tag.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.productDetailImage = (ImageView) bindings[1];
        this.productVideoPlayButton = (View) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is read and written only under this lock.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for every id, so no variable is ever accepted.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is all a rebind does, and afterwards hasPendingBindings returns false
        // until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ProductDetailImageItemLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root whose tag is null or different throws before any view lookup.
        if (!"layout/product_detail_image_item_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProductDetailImageItemLayoutBinding(bindingComponent, view);
    }

}
