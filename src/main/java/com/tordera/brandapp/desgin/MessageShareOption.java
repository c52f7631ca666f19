/*
 * Share target for the messaging app with package com.android.mms. It passes a label, a logo, the
 * package and a component class to ShareOption. CommunityTool reports whether that package is
 * installed.
 */
package com.tordera.brandapp.desgin;

import android.content.Context;

import com.tordera.brandapp.R;
import com.tordera.brandapp.tool.CommunityTool;

public class MessageShareOption extends ShareOption {
    public static final String PACKAGE_NAME = "com.android.mms";
    private static String TAG = MessageShareOption.class.getSimpleName();

    public MessageShareOption(Context context) {
        super(context, R.string.share_message_name, R.drawable.share_sms_logo, PACKAGE_NAME, "com.android.mms.ui.ConversationComposer");
    }

    @Override
    public boolean isHaveShareUrl(ShareItem shareItem) {
        // Routes to the item's MessageShareOption overload, so each item type decides availability
        // for messaging.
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
