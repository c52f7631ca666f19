/*
 * Shares a general video to each target through overloads that a ShareOption selects by passing
 * itself in. Every share method resolves one link from the bean's video_url and video_url_other
 * through VideoHelper. It then formats title, description and link into one text, trims them with
 * a CommunityTool helper, or passes the three parts to the WeChat senders. Every isHaveShareAppUrl
 * overload returns true, so this item never excludes a target.
 */
package com.tordera.brandapp.desgin;

import android.app.Activity;

import com.tordera.brandapp.bean.VideoBean;
import com.tordera.brandapp.tool.CommunityTool;
import com.tordera.brandapp.tool.VideoHelper;

public class VideoShareItem implements ShareItem {

    @SuppressWarnings("unused")
    private static String TAG = VideoShareItem.class.getSimpleName();

    /**
     * Used as the context for each link lookup and each send.
     */
    private final Activity activity;
    /**
     * Its getters are called on every share, so the content reflects the bean at share time.
     */
    private final VideoBean videoBean;

    public VideoShareItem(Activity activity, VideoBean videoBean) {
        super();
        this.activity = activity;
        this.videoBean = videoBean;
    }

    /**
     * Returns true with no check of the bean.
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
     * Builds "title\ndescription\nlink" with no subject, e.g. "Tour", "Day one" and link L give
     * "Tour\nDay one\nL"; a null part is printed as null.
     */
    @Override
    public void share(FacebookShareOption facebookShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, videoBean.getVideo_url(), videoBean.getVideo_url_other());
        String resultContent = String.format("%s\n%s\n%s", videoBean.getVideo_title(), videoBean.getVideo_description(), videoUrl);
        CommunityTool.sendFacebookAppByVideo(activity, facebookShareOption, resultContent);
    }

    @Override
    public boolean isHaveShareAppUrl(TwitterShareOption twitterShareOption) {
        return true;
    }

    /**
     * Trims by words through getShareContentByCalculateWord with the limits 130 and 22, and uses
     * the product subject rather than the video subject.
     */
    @Override
    public void share(TwitterShareOption twitterShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, videoBean.getVideo_url(), videoBean.getVideo_url_other());
        String resultContent = CommunityTool.getShareContentByCalculateWord(videoBean.getVideo_title(), videoBean.getVideo_description(), videoUrl, 130, 22);
        String subject = CommunityTool.getShareProductSubject(activity);
        CommunityTool.sendNormalAppByVideo(activity, twitterShareOption, subject, resultContent);
    }

    @Override
    public boolean isHaveShareAppUrl(SinaShareOption sinaShareOption) {
        return true;
    }

    /**
     * Measures the link's UTF-8 byte length on Android for the last argument, so a 30-character
     * ASCII link gives 30. A null link makes getBytes throw.
     */
    @Override
    public void share(SinaShareOption sinaShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, videoBean.getVideo_url(), videoBean.getVideo_url_other());
        String resultContent = CommunityTool.getShareContentByCalculateByte(videoBean.getVideo_title(), videoBean.getVideo_description(), videoUrl, 245, videoUrl.getBytes().length);
        String subject = CommunityTool.getShareVideoSubject(activity);
        CommunityTool.sendNormalAppByVideo(activity, sinaShareOption, subject, resultContent);
    }

    @Override
    public boolean isHaveShareAppUrl(LineShareOption lineShareOption) {
        return true;
    }

    /**
     * Uses the same three-line text as Facebook, plus a video subject, and sends through
     * sendLineAppByVideo.
     */
    @Override
    public void share(LineShareOption lineShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, videoBean.getVideo_url(), videoBean.getVideo_url_other());
        String resultContent = String.format("%s\n%s\n%s", videoBean.getVideo_title(), videoBean.getVideo_description(), videoUrl);
        String subject = CommunityTool.getShareVideoSubject(activity);
        CommunityTool.sendLineAppByVideo(activity, lineShareOption, subject, resultContent);
    }

    @Override
    public boolean isHaveShareAppUrl(WeChatFriendShareOption weChatFriendShareOption) {
        return true;
    }

    /**
     * Hands title, description and link over unjoined, so CommunityTool decides how to combine
     * them.
     */
    @Override
    public void share(WeChatFriendShareOption weChatFriendShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, videoBean.getVideo_url(), videoBean.getVideo_url_other());
        CommunityTool.sendWeChatAppFriendByVideo(activity, weChatFriendShareOption, videoBean.getVideo_title(), videoBean.getVideo_description(), videoUrl);
    }

    @Override
    public boolean isHaveShareAppUrl(WeChatFriendsShareOption weChatFriendsShareOption) {
        return true;
    }

    /**
     * Differs from the single-friend overload only in calling sendWeChatAppFriendsByVideo.
     */
    @Override
    public void share(WeChatFriendsShareOption weChatFriendsShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, videoBean.getVideo_url(), videoBean.getVideo_url_other());
        CommunityTool.sendWeChatAppFriendsByVideo(activity, weChatFriendsShareOption, videoBean.getVideo_title(), videoBean.getVideo_description(), videoUrl);
    }

    @Override
    public boolean isHaveShareAppUrl(TencentShareOption tencentShareOption) {
        return true;
    }

    /**
     * Trims by bytes with 280 and a fixed 22 instead of a measured link length.
     */
    @Override
    public void share(TencentShareOption tencentShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, videoBean.getVideo_url(), videoBean.getVideo_url_other());
        String resultContent = CommunityTool.getShareContentByCalculateByte(videoBean.getVideo_title(), videoBean.getVideo_description(), videoUrl, 280, 22);
        String subject = CommunityTool.getShareVideoSubject(activity);
        CommunityTool.sendNormalAppByVideo(activity, tencentShareOption, subject, resultContent);
    }

    @Override
    public boolean isHaveShareAppUrl(GMailShareOption gMailShareOption) {
        return true;
    }

    /**
     * GMail, email and message each send the three-line text and video subject through
     * sendNormalAppByVideo; only the option argument differs.
     */
    @Override
    public void share(GMailShareOption gMailShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, videoBean.getVideo_url(), videoBean.getVideo_url_other());
        String resultContent = String.format("%s\n%s\n%s", videoBean.getVideo_title(), videoBean.getVideo_description(), videoUrl);
        String subject = CommunityTool.getShareVideoSubject(activity);
        CommunityTool.sendNormalAppByVideo(activity, gMailShareOption, subject, resultContent);
    }

    @Override
    public boolean isHaveShareAppUrl(EmailShareOption emailShareOption) {
        return true;
    }

    @Override
    public void share(EmailShareOption emailShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, videoBean.getVideo_url(), videoBean.getVideo_url_other());
        String resultContent = String.format("%s\n%s\n%s", videoBean.getVideo_title(), videoBean.getVideo_description(), videoUrl);
        String subject = CommunityTool.getShareVideoSubject(activity);
        CommunityTool.sendNormalAppByVideo(activity, emailShareOption, subject, resultContent);
    }

    @Override
    public boolean isHaveShareAppUrl(MessageShareOption messageShareOption) {
        return true;
    }

    @Override
    public void share(MessageShareOption messageShareOption) {
        String videoUrl = VideoHelper.getVideoLink(activity, videoBean.getVideo_url(), videoBean.getVideo_url_other());
        String resultContent = String.format("%s\n%s\n%s", videoBean.getVideo_title(), videoBean.getVideo_description(), videoUrl);
        String subject = CommunityTool.getShareVideoSubject(activity);
        CommunityTool.sendNormalAppByVideo(activity, messageShareOption, subject, resultContent);
    }

}
