/*
 * Share target for the com.tencent.WBlog package, with an intent-proxy activity as its default
 * activity name. Passing this object to the ShareItem binds the TencentShareOption overloads.
 * Installation is checked through CommunityTool by PACKAGE_NAME with the context held by the base
 * class.
 */
package com.tordera.brandapp.desgin;

import android.content.Context;

import com.tordera.brandapp.R;
import com.tordera.brandapp.tool.CommunityTool;

public class TencentShareOption extends ShareOption {

    @SuppressWarnings("unused")
    private static String TAG = TencentShareOption.class.getSimpleName();

    public final static String PACKAGE_NAME = "com.tencent.WBlog";

    public TencentShareOption(Context context) {
        super(context, R.string.share_tencent_name, R.drawable.share_tencent_logo, PACKAGE_NAME, "com.tencent.WBlog.intentproxy.TencentWeiboIntent");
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
