/*
 * Share target with the same package and default activity as WeChatFriendShareOption but its own
 * name and icon resources. Its installation check therefore always matches that option's. Because
 * this object passes itself to the ShareItem, the WeChatFriendsShareOption overloads run, and they
 * call the friends senders.
 */
package com.tordera.brandapp.desgin;

import android.content.Context;

import com.tordera.brandapp.R;
import com.tordera.brandapp.tool.CommunityTool;

public class WeChatFriendsShareOption extends ShareOption {

    @SuppressWarnings("unused")
    private static String TAG = WeChatFriendsShareOption.class.getSimpleName();

    public final static String PACKAGE_NAME = "com.tencent.mm";

    public WeChatFriendsShareOption(Context context) {
        super(context, R.string.share_wechat_friends_name, R.drawable.share_wechat_friends_logo, PACKAGE_NAME, "com.tencent.mm.ui.tools.ShareImgUI");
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
