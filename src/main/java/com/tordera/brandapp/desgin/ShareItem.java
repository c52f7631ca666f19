/*
 * Declares eleven isHaveShareAppUrl overloads and eleven share overloads, one of each per share
 * target. A ShareOption can pass itself in, and Java's overload resolution then picks the
 * target-specific method (double dispatch). Adding a target means adding both overloads here, and
 * every concrete implementation must then supply them.
 */
package com.tordera.brandapp.desgin;

public interface ShareItem {

    /**
     * Asks whether this item can go to the given target; ShareOperator reaches it through
     * ShareOption.isHaveShareUrl.
     */
    boolean isHaveShareAppUrl(FavoriteShareOption favoriteShareOption);
    boolean isHaveShareAppUrl(FacebookShareOption facebookShareOption);
    boolean isHaveShareAppUrl(TwitterShareOption twitterShareOption);
    boolean isHaveShareAppUrl(SinaShareOption sinaShareOption);
    boolean isHaveShareAppUrl(LineShareOption lineShareOption);
    boolean isHaveShareAppUrl(WeChatFriendShareOption weChatFriendShareOption);
    boolean isHaveShareAppUrl(WeChatFriendsShareOption weChatFriendsShareOption);
    boolean isHaveShareAppUrl(TencentShareOption tencentShareOption);
    boolean isHaveShareAppUrl(GMailShareOption gMailShareOption);
    boolean isHaveShareAppUrl(EmailShareOption emailShareOption);
    boolean isHaveShareAppUrl(MessageShareOption messageShareOption);

    /**
     * Performs the share; ShareOption.share calls it with the option itself as the argument.
     */
    void share(FavoriteShareOption favoriteShareOption);
    void share(FacebookShareOption facebookShareOption);
    void share(TwitterShareOption twitterShareOption);
    void share(SinaShareOption sinaShareOption);
    void share(LineShareOption lineShareOption);
    void share(WeChatFriendShareOption weChatFriendShareOption);
    void share(WeChatFriendsShareOption weChatFriendsShareOption);
    void share(TencentShareOption tencentShareOption);
    void share(GMailShareOption gMailShareOption);
    void share(EmailShareOption emailShareOption);
    void share(MessageShareOption messageShareOption);

}
