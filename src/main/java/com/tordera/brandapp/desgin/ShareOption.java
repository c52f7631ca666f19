/*
 * Base for one share target. It holds a display name and an icon, each resolved once from
 * resources in the constructor, plus the package and activity names of the target app. In the
 * shown subclasses, isHaveShareUrl and share pass the subclass itself to a ShareItem, and
 * isAppInstalled checks the package name.
 */
package com.tordera.brandapp.desgin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.res.ResourcesCompat;

public abstract class ShareOption {

    private final Context context;
    /**
     * Not final, because setActivityName can replace the value given to the constructor.
     */
    private String activityName;
    private final CharSequence name;
    private final Drawable icon;
    private final String packageName;

    public ShareOption(Context context, @StringRes int nameId, @DrawableRes int iconId, String packageName, String activityName) {
        super();
        this.context = context;
        Resources resources = this.context.getResources();
        this.name = resources.getString(nameId);
        // Passes the context's theme so that themed drawable attributes resolve; ResourcesCompat
        // also serves older API levels.
        this.icon = ResourcesCompat.getDrawable(resources, iconId, context.getTheme());
        this.packageName = packageName;
        this.activityName = activityName;
    }

    protected Context getContext() {
        return context;
    }

    public CharSequence getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public abstract boolean isHaveShareUrl(ShareItem shareItem);

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    /**
     * An empty string is ignored and the current name kept; null passes the check and replaces it.
     */
    public void setActivityName(String activityName) {
        if (!"".equals(activityName))
            this.activityName = activityName;
    }

    public abstract boolean isAppInstalled();

    public abstract void share(ShareItem shareItem);

}
