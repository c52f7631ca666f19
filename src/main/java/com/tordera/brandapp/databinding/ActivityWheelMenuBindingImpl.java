/*
 * Wires six landmark click targets on the wheel menu to a presenter, and uses a dirty-flag word to
 * decide when to rewire them. Construction maps the layout into an 18-slot array and stores the
 * views in the inherited fields. It then calls invalidateAll, which schedules the first
 * executeBindings. setPresenter and invalidateAll set bits in mDirtyFlags and request a rebind.
 * executeBindings takes those bits and gives each landmark's image and text one shared listener,
 * or null when there is no presenter. Each nested listener holds the presenter and forwards the
 * clicked view to one presenter method.
 */
package com.tordera.brandapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;

import com.tordera.brandapp.R;
import com.tordera.brandapp.controllers.WheelMenuPresenter;

@SuppressWarnings("unchecked")
public class ActivityWheelMenuBindingImpl extends ActivityWheelMenuBinding {

    /**
     * Null because this layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // These views have ids but no expressions, so they take slots 13 to 17, after the root
        // (slot 0) and the twelve bound landmark views (slots 1 to 12).
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.logoImage, 13);
        sViewsWithIds.put(R.id.titleText, 14);
        sViewsWithIds.put(R.id.guideline, 15);
        sViewsWithIds.put(R.id.backgroundImage, 16);
        sViewsWithIds.put(R.id.centerImage, 17);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    @Nullable
    private OnClickListenerImpl5 mPresenterOnNotreDameClickAndroidViewViewOnClickListener;
    /**
     * Listener objects are created on the first bind with a non-null presenter and then reused,
     * only taking the new presenter on later rebinds.
     */
    @Nullable
    private OnClickListenerImpl4 mPresenterOnMoulinRougeClickAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl3 mPresenterOnParisTheArchClickAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl2 mPresenterOnEiffelTowerClickAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl1 mPresenterOnSacredHeartClickAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl mPresenterOnLouvreMuseumClickAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityWheelMenuBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's tree and puts each view in its slot of an 18-element array,
        // which the private constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityWheelMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because no observable fields are tracked; the slot
        // order here must match the parameter order of the base constructor.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[14]
            );
        // mapBindings has already placed each view in its slot, so the tags on the bound views are
        // cleared.
        this.eiffelTowerImage.setTag(null);
        this.eiffelTowerText.setTag(null);
        this.louvreMuseumImage.setTag(null);
        this.louvreMuseumText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.moulinRougeImage.setTag(null);
        this.moulinRougeText.setTag(null);
        this.notreDameImage.setTag(null);
        this.notreDameText.setTag(null);
        this.parisTheArchImage.setTag(null);
        this.parisTheArchText.setTag(null);
        this.sacredHeartImage.setTag(null);
        this.sacredHeartText.setTag(null);
        // Links the root view to this binding so the binding can be looked up from its root.
        setRootTag(root);
        // Sets the dirty bits so the first executeBindings attaches the listeners even if no
        // presenter was ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means rebind everything and bit 0x1 means the presenter changed; this
                // assignment replaces the all-ones start value. For example, invalidateAll gives
                // 0x2, then setPresenter makes it 0x3, and executeBindings reads 0x3 and clears it
                // to 0.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 17 is the only one this binding accepts; it is cast to the presenter type,
        // so any other type there fails the cast.
        if (17 == variableId) {
            setPresenter((com.tordera.brandapp.controllers.WheelMenuPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable com.tordera.brandapp.controllers.WheelMenuPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // OR keeps any bits already pending, such as 0x2 from invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property 17 changed; requestRebind then schedules
        // executeBindings.
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever calls for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the lock, so a setPresenter that runs during binding
        // sets fresh bits and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.tordera.brandapp.controllers.WheelMenuPresenter presenter = mPresenter;
        // These locals stay null when the presenter is null, so all landmark views lose their
        // click listeners.
        OnClickListenerImpl5 androidViewViewOnClickListenerNotreDameAndroidViewViewOnClickListenerPresenterOnNotreDameClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl4 androidViewViewOnClickListenerMoulinRougePresenterOnMoulinRougeClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 androidViewViewOnClickListenerParisTheArchPresenterOnParisTheArchClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 androidViewViewOnClickListenerEiffelTowerPresenterOnEiffelTowerClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 androidViewViewOnClickListenerSacredHeartPresenterOnSacredHeartClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl androidViewViewOnClickListenerLouvreMuseumPresenterOnLouvreMuseumClickAndroidViewViewOnClickListener = null;

        // Either bit, presenter changed or full invalidation, means the listeners have to be
        // recomputed.
        if ((dirtyFlags & 0x3L) != 0) {



                // Each cached listener is created if it is missing and given the presenter;
                // setValue returns the listener itself because the presenter is known to be
                // non-null here.
                if (presenter != null) {
                    // read presenter::onNotreDameClick
                    androidViewViewOnClickListenerNotreDameAndroidViewViewOnClickListenerPresenterOnNotreDameClickAndroidViewViewOnClickListener = (((mPresenterOnNotreDameClickAndroidViewViewOnClickListener == null) ? (mPresenterOnNotreDameClickAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mPresenterOnNotreDameClickAndroidViewViewOnClickListener).setValue(presenter));
                    // read presenter::onMoulinRougeClick
                    androidViewViewOnClickListenerMoulinRougePresenterOnMoulinRougeClickAndroidViewViewOnClickListener = (((mPresenterOnMoulinRougeClickAndroidViewViewOnClickListener == null) ? (mPresenterOnMoulinRougeClickAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mPresenterOnMoulinRougeClickAndroidViewViewOnClickListener).setValue(presenter));
                    // read presenter::onParisTheArchClick
                    androidViewViewOnClickListenerParisTheArchPresenterOnParisTheArchClickAndroidViewViewOnClickListener = (((mPresenterOnParisTheArchClickAndroidViewViewOnClickListener == null) ? (mPresenterOnParisTheArchClickAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mPresenterOnParisTheArchClickAndroidViewViewOnClickListener).setValue(presenter));
                    // read presenter::onEiffelTowerClick
                    androidViewViewOnClickListenerEiffelTowerPresenterOnEiffelTowerClickAndroidViewViewOnClickListener = (((mPresenterOnEiffelTowerClickAndroidViewViewOnClickListener == null) ? (mPresenterOnEiffelTowerClickAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mPresenterOnEiffelTowerClickAndroidViewViewOnClickListener).setValue(presenter));
                    // read presenter::onSacredHeartClick
                    androidViewViewOnClickListenerSacredHeartPresenterOnSacredHeartClickAndroidViewViewOnClickListener = (((mPresenterOnSacredHeartClickAndroidViewViewOnClickListener == null) ? (mPresenterOnSacredHeartClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mPresenterOnSacredHeartClickAndroidViewViewOnClickListener).setValue(presenter));
                    // read presenter::onLouvreMuseumClick
                    androidViewViewOnClickListenerLouvreMuseumPresenterOnLouvreMuseumClickAndroidViewViewOnClickListener = (((mPresenterOnLouvreMuseumClickAndroidViewViewOnClickListener == null) ? (mPresenterOnLouvreMuseumClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mPresenterOnLouvreMuseumClickAndroidViewViewOnClickListener).setValue(presenter));
                }
        }
        // The image and the text of each landmark share one listener, so tapping either one calls
        // the same presenter method.
        if ((dirtyFlags & 0x3L) != 0) {

            this.eiffelTowerImage.setOnClickListener(androidViewViewOnClickListenerEiffelTowerPresenterOnEiffelTowerClickAndroidViewViewOnClickListener);
            this.eiffelTowerText.setOnClickListener(androidViewViewOnClickListenerEiffelTowerPresenterOnEiffelTowerClickAndroidViewViewOnClickListener);
            this.louvreMuseumImage.setOnClickListener(androidViewViewOnClickListenerLouvreMuseumPresenterOnLouvreMuseumClickAndroidViewViewOnClickListener);
            this.louvreMuseumText.setOnClickListener(androidViewViewOnClickListenerLouvreMuseumPresenterOnLouvreMuseumClickAndroidViewViewOnClickListener);
            this.moulinRougeImage.setOnClickListener(androidViewViewOnClickListenerMoulinRougePresenterOnMoulinRougeClickAndroidViewViewOnClickListener);
            this.moulinRougeText.setOnClickListener(androidViewViewOnClickListenerMoulinRougePresenterOnMoulinRougeClickAndroidViewViewOnClickListener);
            this.notreDameImage.setOnClickListener(androidViewViewOnClickListenerNotreDameAndroidViewViewOnClickListenerPresenterOnNotreDameClickAndroidViewViewOnClickListener);
            this.notreDameText.setOnClickListener(androidViewViewOnClickListenerNotreDameAndroidViewViewOnClickListenerPresenterOnNotreDameClickAndroidViewViewOnClickListener);
            this.parisTheArchImage.setOnClickListener(androidViewViewOnClickListenerParisTheArchPresenterOnParisTheArchClickAndroidViewViewOnClickListener);
            this.parisTheArchText.setOnClickListener(androidViewViewOnClickListenerParisTheArchPresenterOnParisTheArchClickAndroidViewViewOnClickListener);
            this.sacredHeartImage.setOnClickListener(androidViewViewOnClickListenerSacredHeartPresenterOnSacredHeartClickAndroidViewViewOnClickListener);
            this.sacredHeartText.setOnClickListener(androidViewViewOnClickListenerSacredHeartPresenterOnSacredHeartClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private WheelMenuPresenter value;
        /**
         * Returns null for a null presenter, so a caller would set no click listener instead of
         * one that fails on click.
         */
        public OnClickListenerImpl setValue(WheelMenuPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onLouvreMuseumClick; within this binding, setValue is
            // only called with a non-null presenter, so value is set whenever this listener is
            // attached.
            value.onLouvreMuseumClick(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private WheelMenuPresenter value;
        public OnClickListenerImpl1 setValue(WheelMenuPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to the sacred-heart image and text; forwards the view to
            // onSacredHeartClick.
            value.onSacredHeartClick(arg0);
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private WheelMenuPresenter value;
        public OnClickListenerImpl2 setValue(WheelMenuPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to the Eiffel Tower image and text; forwards the view to
            // onEiffelTowerClick.
            value.onEiffelTowerClick(arg0);
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private WheelMenuPresenter value;
        public OnClickListenerImpl3 setValue(WheelMenuPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to the parisTheArch image and text; forwards the view to
            // onParisTheArchClick.
            value.onParisTheArchClick(arg0);
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private WheelMenuPresenter value;
        public OnClickListenerImpl4 setValue(WheelMenuPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to the Moulin Rouge image and text; forwards the view to
            // onMoulinRougeClick.
            value.onMoulinRougeClick(arg0);
        }
    }
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private WheelMenuPresenter value;
        public OnClickListenerImpl5 setValue(WheelMenuPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to the Notre Dame image and text; forwards the view to onNotreDameClick.
            value.onNotreDameClick(arg0);
        }
    }
}
