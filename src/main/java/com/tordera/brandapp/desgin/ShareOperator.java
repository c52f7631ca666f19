/*
 * Keeps an ordered list of ShareOption targets and forwards each call by list position, so a row
 * index maps straight to a target. Positions follow attach order and shift down when an earlier
 * option is detached.
 */
package com.tordera.brandapp.desgin;

import java.util.ArrayList;
import java.util.List;

public class ShareOperator {

    @SuppressWarnings("unused")
    private static String TAG = ShareOperator.class.getSimpleName();

    /**
     * Duplicates are allowed, and detach removes only the first entry equal to its argument.
     */
    private List<ShareOption> shareOptions = new ArrayList<>();

    public ShareOperator() {
        super();
    }

    public void attach(ShareOption shareOption) {
        shareOptions.add(shareOption);
    }

    public void detach(ShareOption shareOption) {
        shareOptions.remove(shareOption);
    }

    public int getOptionCount() {
        return shareOptions.size();
    }

    /**
     * An out-of-range position throws IndexOutOfBoundsException from the list. isHaveShareUrl,
     * isAppInstalled and share below all go through here.
     */
    public ShareOption getOption(int position) {
        return shareOptions.get(position);
    }

    public boolean isHaveShareUrl(ShareItem shareItem, int position) {
        return getOption(position).isHaveShareUrl(shareItem);
    }

    public boolean isAppInstalled(int position) {
        return getOption(position).isAppInstalled();
    }

    public void share(ShareItem shareItem, int position) {
        getOption(position).share(shareItem);
    }

}
