/*
 * Share target for the chat app with package jp.naver.line.android. Its label, logo, package and
 * component class name go to ShareOption. Install state is checked through CommunityTool with
 * PACKAGE_NAME.
 */
package com.tordera.brandapp.desgin;

import android.content.Context;

import com.tordera.brandapp.R;
import com.tordera.brandapp.tool.CommunityTool;

public class LineShareOption extends ShareOption {
    public static final String PACKAGE_NAME = "jp.naver.line.android";
    private static String TAG = LineShareOption.class.getSimpleName();

    public LineShareOption(Context context) {
        super(context, R.string.share_line_name, R.drawable.share_line_logo, PACKAGE_NAME, "jp.naver.line.android.activity.selectchat.SelectChatActivity");
    }

    @Override
    public boolean isHaveShareUrl(ShareItem shareItem) {
        // Double dispatch: the static type of this picks the item's LineShareOption overload.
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
