/*
 * Decides and performs sharing of one product for each share option type. Favorites are always
 * offered and only record the product. Every other option is offered only when the stored share
 * link is non-empty. Those share methods follow the same steps: read the link, prepare a fixed
 * photo file, write the product's large image there as JPEG, and show a failure alert if that
 * fails. Otherwise they build the text for that target and pass it to the matching CommunityTool
 * sender.
 */
package com.tordera.brandapp.desgin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.tordera.brandapp.R;
import com.tordera.brandapp.bean.ProductsBean;
import com.tordera.brandapp.tool.CommunityTool;
import com.tordera.brandapp.tool.DialogTool;
import com.tordera.brandapp.tool.ImgTool;
import com.tordera.brandapp.tool.Trace;
import com.tordera.brandapp.view.favorite.FavoriteTool;

import java.io.File;
import java.io.FileOutputStream;

public class ProductShareItem implements ShareItem {
    private static String TAG = ProductShareItem.class.getSimpleName();
    /**
     * Used for preferences, image loading, dialogs and as the context for launching the share.
     */
    private final Activity activity;
    private final ProductsBean productsBean;

    public ProductShareItem(Activity activity, ProductsBean productsBean) {
        this.activity = activity;
        this.productsBean = productsBean;
    }

    @Override
    public boolean isHaveShareAppUrl(FavoriteShareOption favoriteShareOption) {
        // Favorites need no link, so this option is always available.
        return true;
    }

    @Override
    public void share(FavoriteShareOption favoriteShareOption) {
        // Uses neither the link nor the photo file; it just records the product.
        FavoriteTool.addFavorite(activity, productsBean);
    }

    @Override
    public boolean isHaveShareAppUrl(FacebookShareOption facebookShareOption) {
        return isHaveShareAppUrl();
    }

    /**
     * True only when the stored link is non-empty. A missing key yields the empty default and so
     * counts as no link.
     */
    private boolean isHaveShareAppUrl() {
        String link = getShareAppLink();
        Trace.debug(TAG, "isHaveShareAppUrl => link:" + link);
        return !"".equals(link);
    }

    @NonNull
    private String getShareAppLink() {
        // Reads the ShareAppLink key from the private Inovital_PREF preferences, falling back to
        // an empty string.
        return this.activity.getSharedPreferences("Inovital_PREF", Context.MODE_PRIVATE).getString("ShareAppLink", "");
    }

    @Override
    public void share(FacebookShareOption facebookShareOption) {
        String link = getShareAppLink();
        File photoFile = getPhotoFile();
        // If the photo can't be written, the user sees an alert and no share is launched.
        if(!copyPhotoToPublicArea(productsBean.getpBigImgName(), photoFile)) {
            DialogTool.showAlertDialog(this.activity, R.string.alert_dialog_title, Integer.valueOf(R.string.share_fail), null);
        } else {
            // For example, name "A", subname "B", description "C" and link "L" give "A B\nC\nL".
            // No subject is passed for this target.
            String content = String.format("%s %s\n%s\n%s", productsBean.getpName(), productsBean.getpSubName(), productsBean.getpDesc(), link);
            CommunityTool.sendFacebookAppByProduct(this.activity, facebookShareOption, photoFile, content);
        }
    }

    @NonNull
    private static File getPhotoFile() {
        // Every share writes to this one fixed path, so each call replaces the previous photo.
        File photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.iit/photo.jpg");
        if(photoFile.exists()) {
            // Removes the stale photo first, so a failed write can't leave an older image to be
            // shared.
            photoFile.delete();
        }
        return photoFile;
    }

    /**
     * Returns true only when the bitmap loads and compress reports success. A null bitmap returns
     * false, and exceptions are printed rather than thrown, so callers only see the boolean.
     */
    private boolean copyPhotoToPublicArea(String imgFileName, File photoFile) {
        boolean result = false;
        Bitmap photoBmp;
        try {
            if((photoBmp = ImgTool.getBitmapFromFile(this.activity, imgFileName)) != null) {
                FileOutputStream os = new FileOutputStream(photoFile);
                try {
                    // Quality 100 is the highest JPEG setting; the stream is closed in finally
                    // even if compress throws.
                    result = photoBmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
                } finally {
                    os.close();
                }
                photoBmp.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean isHaveShareAppUrl(TwitterShareOption twitterShareOption) {
        return isHaveShareAppUrl();
    }

    @Override
    public void share(TwitterShareOption twitterShareOption) {
        String link = getShareAppLink();
        File photoFile = getPhotoFile();
        if(!copyPhotoToPublicArea(productsBean.getpBigImgName(), photoFile)) {
            DialogTool.showAlertDialog(this.activity, R.string.alert_dialog_title, Integer.valueOf(R.string.share_fail), null);
        } else {
            // Starts with just the name line; the description and link are added below under the
            // given limits.
            String content = String.format("%s %s", productsBean.getpName(), productsBean.getpSubName());
            // CommunityTool builds the final text from the name line, description and link, using
            // the two numeric limits passed here.
            content = CommunityTool.getShareContentByCalculateWord(content, productsBean.getpDesc(), link, 107, 22);
            CommunityTool.sendNormalAppByProduct(this.activity, twitterShareOption, photoFile, CommunityTool.getShareProductSubject(this.activity), content);
        }
    }

    @Override
    public boolean isHaveShareAppUrl(SinaShareOption sinaShareOption) {
        return isHaveShareAppUrl();
    }

    @Override
    public void share(SinaShareOption sinaShareOption) {
        String link = getShareAppLink();
        File photoFile = getPhotoFile();
        if(!copyPhotoToPublicArea(productsBean.getpBigImgName(), photoFile)) {
            DialogTool.showAlertDialog(this.activity, R.string.alert_dialog_title, Integer.valueOf(R.string.share_fail), null);
        } else {
            String content = String.format("%s %s", productsBean.getpName(), productsBean.getpSubName());
            // The byte-based variant. Here the last argument is the link's own byte length in the
            // platform default charset, so a 10-byte link passes 10, where the Tencent share
            // passes a fixed 22.
            content = CommunityTool.getShareContentByCalculateByte(content, productsBean.getpDesc(), link, 245, link.getBytes().length);
            CommunityTool.sendNormalAppByProduct(this.activity, sinaShareOption, photoFile, CommunityTool.getShareProductSubject(this.activity), content);
        }
    }

    @Override
    public boolean isHaveShareAppUrl(LineShareOption lineShareOption) {
        return isHaveShareAppUrl();
    }

    @Override
    public void share(LineShareOption lineShareOption) {
        String link = getShareAppLink();
        File photoFile = getPhotoFile();
        if(!copyPhotoToPublicArea(productsBean.getpBigImgName(), photoFile)) {
            DialogTool.showAlertDialog(this.activity, R.string.alert_dialog_title, Integer.valueOf(R.string.share_fail), null);
        } else {
            String content = String.format("%s %s\n%s\n%s", productsBean.getpName(), productsBean.getpSubName(), productsBean.getpDesc(), link);
            // Same text as the FacebookShareOption share, but sent with a subject through the
            // LINE-specific sender.
            CommunityTool.sendLineAppByProduct(this.activity, lineShareOption, photoFile, CommunityTool.getShareProductSubject(this.activity), content);
        }
    }

    @Override
    public boolean isHaveShareAppUrl(WeChatFriendShareOption weChatFriendShareOption) {
        return isHaveShareAppUrl();
    }

    @Override
    public void share(WeChatFriendShareOption weChatFriendShareOption) {
        String link = getShareAppLink();
        File photoFile = getPhotoFile();
        if(!copyPhotoToPublicArea(productsBean.getpBigImgName(), photoFile)) {
            DialogTool.showAlertDialog(this.activity, R.string.alert_dialog_title, Integer.valueOf(R.string.share_fail), null);
        } else {
            // The name line, description and link go to the sender as separate values, not as one
            // combined text.
            String subName = String.format("%s %s", productsBean.getpName(), productsBean.getpSubName());
            CommunityTool.sendWeChatAppFriendByProduct(activity, weChatFriendShareOption, photoFile, subName, productsBean.getpDesc(), link);
        }
    }

    @Override
    public boolean isHaveShareAppUrl(WeChatFriendsShareOption weChatFriendsShareOption) {
        return isHaveShareAppUrl();
    }

    @Override
    public void share(WeChatFriendsShareOption weChatFriendsShareOption) {
        String link = getShareAppLink();
        File photoFile = getPhotoFile();
        if(!copyPhotoToPublicArea(productsBean.getpBigImgName(), photoFile)) {
            DialogTool.showAlertDialog(this.activity, R.string.alert_dialog_title, Integer.valueOf(R.string.share_fail), null);
        } else {
            String subName = String.format("%s %s", productsBean.getpName(), productsBean.getpSubName());
            // Same inputs as the single-friend share; only the CommunityTool sender differs.
            CommunityTool.sendWeChatAppFriendsByProduct(activity, weChatFriendsShareOption, photoFile, subName, productsBean.getpDesc(), link);
        }
    }

    @Override
    public boolean isHaveShareAppUrl(TencentShareOption tencentShareOption) {
        return isHaveShareAppUrl();
    }

    @Override
    public void share(TencentShareOption tencentShareOption) {
        String link = getShareAppLink();
        File photoFile = getPhotoFile();
        if(!copyPhotoToPublicArea(productsBean.getpBigImgName(), photoFile)) {
            DialogTool.showAlertDialog(this.activity, R.string.alert_dialog_title, Integer.valueOf(R.string.share_fail), null);
        } else {
            String content = String.format("%s %s", productsBean.getpName(), productsBean.getpSubName());
            // Byte-based trimming like the Sina share, but with fixed limits 280 and 22.
            content = CommunityTool.getShareContentByCalculateByte(content, productsBean.getpDesc(), link, 280, 22);
            CommunityTool.sendNormalAppByProduct(this.activity, tencentShareOption, photoFile, CommunityTool.getShareProductSubject(this.activity), content);
        }
    }

    @Override
    public boolean isHaveShareAppUrl(GMailShareOption gMailShareOption) {
        return isHaveShareAppUrl();
    }

    @Override
    public void share(GMailShareOption gMailShareOption) {
        String link = getShareAppLink();
        File photoFile = getPhotoFile();
        if(!copyPhotoToPublicArea(productsBean.getpBigImgName(), photoFile)) {
            DialogTool.showAlertDialog(this.activity, R.string.alert_dialog_title, Integer.valueOf(R.string.share_fail), null);
        } else {
            // Mail targets get the full untrimmed text plus a subject from getShareProductSubject.
            String content = String.format("%s %s\n%s\n%s", productsBean.getpName(), productsBean.getpSubName(), productsBean.getpDesc(), link);
            CommunityTool.sendNormalAppByProduct(this.activity, gMailShareOption, photoFile, CommunityTool.getShareProductSubject(this.activity), content);
        }
    }

    @Override
    public boolean isHaveShareAppUrl(EmailShareOption emailShareOption) {
        return isHaveShareAppUrl();
    }

    @Override
    public void share(EmailShareOption emailShareOption) {
        String link = getShareAppLink();
        File photoFile = getPhotoFile();
        if(!copyPhotoToPublicArea(productsBean.getpBigImgName(), photoFile)) {
            DialogTool.showAlertDialog(this.activity, R.string.alert_dialog_title, Integer.valueOf(R.string.share_fail), null);
        } else {
            String content = String.format("%s %s\n%s\n%s", productsBean.getpName(), productsBean.getpSubName(), productsBean.getpDesc(), link);
            CommunityTool.sendNormalAppByProduct(this.activity, emailShareOption, photoFile, CommunityTool.getShareProductSubject(this.activity), content);
        }
    }

    @Override
    public boolean isHaveShareAppUrl(MessageShareOption messageShareOption) {
        return isHaveShareAppUrl();
    }

    @Override
    public void share(MessageShareOption messageShareOption) {
        String link = getShareAppLink();
        File photoFile = getPhotoFile();
        if(!copyPhotoToPublicArea(productsBean.getpBigImgName(), photoFile)) {
            DialogTool.showAlertDialog(this.activity, R.string.alert_dialog_title, Integer.valueOf(R.string.share_fail), null);
        } else {
            String content = String.format("%s %s\n%s\n%s", productsBean.getpName(), productsBean.getpSubName(), productsBean.getpDesc(), link);
            // Same full text and subject as the mail targets, but sent through the
            // message-specific sender.
            CommunityTool.sendMessageAppByProduct(this.activity, messageShareOption, photoFile, CommunityTool.getShareProductSubject(this.activity), content);
        }
    }
}
