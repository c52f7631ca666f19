/*
 * Share target for the mail app with package com.google.android.gm. Its label, logo, package and
 * component class are given to ShareOption. Whether the app is installed comes from CommunityTool
 * using PACKAGE_NAME.
 */
package com.tordera.brandapp.desgin;

import android.content.Context;

import com.tordera.brandapp.R;
import com.tordera.brandapp.tool.CommunityTool;

public class GMailShareOption extends ShareOption {
    public static final String PACKAGE_NAME = "com.google.android.gm";
    private static String TAG = GMailShareOption.class.getSimpleName();

    public GMailShareOption(Context context) {
        super(context, R.string.share_gmail_name, R.drawable.share_gmail_logo, PACKAGE_NAME, "com.google.android.gm.ComposeActivityGmail");
    }

    @Override
    public boolean isHaveShareUrl(ShareItem shareItem) {
        // Selects the ShareItem overload for GMailShareOption, letting the item decide whether
        // this target can be offered.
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
