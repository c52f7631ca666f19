/*
 * Builds and sends share content for a product video, with one method pair per share target. A
 * ShareOption subclass passes itself into the overload that matches its own type, so the target
 * picks which method runs and no type checks are needed here. Each share method first resolves one
 * video link from the bean's Youku and YouTube URLs through VideoHelper. It then joins title,
 * description and link into one text, trims them through a CommunityTool length helper, or hands
 * the three parts to the WeChat senders. Every isHaveShareAppUrl overload here returns true.
 */
package com.tordera.brandapp.desgin;

import android.app.Activity;

import com.tordera.brandapp.bean.ProductsVideoBean;
import com.tordera.brandapp.tool.CommunityTool;
import com.tordera.brandapp.tool.VideoHelper;

public class ProductVideoShareItem implements ShareItem {

    @SuppressWarnings("unused")
    private static String TAG = ProductVideoShareItem.class.getSimpleName();

    /**
     * Passed as the context to every VideoHelper and CommunityTool call below.
     */
    private final Activity activity;
    /**
     * Read again on each share call, so title, description and URLs are taken as they are at share
     * time.
     */
    private final ProductsVideoBean productsVideoBean;

    public ProductVideoShareItem(Activity activity, ProductsVideoBean productsVideoBean) {
        super();
        this.activity = activity;
        this.productsVideoBean = productsVideoBean;
    }

    /**
     * Returns true without looking at the bean.
     */
    @Override
    public boolean isHaveShareAppUrl(FavoriteShareOption favoriteShareOption) {
        return true;
    }

    @Override
    public void share(FavoriteShareOption favoriteShareOption) {
    }

    @Override
    public boolean isHaveShareAppUrl(FacebookShareOption facebookShareOption) {
        return true;
    }

    /**
     * Joins the parts with newlines, e.g. title "Cap", description "Blue" and link L give
     * "Cap\nBlue\nL"; String.format prints a null part as the text null. Unlike most targets, no
     * subject is built here.
     */
    @Override
    public void share(FacebookShareOption facebookShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, productsVideoBean.getPvYoukuUrl(), productsVideoBean.getPvYoutubeUrl());
        String resultContent = String.format("%s\n%s\n%s", productsVideoBean.getPvTitle(), productsVideoBean.getPvDesc(), videoUrl);
        CommunityTool.sendFacebookAppByVideo(activity, facebookShareOption, resultContent);
    }

    @Override
    public boolean isHaveShareAppUrl(TwitterShareOption twitterShareOption) {
        return true;
    }

    /**
     * The text goes through getShareContentByCalculateWord with the limits 130 and 44 instead of a
     * fixed format. The subject comes from getShareProductSubject, not getShareVideoSubject.
     */
    @Override
    public void share(TwitterShareOption twitterShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, productsVideoBean.getPvYoukuUrl(), productsVideoBean.getPvYoutubeUrl());
        String resultContent = CommunityTool.getShareContentByCalculateWord(productsVideoBean.getPvTitle(), productsVideoBean.getPvDesc(), videoUrl, 130, 44);
        String subject = CommunityTool.getShareProductSubject(activity);
        CommunityTool.sendNormalAppByVideo(activity, twitterShareOption, subject, resultContent);
    }

    @Override
    public boolean isHaveShareAppUrl(SinaShareOption sinaShareOption) {
        return true;
    }

    /**
     * The last argument is the link's byte length from String.getBytes, which is UTF-8 on Android:
     * a 40-character ASCII link gives 40, and each non-ASCII character adds more than one.
     * videoUrl must be non-null here, or getBytes throws.
     */
    @Override
    public void share(SinaShareOption sinaShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, productsVideoBean.getPvYoukuUrl(), productsVideoBean.getPvYoutubeUrl());
        String resultContent = CommunityTool.getShareContentByCalculateByte(productsVideoBean.getPvTitle(), productsVideoBean.getPvDesc(), videoUrl, 245, videoUrl.getBytes().length);
        String subject = CommunityTool.getShareVideoSubject(activity);
        CommunityTool.sendNormalAppByVideo(activity, sinaShareOption, subject, resultContent);
    }

    @Override
    public boolean isHaveShareAppUrl(LineShareOption lineShareOption) {
        return true;
    }

    /**
     * Uses the same three-line text as Facebook, but also builds a video subject and sends through
     * sendLineAppByVideo.
     */
    @Override
    public void share(LineShareOption lineShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, productsVideoBean.getPvYoukuUrl(), productsVideoBean.getPvYoutubeUrl());
        String resultContent = String.format("%s\n%s\n%s", productsVideoBean.getPvTitle(), productsVideoBean.getPvDesc(), videoUrl);
        String subject = CommunityTool.getShareVideoSubject(activity);
        CommunityTool.sendLineAppByVideo(activity, lineShareOption, subject, resultContent);
    }

    @Override
    public boolean isHaveShareAppUrl(WeChatFriendShareOption weChatFriendShareOption) {
        return true;
    }

    /**
     * Passes title, description and link separately rather than as one formatted text, so any
     * joining or trimming is left to the CommunityTool sender.
     */
    @Override
    public void share(WeChatFriendShareOption weChatFriendShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, productsVideoBean.getPvYoukuUrl(), productsVideoBean.getPvYoutubeUrl());
        CommunityTool.sendWeChatAppFriendByVideo(activity, weChatFriendShareOption, productsVideoBean.getPvTitle(), productsVideoBean.getPvDesc(), videoUrl);
    }

    @Override
    public boolean isHaveShareAppUrl(WeChatFriendsShareOption weChatFriendsShareOption) {
        return true;
    }

    /**
     * Matches the single-friend overload except that it calls sendWeChatAppFriendsByVideo.
     */
    @Override
    public void share(WeChatFriendsShareOption weChatFriendsShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, productsVideoBean.getPvYoukuUrl(), productsVideoBean.getPvYoutubeUrl());
        CommunityTool.sendWeChatAppFriendsByVideo(activity, weChatFriendsShareOption, productsVideoBean.getPvTitle(), productsVideoBean.getPvDesc(), videoUrl);
    }

    @Override
    public boolean isHaveShareAppUrl(TencentShareOption tencentShareOption) {
        return true;
    }

    /**
     * Trims by bytes as the Sina overload does, but with 280 and a fixed 44 in place of the link's
     * measured byte length.
     */
    @Override
    public void share(TencentShareOption tencentShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, productsVideoBean.getPvYoukuUrl(), productsVideoBean.getPvYoutubeUrl());
        String resultContent = CommunityTool.getShareContentByCalculateByte(productsVideoBean.getPvTitle(), productsVideoBean.getPvDesc(), videoUrl, 280, 44);
        String subject = CommunityTool.getShareVideoSubject(activity);
        CommunityTool.sendNormalAppByVideo(activity, tencentShareOption, subject, resultContent);
    }

    @Override
    public boolean isHaveShareAppUrl(GMailShareOption gMailShareOption) {
        return true;
    }

    /**
     * The GMail, email and message overloads all send the plain three-line text with the video
     * subject through sendNormalAppByVideo. They differ only in the option object passed along.
     */
    @Override
    public void share(GMailShareOption gMailShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, productsVideoBean.getPvYoukuUrl(), productsVideoBean.getPvYoutubeUrl());
        String resultContent = String.format("%s\n%s\n%s", productsVideoBean.getPvTitle(), productsVideoBean.getPvDesc(), videoUrl);
        String subject = CommunityTool.getShareVideoSubject(activity);
        CommunityTool.sendNormalAppByVideo(activity, gMailShareOption, subject, resultContent);
    }

    @Override
    public boolean isHaveShareAppUrl(EmailShareOption emailShareOption) {
        return true;
    }

    @Override
    public void share(EmailShareOption emailShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, productsVideoBean.getPvYoukuUrl(), productsVideoBean.getPvYoutubeUrl());
        String resultContent = String.format("%s\n%s\n%s", productsVideoBean.getPvTitle(), productsVideoBean.getPvDesc(), videoUrl);
        String subject = CommunityTool.getShareVideoSubject(activity);
        CommunityTool.sendNormalAppByVideo(activity, emailShareOption, subject, resultContent);
    }

    @Override
    public boolean isHaveShareAppUrl(MessageShareOption messageShareOption) {
        return true;
    }

    @Override
    public void share(MessageShareOption messageShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, productsVideoBean.getPvYoukuUrl(), productsVideoBean.getPvYoutubeUrl());
        String resultContent = String.format("%s\n%s\n%s", productsVideoBean.getPvTitle(), productsVideoBean.getPvDesc(), videoUrl);
        String subject = CommunityTool.getShareVideoSubject(activity);
        CommunityTool.sendNormalAppByVideo(activity, messageShareOption, subject, resultContent);
    }

}
