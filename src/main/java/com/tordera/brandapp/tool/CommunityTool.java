/*
 * Builds the list of share targets offered to the user and sends product or video content to the
 * chosen one. Two static maps tie package names to ShareOption classes: the build methods scan the
 * installed ACTION_SEND handlers, create matching options by reflection, then add the listed apps
 * that were not found. The send methods either start an explicit ACTION_SEND intent, post through
 * a Facebook SDK session, or send a WeChat SDK request, and WeChat failures open WeChat's store
 * page. checkDefaultShareAppList changes the shared default map, so it runs before each scan. The
 * two getShareContent helpers trim a title and info text so they fit a size limit together with a
 * link.
 */
package com.tordera.brandapp.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.tordera.brandapp.R;
import com.tordera.brandapp.desgin.EmailShareOption;
import com.tordera.brandapp.desgin.FacebookShareOption;
import com.tordera.brandapp.desgin.FavoriteShareOption;
import com.tordera.brandapp.desgin.GMailShareOption;
import com.tordera.brandapp.desgin.LineShareOption;
import com.tordera.brandapp.desgin.MessageShareOption;
import com.tordera.brandapp.desgin.ShareOperator;
import com.tordera.brandapp.desgin.ShareOption;
import com.tordera.brandapp.desgin.SinaShareOption;
import com.tordera.brandapp.desgin.TencentShareOption;
import com.tordera.brandapp.desgin.TwitterShareOption;
import com.tordera.brandapp.desgin.WeChatFriendShareOption;
import com.tordera.brandapp.desgin.WeChatFriendsShareOption;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 社区分享功能工具类
 */
public class CommunityTool {

    /**
     * Used as the log tag for every Trace.debug call here.
     */
    private static final String TAG = CommunityTool.class.getSimpleName();

    /**
     * Package name to option class for apps that are listed whether installed or not, because
     * addNotInstalledApp walks its keys. It is a HashMap, so its iteration order is not the order
     * of the put calls.
     */
    private static final Map<String, Class<? extends ShareOption>> normalShareAppMap = new HashMap<>();
    /**
     * Package name to option class for apps that are listed only when installed. It starts with
     * email alone. checkDefaultShareAppList only ever clears it and adds email and mms, so once
     * mms is added it stays for the life of the process.
     */
    private static final Map<String, Class<? extends ShareOption>> defaultShareAppMap = new HashMap<>();

    static {
        normalShareAppMap.put("com.facebook.katana", FacebookShareOption.class);
        normalShareAppMap.put("com.twitter.android", TwitterShareOption.class);
        normalShareAppMap.put("com.sina.weibo", SinaShareOption.class);
        normalShareAppMap.put("jp.naver.line.android", LineShareOption.class);
        normalShareAppMap.put("com.tencent.WBlog", TencentShareOption.class);
        normalShareAppMap.put("com.google.android.gm", GMailShareOption.class);
        defaultShareAppMap.put("com.android.email", EmailShareOption.class);
    }

    /**
     * 检测应用是否安装
     */
    public static boolean isAppInstalled(final Context context, String appPackageName) {
        // getPackageInfo throws when the package is absent, so reaching return true means it was
        // found. Any exception sends the user to the market page as a side effect and then returns
        // false.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(appPackageName, 0);

            // applicationInfo.name can be null, and string concatenation then prints "null" in the
            // log.
            Trace.debug(TAG, "isAppInstalled => " + packageInfo.applicationInfo.packageName
                    + ":" + packageInfo.applicationInfo.name);

            //代码方式获取ApplicationInfo
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appPackageName, 0);
            // The second lookup only feeds this log line; a throw from it still ends in the catch
            // branch.
            Trace.debug(TAG, applicationInfo.packageName + ":" + applicationInfo.name);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();

            //用代码来转向google play
            Uri uri = Uri.parse("market://details?id=" + appPackageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // The market page opens from the given context, so a missing package both returns
            // false and shows the store.
            context.startActivity(goToMarket);
        }
        return false;
    }

    /**
     * 发送app时，邮件标题
     */
    @NonNull
    public static String getShareProductSubject(Context context) {
        // share_product_subject is a format string that takes the app name as its argument.
        return context.getString(R.string.share_product_subject, context.getString(R.string.app_name));
    }

    /**
     * 发送app时，邮件标题
     */
    @NonNull
    public static String getShareVideoSubject(Context context) {
        // Uses the same string resources as getShareProductSubject, so both return identical text.
        return context.getString(R.string.share_product_subject, context.getString(R.string.app_name));
    }

    /**
     * 分享的内容是否能够显示在几个App中，是以字符个数来计算的
     */
    public static String getShareContentByCalculateWord(String titleText, String infoText,
                                                        String linkUrl, int maxCount, int urlCount) {
        StringBuilder shareText = new StringBuilder();

        // Each part gets one extra count for the newline that follows it in the output.
        int titleCount = titleText.length() + 1;
        int infoCount = infoText.length() + 1;

        // urlCount is the budget the caller reserves for the link, not linkUrl.length(). The link
        // itself is always appended in full.
        int tempCount = titleCount + urlCount;
        // Here even the title line plus the link does not fit, so info is dropped and the title is
        // cut. With maxCount 30, urlCount 23 and a 10-char title, tempCount is 34, so 3 chars are
        // kept. 3 + "...\n" + 23 = 30.
        if (tempCount > maxCount) {
            //这种情况属于好异常的情况
            //可能是subject太长了，同时链接也长的情况下才会这样
            shareText.append(titleText.substring(0, maxCount - urlCount - 4));
            shareText.append("...\n");
        } else {
            // The title fits but title plus info does not. When tempCount equals maxCount this
            // branch is also taken, because infoCount is at least 1. Info then keeps 0 chars and
            // the result is title, newline and "...\n".
            if (tempCount + infoCount > maxCount) {
                //超过了，我们就应该把titleText与linkUrl放到分享的主文中
                shareText.append(titleText);
                shareText.append("\n");
                // With maxCount 40, urlCount 23, title "Hello" and 20 chars of info, tempCount is
                // 29 and 29 + 21 > 40, so info is cut to 40 - 29 - 4 = 7 chars. That gives 6 + 7 +
                // 4 + 23 = 40. With less than 4 left, no info is kept, as getSubText does.
                shareText.append(infoText.substring(0, Math.max(0, maxCount - tempCount - 4)));
                shareText.append("...\n");
            } else {
                shareText.append(titleText);
                shareText.append("\n");
                shareText.append(infoText);
                shareText.append("\n");
            }
        }

        // Appended last and untrimmed in every branch, so the link always survives the trimming.
        shareText.append(linkUrl);
        return shareText.toString();

    }

    /**
     * 分享的内容是否能够显示在几个App中，是以字节数来计算的
     */
    public static String getShareContentByCalculateByte(String titleType, String infoText, String linkUrl, int maxCount, int urlCount) {
        StringBuilder shareText = new StringBuilder();


        // The same budget logic as getShareContentByCalculateWord, but each text is measured with
        // Utility.getTextCount instead of length().
        int titleCount = Utility.getTextCount(titleType);

        int infoCount = Utility.getTextCount(infoText);

        titleCount += 1;

        infoCount += 1;

        int tempCount = titleCount + urlCount;
        // The title is cut with Utility.getSubText to a budget of maxCount - urlCount - 4, which
        // leaves room for the four counts of "...\n".
        if (tempCount > maxCount) {
            //这种情况属于好异常的情况
            //可能是subject太长了，同时链接也长的情况下才会这样

            shareText.append(Utility.getSubText(titleType, maxCount - urlCount - 4));

            shareText.append("...\n");
        } else if (tempCount == maxCount) {
            shareText.append(titleType);
            shareText.append("\n");
        } else {
            // Example: maxCount 140, urlCount 23, a title counted as 20 (21 with its newline)
            // gives tempCount 44. Info counted as 150 (151) makes 195 > 140, so info is cut to a
            // budget of 140 - 44 - 4 = 92.
            if (tempCount + infoCount > maxCount) {
                //超过了，我们就应该把titleText与linkUrl放到分享的主文中

                shareText.append(titleType);
                shareText.append("\n");

                shareText.append(Utility.getSubText(infoText, maxCount - tempCount - 4));

                shareText.append("...\n");
            } else {
                shareText.append(titleType);
                shareText.append("\n");
                shareText.append(infoText);
                shareText.append("\n");
            }
        }

        shareText.append(linkUrl);

        return shareText.toString();
    }


    /**
     * 发送Product内容到<b>普通</b> App中
     *
     * @param shareOption App的信息
     * @param photoFile   分享页面的快照
     * @param subject     标题
     * @param shareBody   正文
     */
    public static void sendNormalAppByProduct(Activity activity, ShareOption shareOption,
                                              File photoFile, String subject, String shareBody) {
        // setClassName targets the exact package and activity stored in the option, so the system
        // chooser is skipped. That activity name comes from the device scan in addTheInstalledApp.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setClassName(shareOption.getPackageName(), shareOption.getActivityName());
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        // Sent as an image share: the snapshot is the stream, and the subject and body ride along
        // as extras.
        shareIntent.setType("image/*");

        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photoFile));


        activity.startActivity(shareIntent);

        // Runs after the share activity has been started.
        ScreenTool.cancelFullScreen(activity);
    }


    /**
     * 发送Video内容到<b>普通</b> App中
     *
     * @param shareOption App的信息
     * @param subject     标题
     * @param shareBody   正文
     */
    public static void sendNormalAppByVideo(Activity activity, ShareOption shareOption,
                                            String subject, String shareBody) {
        // Text-only share with no attachment, aimed at the option's stored activity.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setClassName(shareOption.getPackageName(), shareOption.getActivityName());
        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        activity.startActivity(shareIntent);

        // As in the product case, full screen is cancelled after the launch.
        ScreenTool.cancelFullScreen(activity);
    }


    /**
     * 发送Product内容到<b>短信</b> App中
     *
     * @param shareOption App的信息
     * @param photoFile   分享页面的快照
     * @param subject     标题
     * @param shareBody   正文
     */
    public static void sendMessageAppByProduct(Activity activity, ShareOption shareOption,
                                               File photoFile, String subject, String shareBody) {
        // The messaging app reads the body from the "sms_body" extra rather than EXTRA_TEXT, and
        // the snapshot goes in as the image stream.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setClassName(shareOption.getPackageName(), shareOption.getActivityName());
        shareIntent.putExtra("sms_body", shareBody);

        shareIntent.setType("image/*");

        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photoFile));

        activity.startActivity(shareIntent);

        ScreenTool.cancelFullScreen(activity);
    }

    public static void sendFacebookAppByProduct(final Context context, ShareOption shareOption, final File photoFile, final String content) {
        // The true flag lets a login UI be shown from the activity. The context must be an
        // Activity or the cast throws.
        Session.openActiveSession((Activity) context, true, new Session.StatusCallback() {

            @Override
            public void call(final Session session, SessionState state, Exception exception) {
                Trace.debug(TAG, "sendFacebookAppByProduct => session.isOpened() = " + session.isOpened());
                // The post is made only in a callback where the session is open and
                // publish_actions is already granted. Otherwise it only asks for that permission
                // and returns.
                if (session.isOpened()) {
                    List<String> permissions = session.getPermissions();
                    if (!permissions.contains("publish_actions")) {
                        Session.NewPermissionsRequest newPermissionsRequest =
                                new Session.NewPermissionsRequest(
                                        (Activity) context, Collections.singletonList("publish_actions"));
                        // This requests the permission only; nothing is posted in this call.
                        session.requestNewPublishPermissions(newPermissionsRequest);
                    } else {
                        // The current user is fetched first, and the photo is posted only when
                        // that user comes back non-null.
                        Request.executeMeRequestAsync(session,
                                new Request.GraphUserCallback() {

                                    @Override
                                    public void onCompleted(GraphUser user, Response response) {
                                        Trace.debug(TAG, "sendFacebookAppByProduct => user = " + user);
                                        if (user != null) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("name", content);

                                            // The snapshot is decoded and re-encoded as PNG bytes
                                            // for the "picture" parameter, and the content goes in
                                            // "name" as the caption. For PNG the quality value of
                                            // 100 has no effect.
                                            Bitmap bmp = BitmapFactory.decodeFile(photoFile.getPath());
                                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                            byte[] data = baos.toByteArray();
                                            bundle.putByteArray("picture", data);

                                            // Posts to me/photos on whatever session is active at
                                            // this moment, not on the session passed to the
                                            // callback.
                                            Request request = new Request(Session.getActiveSession(),
                                                    "me/photos", bundle, HttpMethod.POST,
                                                    new Request.Callback() {
                                                        @Override
                                                        public void onCompleted(
                                                                Response response) {
                                                            // The toast is shown whenever the request completes,
                                                            // without looking at response.getError().
                                                            Toast.makeText(context, R.string.fb_send,
                                                                    Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                            request.executeAsync();
                                        }
                                    }
                                });
                    }
                }
            }
        });
    }

    public static void sendFacebookAppByVideo(final Context context, ShareOption shareOption, final String content) {
        // Same session and permission flow as sendFacebookAppByProduct, but it posts text only.
        Session.openActiveSession((Activity) context, true, new Session.StatusCallback() {

            @Override
            public void call(final Session session, SessionState state, Exception exception) {
                Trace.debug(TAG, "sendFacebookAppByVideo => session.isOpened() = " + session.isOpened());
                if (session.isOpened()) {
                    List<String> permissions = session.getPermissions();
                    if (!permissions.contains("publish_actions")) {
                        Session.NewPermissionsRequest newPermissionsRequest =
                                new Session.NewPermissionsRequest(
                                        (Activity) context, Collections.singletonList("publish_actions"));
                        session.requestNewPublishPermissions(newPermissionsRequest);
                    } else {
                        Request.executeMeRequestAsync(session,
                                new Request.GraphUserCallback() {

                                    @Override
                                    public void onCompleted(GraphUser user, Response response) {
                                        Trace.debug(TAG, "sendFacebookAppByVideo => user = " + user);
                                        if (user != null) {
                                            Bundle paramsQA = new Bundle();

                                            // The content becomes the feed post's "message" on
                                            // me/feed.
                                            paramsQA.putString("message", content);

                                            Request request = new Request(Session.getActiveSession(),
                                                    "me/feed", paramsQA, HttpMethod.POST);
                                            request.setCallback(new Request.Callback() {

                                                @Override
                                                public void onCompleted(Response response) {
                                                    // Unlike the photo post, the toast appears only when
                                                    // the response carries no error.
                                                    if (response.getError() == null) {
                                                        Toast.makeText(context, R.string.fb_send,
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                            request.executeAsync();
                                        }
                                    }
                                });
                    }
                }
            }
        });
    }


    /**
     * 发送Product内容到<b>微信</b>好友
     *
     * @param shareOption App的信息
     * @param photoFile   分享页面的快照
     * @param title       标题
     * @param description 描述
     * @param url         链接地址
     */
    public static void sendWeChatAppFriendByProduct(Context context, ShareOption shareOption,
                                                    File photoFile,
                                                    String title, String description, String url) {

        try {
            // Each call creates a fresh IWXAPI with the app id from resources, and nothing is kept
            // between calls.
            IWXAPI api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wechat_app_id), true);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at one quarter of the width and height, which is one sixteenth of the
            // pixels, so the thumbnail bytes stay small.
            options.inSampleSize = 4;
            // A missing snapshot file throws here and lands in the catch, which also opens
            // WeChat's store page.
            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(photoFile), null, options);
            byte[] thumbData = Util.bmpToByteArray(bitmap, true);
            msg.thumbData = thumbData;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // A timestamp suffix makes the transaction id differ from call to call.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // WXSceneSession sends to a chat with a friend, while the friends-list methods use
            // WXSceneTimeline.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure in building or sending the request sends the user to WeChat's market
            // page.
            toDownload(context);
        }
    }

    private static String buildTransaction(final String type) {
        Trace.debug(TAG, "buildTransaction => type = " + type);
        // Produces "webpage" followed by the current milliseconds. Two calls in the same
        // millisecond give equal ids, and a null type gives only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private static void toDownload(Context context) {
        // Always opens WeChat's store page, whatever the target was.
        Uri uri = Uri.parse("market://details?id=com.tencent.mm");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(goToMarket);
    }

    /**
     * 发送Video内容到<b>微信</b>好友
     *
     * @param shareOption App的信息
     * @param title       标题
     * @param description 描述
     * @param url         链接地址
     */
    public static void sendWeChatAppFriendByVideo(Context context, ShareOption shareOption,
                                                  String title, String description, String url) {
        // Same as sendWeChatAppFriendByProduct without a thumbnail: only the link, title and
        // description are sent.
        IWXAPI api = null;
        try {
            api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wechat_app_id), true);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } catch (Exception ex) {
            ex.printStackTrace();
            toDownload(context);
        }
    }

    /**
     * 发送Product内容到<b>微信</b>朋友圈
     *
     * @param shareOption App的信息
     * @param photoFile   分享页面的快照
     * @param title       标题
     * @param description 描述
     * @param url         链接地址
     */
    public static void sendWeChatAppFriendsByProduct(Context context, ShareOption shareOption,
                                                     File photoFile,
                                                     String title, String description, String url) {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wechat_app_id), true);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Same quarter-size thumbnail as the chat version; only the scene differs.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(photoFile), null, options);
            byte[] thumbData = Util.bmpToByteArray(bitmap, true);
            msg.thumbData = thumbData;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // Timeline posts to the user's WeChat Moments instead of a single chat.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } catch (Exception ex) {
            ex.printStackTrace();
            toDownload(context);
        }
    }

    /**
     * 发送Video内容到<b>微信</b>朋友圈
     *
     * @param shareOption App的信息
     * @param title       标题
     * @param description 描述
     * @param url         链接地址
     */
    public static void sendWeChatAppFriendsByVideo(Context context, ShareOption shareOption,
                                                   String title, String description, String url) {
        // The link-only Moments share, with no thumbnail and the same failure path to the store.
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wechat_app_id), true);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } catch (Exception ex) {
            ex.printStackTrace();
            toDownload(context);
        }
    }

    /**
     * 发送Product内容到<b>LINE</b> App中
     *
     * @param shareOption App的信息
     * @param photoFile   分享页面的快照
     * @param subject     标题
     * @param shareBody   正文
     */
    public static void sendLineAppByProduct(Context context, ShareOption shareOption,
                                            File photoFile,
                                            String subject, String shareBody) {

        // Sends text/plain with subject and body to the stored LINE activity, and the snapshot is
        // not attached.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setClassName(shareOption.getPackageName(), shareOption.getActivityName());

        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        // Started from a plain Context, and unlike the normal-app methods it does not cancel full
        // screen.
        context.startActivity(shareIntent);
    }

    /**
     * 发送Video内容到<b>LINE</b> App中
     *
     * @param shareOption App的信息
     * @param subject     标题
     * @param shareBody   正文
     */
    public static void sendLineAppByVideo(Context context, ShareOption shareOption,
                                          String subject, String shareBody) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        shareIntent.setClassName(shareOption.getPackageName(), shareOption.getActivityName());

        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        // Identical intent to the LINE product share.
        context.startActivity(shareIntent);
    }

    /**
     * 构建分享的功能选项
     */
    public static ShareOperator buildShareOperatorByProduct(Context context) {
        // Options are attached in the order getShareOptionListByProduct returns them.
        ShareOperator shareOperator = new ShareOperator();

        List<ShareOption> shareOptionList = getShareOptionListByProduct(context);
        for (ShareOption shareOption : shareOptionList) {
            shareOperator.attach(shareOption);
        }

        return shareOperator;
    }

    private static List<ShareOption> getShareOptionListByProduct(Context context) {
        // Must run before the scan so the default map already holds mms when the device has a
        // ready SIM.
        checkDefaultShareAppList(context);

        List<ShareOption> results = new ArrayList<ShareOption>();
        // The favorite option always comes first, ahead of all app targets.
        results.add(new FavoriteShareOption(context));
        // Shared by both passes: addTheInstalledApp records each package it adds, and
        // addNotInstalledApp skips those, so an app appears once.
        Map<String, CharSequence> hadAppList = new HashMap<String, CharSequence>();
        results.addAll(addTheInstalledApp(context, hadAppList));
        results.addAll(addNotInstalledApp(context, hadAppList));

        return results;
    }

    /**
     * 检测默认的用户设置
     */
    private static void checkDefaultShareAppList(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // mms is offered only on a phone-type device whose SIM is ready. Otherwise the map is left
        // as it was.
        if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
            //手机为移动
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                //SIM卡存在
                defaultShareAppMap.clear();

                defaultShareAppMap.put("com.android.email", EmailShareOption.class);
                defaultShareAppMap.put("com.android.mms", MessageShareOption.class);
            }
        }

    }

    private static List<ShareOption> addTheInstalledApp(Context context, Map<String, CharSequence> hadAppList) {
        List<ShareOption> shareOptionList = new ArrayList<ShareOption>();

        PackageManager pm = context.getPackageManager();

        List<ResolveInfo> shareAppList = getShareAppListByDevice(context);
        // Packages with several share activities keep only the first one returned, because later
        // entries hit the hadAppList check.
        for (ResolveInfo resolveInfo : shareAppList) {
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            String activityName = resolveInfo.activityInfo.name;

            Trace.debug(TAG, "getCommunityAppList => " + resolveInfo.loadLabel(pm) + ";" + packageName + ";" + activityName);

            if (!hadAppList.containsKey(packageName)) {
                // The normal map is checked before the default map, so a package present in both
                // is built from the normal class.
                if (normalShareAppMap.containsKey(packageName)) {
                    //通过反射创建后添加进去
                    Class<? extends ShareOption> shareOptionClass = normalShareAppMap.get(packageName);
                    try {
                        ShareOption shareOption = createShareOption(context, shareOptionClass);
                        // Storing the scanned activity name lets the send methods target that
                        // activity with setClassName.
                        shareOption.setActivityName(activityName);
                        shareOptionList.add(shareOption);
                        hadAppList.put(packageName, shareOption.getName());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (defaultShareAppMap.containsKey(packageName)) {
                    //通过反射创建后添加进去
                    Class<? extends ShareOption> shareOptionClass = defaultShareAppMap.get(packageName);
                    try {
                        ShareOption shareOption = createShareOption(context, shareOptionClass);
                        shareOption.setActivityName(activityName);
                        shareOptionList.add(shareOption);
                        hadAppList.put(packageName, shareOption.getName());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if ("com.tencent.mm".equals(packageName)) {
                    WeChatFriendShareOption weChatFriendShareOption = new WeChatFriendShareOption(context);
                    shareOptionList.add(weChatFriendShareOption);
                    WeChatFriendsShareOption weChatFriendsShareOption = new WeChatFriendsShareOption(context);
                    shareOptionList.add(weChatFriendsShareOption);
                    hadAppList.put(packageName, weChatFriendShareOption.getName());
                }

            }
        }
        return shareOptionList;


    }

    /**
     * 从设备上查询可以分享的Application
     */
    private static List<ResolveInfo> getShareAppListByDevice(Context content) {
        // Only handlers of a text/plain ACTION_SEND are found, and the extras play no part in
        // matching.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share Title");
        intent.putExtra(Intent.EXTRA_TEXT, "Share Content");

        List<ResolveInfo> resolveInfoList = content.getPackageManager().queryIntentActivities(intent, 0);

        Trace.debug(TAG, "size:" + resolveInfoList.size());
        return resolveInfoList;
    }

    /**
     * 通过反射的方法创建出ShareOption子对象
     */
    @NonNull
    private static ShareOption createShareOption(Context context, Class<? extends ShareOption> shareOptionClass) throws Exception {
        // Needs a public constructor taking a Context. Without one getConstructor throws, and the
        // callers catch and skip that option.
        return (ShareOption) shareOptionClass.getConstructor(Context.class).newInstance(context);

    }

    /**
     * 添加未安装的ShareOption
     */
    private static List<ShareOption> addNotInstalledApp(Context context, Map<String, CharSequence> hadAppList) {
        List<ShareOption> shareOptionList = new ArrayList<ShareOption>();

        // Only normal-map apps are added when missing, so email and mms appear only when
        // installed. Options built here get no activity name from a scan.
        Set<String> set = normalShareAppMap.keySet();
        for (String packageName : set) {
            if (!hadAppList.containsKey(packageName)) {
                Class<? extends ShareOption> shareOptionClass =
                        normalShareAppMap.get(packageName);
                try {
                    shareOptionList.add(createShareOption(context, shareOptionClass));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // When WeChat was not found, both WeChat options are still offered, so the SDK send path
        // and its store fallback stay reachable.
        if (!hadAppList.containsKey("com.tencent.mm")) {
            WeChatFriendShareOption weChatFriendShareOption = new WeChatFriendShareOption(context);
            shareOptionList.add(weChatFriendShareOption);
            WeChatFriendsShareOption weChatFriendsShareOption = new WeChatFriendsShareOption(context);
            shareOptionList.add(weChatFriendsShareOption);
        }

        return shareOptionList;
    }

    /**
     * 构建分享的功能选项
     */
    @NonNull
    public static ShareOperator buildShareOperatorByVideo(Context context) {
        // Same construction as buildShareOperatorByProduct, but fed by the video option list.
        ShareOperator shareOperator = new ShareOperator();

        List<ShareOption> shareOptionList = getShareOptionListByVideo(context);
        for (ShareOption shareOption : shareOptionList) {
            shareOperator.attach(shareOption);
        }

        return shareOperator;
    }

    private static List<ShareOption> getShareOptionListByVideo(Context context) {
        checkDefaultShareAppList(context);

        // Same passes as the product list, except that the favorite option is not included.
        List<ShareOption> results = new ArrayList<ShareOption>();
        Map<String, CharSequence> hadAppList = new HashMap<String, CharSequence>();
        results.addAll(addTheInstalledApp(context, hadAppList));
        results.addAll(addNotInstalledApp(context, hadAppList));

        return results;
    }
}
