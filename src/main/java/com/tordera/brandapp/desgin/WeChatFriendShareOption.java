/*
 * Share target that checks for the com.tencent.mm package and stores ShareImgUI as its default
 * activity name. WeChatFriendsShareOption uses the same package and activity, so isAppInstalled
 * gives the same answer for both. This class's type alone is what routes calls to the
 * WeChatFriendShareOption overloads of a ShareItem.
 */
package com.tordera.brandapp.desgin;

import android.content.Context;

import com.tordera.brandapp.R;
import com.tordera.brandapp.tool.CommunityTool;

public class WeChatFriendShareOption extends ShareOption {

    @SuppressWarnings("unused")
    private static String TAG = WeChatFriendShareOption.class.getSimpleName();

    public final static String PACKAGE_NAME = "com.tencent.mm";

    public WeChatFriendShareOption(Context context) {
        super(context, R.string.share_wechat_friend_name, R.drawable.share_wechat_friend_logo, PACKAGE_NAME, "com.tencent.mm.ui.tools.ShareImgUI");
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
