/*
 * Share target for the email app. It gives the ShareOption constructor a label string, a logo, the
 * package name and a component class name. Availability is checked against PACKAGE_NAME through
 * CommunityTool.
 */
package com.tordera.brandapp.desgin;

import android.content.Context;

import com.tordera.brandapp.R;
import com.tordera.brandapp.tool.CommunityTool;

public class EmailShareOption extends ShareOption {
    public static final String PACKAGE_NAME = "com.android.email";
    private static String TAG = EmailShareOption.class.getSimpleName();

    public EmailShareOption(Context context) {
        super(context, R.string.share_mail_name, R.drawable.share_email_logo, PACKAGE_NAME, "com.android.email.activity.MessageCompose");
    }

    @Override
    public boolean isHaveShareUrl(ShareItem shareItem) {
        // Calls the ShareItem overload that takes EmailShareOption, so the item decides
        // availability per option type.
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
