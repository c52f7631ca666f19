/*
 * Share target for the com.sina.weibo package, with a composer activity as its default activity
 * name. isHaveShareUrl and share pass this object to the ShareItem, so the SinaShareOption
 * overloads run. isAppInstalled asks CommunityTool about PACKAGE_NAME using the stored context.
 */
package com.tordera.brandapp.desgin;

import android.content.Context;

import com.tordera.brandapp.R;
import com.tordera.brandapp.tool.CommunityTool;

public class SinaShareOption extends ShareOption {

    @SuppressWarnings("unused")
    private static String TAG = SinaShareOption.class.getSimpleName();

    public final static String PACKAGE_NAME = "com.sina.weibo";

    public SinaShareOption(Context context) {
        super(context, R.string.share_sina_name, R.drawable.share_sina_logo, PACKAGE_NAME, "com.sina.weibo.composerinde.ComposerDispatchActivity");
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
