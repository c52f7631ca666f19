/*
 * Binds the product detail screen's views to fields and applies one variable, the share button's
 * click listener. The static inflate and bind methods create an instance, and the constructor maps
 * the layout's ten views into fields, then schedules a first bind. Setting the listener marks a
 * dirty bit and requests a rebind. executeBindings later copies the listener onto the button when
 * that bit or the full-invalidation bit is set. Dirty flags are changed under the instance lock.
 */
package com.tordera.brandapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tordera.brandapp.R;
import com.tordera.brandapp.widget.AutoSizeImageButton;
import com.tordera.brandapp.widget.PageControl;

public class ProductDetailLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.productDetailImageViewPager, 2);
        sViewsWithIds.put(R.id.productDetailPageControl, 3);
        sViewsWithIds.put(R.id.productDetailScrollView, 4);
        sViewsWithIds.put(R.id.productDetailTitle1Text, 5);
        sViewsWithIds.put(R.id.productDetailNameText, 6);
        sViewsWithIds.put(R.id.productDetailSubNameText, 7);
        sViewsWithIds.put(R.id.productDetailTitle2Text, 8);
        sViewsWithIds.put(R.id.productDetailDescText, 9);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextView productDetailDescText;
    @NonNull
    public final ViewPager productDetailImageViewPager;
    @NonNull
    public final TextView productDetailNameText;
    @NonNull
    public final PageControl productDetailPageControl;
    @NonNull
    public final ScrollView productDetailScrollView;
    @NonNull
    public final AutoSizeImageButton productDetailShareButton;
    @NonNull
    public final TextView productDetailSubNameText;
    @NonNull
    public final TextView productDetailTitle1Text;
    @NonNull
    public final TextView productDetailTitle2Text;
    // variables
    @Nullable
    private View.OnClickListener mProductDetailShareB;

    /**
     * Bit 0x1 means the listener changed and bit 0x2 means everything must be rebound. The initial
     * -1 has every bit set until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1;

    public ProductDetailLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Ten slots, one per view. The casts below depend on each slot index matching
        // sViewsWithIds and the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.productDetailDescText = (TextView) bindings[9];
        this.productDetailImageViewPager = (ViewPager) bindings[2];
        this.productDetailNameText = (TextView) bindings[6];
        this.productDetailPageControl = (PageControl) bindings[3];
        this.productDetailScrollView = (ScrollView) bindings[4];
        this.productDetailShareButton = (AutoSizeImageButton) bindings[1];
        // Clears the tag the button was found by, so the view's tag is free once it is bound.
        this.productDetailShareButton.setTag(null);
        this.productDetailSubNameText = (TextView) bindings[7];
        this.productDetailTitle1Text = (TextView) bindings[5];
        this.productDetailTitle2Text = (TextView) bindings[8];
        setRootTag(root);
        // Schedules the first bind, so the listener field, null if never set, is applied to the
        // button even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Dropping a pending 0x1 bit loses nothing, because
                // executeBindings tests both bits together.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from invalidateAll or the listener setter, means a bind is
            // still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable ID 1 is known and routes to the listener setter; every other ID leaves state
     * untouched and returns false. A non-listener object for ID 1 fails the cast with
     * ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case 1 :
                setProductDetailShareButtonListener((android.view.View.OnClickListener) variable);
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    public void setProductDetailShareButtonListener(@Nullable View.OnClickListener ProductDetailShareButtonListener) {
        this.mProductDetailShareB = ProductDetailShareButtonListener;
        synchronized(this) {
            // Marks only the listener bit; the rebind request then lets executeBindings pick up
            // the new value.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }
    public View.OnClickListener getProductDetailShareButtonListener() {
        return mProductDetailShareB;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super constructor was given zero observable fields, so there is never a field change
        // to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the lock, so a setter called during this pass
            // sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener productDetailShareButtonListener = mProductDetailShareB;

        // Mask 0x3 covers both bits. For example, after only a setter call the flags are 0x1, and
        // 0x1 & 0x3 = 1, so the listener is applied; after invalidateAll they are 0x2, which also
        // applies it.
        if ((dirtyFlags & 0x3L) != 0) {
            this.productDetailShareButton.setOnClickListener(productDetailShareButtonListener);
        }
    }
    @NonNull
    public static ProductDetailLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ProductDetailLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With a parent given, DataBindingUtil inflates and binds in one step, attaching to root
        // when attachToRoot is true.
        return (ProductDetailLayoutBinding)DataBindingUtil.<ProductDetailLayoutBinding>inflate(inflater, com.tordera.brandapp.R.layout.product_detail_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ProductDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ProductDetailLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind, so the tag check below still runs.
        return bind(inflater.inflate(com.tordera.brandapp.R.layout.product_detail_layout, null, false), bindingComponent);
    }
    @NonNull
    public static ProductDetailLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ProductDetailLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout tag; any other view, including an untagged one, throws
        // instead of being cast into the wrong binding.
        if (!"layout/product_detail_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProductDetailLayoutBinding(bindingComponent, view);
    }

}
