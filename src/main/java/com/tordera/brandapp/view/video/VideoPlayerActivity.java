/*
 * Plays a Youku or YouTube video in a WebView. onCreate reads the video type and URL from the
 * intent extras: a Youku page URL is turned into an embed URL and a YouTube URL is used as given.
 * If no URL results, a toast is shown and the web view is never set up. A progress dialog stays up
 * until a page finishes loading, and the WebView is paused and resumed along with the activity. If
 * the user leaves the app without this activity having started another one, onPause finishes both
 * this activity and the main activity that MyApplication holds.
 */
package com.tordera.brandapp.view.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tordera.brandapp.MyApplication;
import com.tordera.brandapp.R;
import com.tordera.brandapp.tool.Trace;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VideoPlayerActivity extends Activity {
    private static final String TAG = VideoPlayerActivity.class.getSimpleName();

    /**
     * Values for the VIDEO_TYPE extra; an intent without that extra reads as 0, which is YOUKU.
     */
    public static final int YOUKU = 0;
    public static final int YOUTUBE = 1;
    public static final String VIDEO_TYPE = "VideoType";
    public static final String VIDEO_URL = "videoUrl";
    private WebView webView;
    private ProgressDialog progressBar;
    private String playVideoUrl;
    /**
     * isIntent is set when this activity starts another, and isUserLeave is set by
     * onUserLeaveHint. onResume clears both flags, and onPause reads them to tell the user leaving
     * the app apart from a hand-off to another screen.
     */
    private boolean isIntent;
    private boolean isUserLeave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Trace.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        if (isVideoUrlEmpty()) {
            Toast.makeText(this, R.string.video_error_can_not_play, Toast.LENGTH_SHORT).show();
        } else {
            findView();
            setWebView();
            loadVideoUrl();
        }
    }

    @Override
    protected void onStart() {
        Trace.debug(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Trace.debug(TAG, "onResume");
        super.onResume();
        isIntent = false;
        isUserLeave = false;
        setWebViewPauseAndResume("onResume");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onPause() {
        Trace.debug(TAG, "onPause");
        super.onPause();
        setWebViewPauseAndResume("onPause");
        // Both conditions must hold: the user left, and nothing was started from here since the
        // last resume.
        if ((isUserLeave) && (!isIntent)) {
            finish();
            MyApplication application = (MyApplication) getApplicationContext();
            application.getMainActivity().finish();
        }
    }

    /**
     * Calls WebView.onPause or onResume by name through reflection. The argument must name a
     * public no-argument method. Lookup and call failures are ignored, and so is a screen without
     * a web view (no playable URL).
     */
    public void setWebViewPauseAndResume(String pause_resume) {
        if (webView == null) {
            return;
        }
        Class<?> pauseClass;
        try {
            pauseClass = Class.forName("android.webkit.WebView");
            Method method = pauseClass.getMethod(pause_resume, (Class[]) null);
            method.invoke(webView, new Object[0]);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }
    }

    @Override
    protected void onStop() {
        Trace.debug(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Trace.debug(TAG, "onDestroy");
        super.onDestroy();
        // A loading dialog still showing when the activity is destroyed is dismissed here.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        if (webView != null) {
            try {
                Trace.debug(TAG, "onDestroy => webView is not null.");
                webView.destroy();
                // Set to null so that later calls to setWebViewPauseAndResume return early.
                webView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isVideoUrlEmpty() {
        boolean ret = true;
        // Returns true when there are no extras or no URL could be derived from them; as a side
        // effect it fills in playVideoUrl, which onCreate needs before loadVideoUrl.
        if ((getIntent() != null) && (getIntent().getExtras() != null)) {
            final Bundle extras = getIntent().getExtras();

            Trace.debug(TAG, "isVideoUrlEmpty:" + extras);
            setPlayVideoUrl(extras);
            Trace.debug(TAG, "playVideoUrl:" + playVideoUrl);
            if (playVideoUrl != null) {
                ret = false;
            }
        }
        return ret;
    }

    private void setPlayVideoUrl(Bundle extras) {
        // A type that is neither YOUKU nor YOUTUBE leaves playVideoUrl null, and the screen then
        // reports the video as unplayable.
        int videoType = extras.getInt(VIDEO_TYPE);
        if (videoType == VideoPlayerActivity.YOUKU) {
            playVideoUrl = getYoukuVideoUrl(extras.getString(VIDEO_URL));
        }

        if (videoType == VideoPlayerActivity.YOUTUBE) {
            playVideoUrl = extras.getString(VIDEO_URL);
        }
    }

    private void findView() {
        webView = (WebView) findViewById(R.id.webView);
        // The dialog appears before any URL loads; onPageFinished or onDestroy dismisses it.
        progressBar = ProgressDialog.show(this, "", getResources().getString(R.string.loading));
    }

    private void setWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled, and scripts are allowed to open windows.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(getWebChromeClient());
        webView.setWebViewClient(getWebViewClient());
    }

    private WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {

            @Override
            public void onCloseWindow(WebView window) {
                Trace.debug(TAG, "onCloseWindow");
                super.onCloseWindow(window);
            }
        };
    }

    private WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Trace.debug(TAG, "shouldOverrideUrlLoading");
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Trace.debug(TAG, "onPageStarted");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, final String url) {
                Trace.debug(TAG, "onPageFinished => ");
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                super.onPageFinished(webView, url);
            }
        };
    }

    private void loadVideoUrl() {
        webView.loadUrl(playVideoUrl);
    }

    /**
     * Null when the url holds no video id, which the screen reports as a video it can not play.
     */
    public static String getYoukuVideoUrl(String videoUrl) {
        Trace.debug(TAG, "getYoukuVideoUrl => videoUrl:" + videoUrl);
        String videoId = getVideoId(videoUrl);
        // The id is appended to the Youku embed prefix.
        return videoId == null ? null : "http://player.youku.com/embed/" + videoId;
    }

    /**
     * Example: ".../id_ABC123.html" yields "ABC123". A null url, or one without "id_" before
     * ".html", yields null.
     */
    private static String getVideoId(String videoUrl) {
        Trace.debug(TAG, "getVideoId => videoUrl:" + videoUrl);
        String regex = "id_";
        String end = ".html";
        if (videoUrl == null || videoUrl.indexOf(regex) < 0) {
            return null;
        }
        // start points just past the first "id_" and last at the final ".html". An ".html" placed
        // before start yields null, while a URL such as ".../id_.html" yields an empty id, not
        // null.
        int start = videoUrl.indexOf(regex) + regex.length();
        int last = videoUrl.lastIndexOf(end);
        if (last < start) {
            return null;
        }
        String videoId = videoUrl.substring(start, last);
        Trace.debug(TAG, "getVideoId => videoUrl:" + videoUrl + ", videoId:" + videoId);
        return videoId;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Android calls this before onPause when the user leaves by choice, for example by
        // pressing Home.
        isUserLeave = true;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Set after super returns, so the pause that follows is treated as a hand-off and not as
        // the user leaving.
        isIntent = true;
    }
}
