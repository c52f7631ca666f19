/*
 * Gives typed access to the views of the activity_wheel_menu layout and holds the presenter that
 * handles clicks on them. The fields hold the background, center, logo and title views, a
 * guideline, and an image and a text view for each of six landmarks. A concrete subclass fills
 * these fields through the protected constructor after the views have been found. The static
 * inflate methods create the layout, and the bind methods attach to a view tree that has already
 * been inflated; both go through DataBindingUtil and return that subclass. The presenter is set
 * with the abstract setPresenter and read back with getPresenter.
 */
package com.tordera.brandapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;

import com.tordera.brandapp.controllers.WheelMenuPresenter;

@SuppressWarnings("unchecked")
public abstract class ActivityWheelMenuBinding extends ViewDataBinding {

    public final ImageView backgroundImage;

    public final ImageView centerImage;

    public final ImageView eiffelTowerImage;

    public final TextView eiffelTowerText;

    public final Guideline guideline;

    public final ImageView logoImage;

    public final ImageView louvreMuseumImage;

    public final TextView louvreMuseumText;

    public final ImageView moulinRougeImage;

    public final TextView moulinRougeText;

    public final ImageView notreDameImage;

    public final TextView notreDameText;

    public final ImageView parisTheArchImage;

    public final TextView parisTheArchText;

    public final ImageView sacredHeartImage;

    public final TextView sacredHeartText;

    public final TextView titleText;

    @Bindable
    protected WheelMenuPresenter mPresenter;

    /**
     * Receives views the subclass has already found in the inflated tree; _localFieldCount is the
     * number of observable fields the base class must track.
     */
    protected ActivityWheelMenuBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                       ImageView backgroundImage, ImageView centerImage,
                                       ImageView eiffelTowerImage, TextView eiffelTowerText,
                                       Guideline guideline, ImageView logoImage,
                                       ImageView louvreMuseumImage, TextView louvreMuseumText,
                                       ImageView moulinRougeImage, TextView moulinRougeText,
                                       ImageView notreDameImage, TextView notreDameText,
                                       ImageView parisTheArchImage, TextView parisTheArchText,
                                       ImageView sacredHeartImage, TextView sacredHeartText,
                                       TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backgroundImage = backgroundImage;
        this.centerImage = centerImage;
        this.eiffelTowerImage = eiffelTowerImage;
        this.eiffelTowerText = eiffelTowerText;
        this.guideline = guideline;
        this.logoImage = logoImage;
        this.louvreMuseumImage = louvreMuseumImage;
        this.louvreMuseumText = louvreMuseumText;
        this.moulinRougeImage = moulinRougeImage;
        this.moulinRougeText = moulinRougeText;
        this.notreDameImage = notreDameImage;
        this.notreDameText = notreDameText;
        this.parisTheArchImage = parisTheArchImage;
        this.parisTheArchText = parisTheArchText;
        this.sacredHeartImage = sacredHeartImage;
        this.sacredHeartText = sacredHeartText;
        this.titleText = titleText;
    }

    /**
     * Implementations store the presenter and schedule a rebind, so the click listeners follow the
     * new value, including null.
     */
    public abstract void setPresenter(@Nullable WheelMenuPresenter newPresenter);
    @Nullable
    public WheelMenuPresenter getPresenter() {
        // Returns the last value given to setPresenter, or null if none was set.
        return mPresenter;
    }

    @NonNull
    public static ActivityWheelMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, using the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityWheelMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // When attachToRoot is true the inflated layout is added to root; otherwise root only
        // supplies layout parameters.
        return DataBindingUtil.<ActivityWheelMenuBinding>inflate(inflater, com.tordera.brandapp.R.layout.activity_wheel_menu, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityWheelMenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityWheelMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates without a parent and without attaching, so the caller must add the root view
        // itself.
        return DataBindingUtil.<ActivityWheelMenuBinding>inflate(inflater, com.tordera.brandapp.R.layout.activity_wheel_menu, null, false, component);
    }
    @NonNull
    public static ActivityWheelMenuBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityWheelMenuBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The view must be the root of an inflated activity_wheel_menu layout for the cast to this
        // type to hold.
        return (ActivityWheelMenuBinding)bind(component, view, com.tordera.brandapp.R.layout.activity_wheel_menu);
    }
}
