/*
 * Share target for the app with package com.facebook.katana. It passes a label, a logo, the
 * package name and a component class name to ShareOption. It asks CommunityTool whether that
 * package is installed.
 */
package com.tordera.brandapp.desgin;

import android.content.Context;

import com.tordera.brandapp.R;
import com.tordera.brandapp.tool.CommunityTool;

public class FacebookShareOption extends ShareOption {
    public static final String PACKAGE_NAME = "com.facebook.katana";
    private static String TAG = FacebookShareOption.class.getSimpleName();

    public FacebookShareOption(Context context) {
        super(context, R.string.share_facebook_name, R.drawable.share_facebook_logo, PACKAGE_NAME, "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
    }

    @Override
    public boolean isHaveShareUrl(ShareItem shareItem) {
        // Passing this selects the ShareItem overload for FacebookShareOption, so availability is
        // decided by the item for this option type.
        return shareItem.isHaveShareAppUrl(this);
    }

    @Override
    public boolean isAppInstalled() {
        return CommunityTool.isAppInstalled(getContext(), PACKAGE_NAME);
    }

    @Override
    public void share(ShareItem shareItem) {
        shareItem.share(this);
    }
}
