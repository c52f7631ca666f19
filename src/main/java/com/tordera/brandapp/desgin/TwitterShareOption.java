/*
 * Share target for the com.twitter.android package, with its composer activity as the default
 * activity name. isHaveShareUrl and share hand this object to the ShareItem, so the
 * TwitterShareOption overloads run. isAppInstalled checks PACKAGE_NAME through CommunityTool.
 */
package com.tordera.brandapp.desgin;

import android.content.Context;

import com.tordera.brandapp.R;
import com.tordera.brandapp.tool.CommunityTool;

public class TwitterShareOption extends ShareOption {

    @SuppressWarnings("unused")
    private static String TAG = TwitterShareOption.class.getSimpleName();

    public final static String PACKAGE_NAME = "com.twitter.android";

    public TwitterShareOption(Context context) {
        super(context, R.string.share_twitter_name, R.drawable.share_twitter_logo, PACKAGE_NAME, "com.twitter.android.composer.ComposerActivity");
    }

    @Override
    public boolean isHaveShareUrl(ShareItem shareItem) {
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
