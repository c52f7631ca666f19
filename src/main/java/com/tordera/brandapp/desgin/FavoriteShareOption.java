/*
 * Share option that adds the item to favorites instead of launching another app. It is offered no
 * matter what is installed on the device.
 */
package com.tordera.brandapp.desgin;

import android.content.Context;

import com.tordera.brandapp.R;

public class FavoriteShareOption extends ShareOption {
    private static String TAG = FavoriteShareOption.class.getSimpleName();

    public FavoriteShareOption(Context context) {
        super(context, R.string.share_favorite_name, R.drawable.share_favorite_logo, "", "");
    }

    @Override
    public boolean isHaveShareUrl(ShareItem shareItem) {
        return shareItem.isHaveShareAppUrl(this);
    }

    @Override
    public boolean isAppInstalled() {
        // Returns true with no package check, since no external app is involved.
        return true;
    }

    @Override
    public void share(ShareItem shareItem) {
        // Dispatches to the item's FavoriteShareOption overload.
        shareItem.share(this);
    }
}
