/*
 * Shows a web page whose address arrives as the "url" extra of the launching intent. It uses a
 * WebView with a desktop user agent, wide viewport, JavaScript and zoom controls. A progress
 * dialog opened in onCreate closes when a page finishes loading, and a load error opens an alert
 * dialog. Back walks the WebView history before closing the screen. Two flags, set by
 * onUserLeaveHint and startActivity and cleared in onResume, let onPause tell leaving the app
 * apart from opening another screen; only when leaving does it finish both this activity and the
 * main activity.
 */
package com.tordera.epedpinaud.view.story;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordera.brandapp.MyApplication;
import com.tordera.brandapp.tool.DialogTool;
import com.tordera.brandapp.tool.Trace;
import com.tordera.brandapp.view.MainActivity;
import com.tordera.epedpinaud.R;

/**
 * @fun 加载story原始页面
 *
 */
public class StoryWebActivity extends Activity
{
    /**
     * 日志标志
     */
    private static final String TAG = StoryWebActivity.class.getSimpleName();
    
    /**
     * 加载数据的进度条对话框
     */
    private ProgressDialog progressBar;
    
    /**
     * 警告对话框
     */
    private AlertDialog alertDialog;
    
    /**
     * 浏览器对象
     */
    private WebView webview;
    
    /**
     * 用户是否离开本页面
     */
    private boolean isUserLeave;
    
    /**
     * 是否启动新Activity
     */
    private boolean isIntent;
    
    /** 
     * @fun   当活动第一次被创建的时候会调用这个方法
     * @param savedInstanceState void
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.story_web_layout);
        
        // 显示数据加载的进度条
        progressBar = ProgressDialog.show(StoryWebActivity.this, "", getString(R.string.web_loading));
        // Cancelable, so the user can dismiss the spinner with back while a slow page loads.
        progressBar.setCancelable(true);
        
        Bundle bundle = getIntent().getExtras();
        // Without extras, the empty string is what gets passed to loadUrl. A bundle lacking the
        // key yields null instead.
        String url = "";
        if (bundle != null)
        {
            url = bundle.getString("url");
        }
        
        webview = (WebView) findViewById(R.id.webview);
        if (null != webview)
        {
            WebSettings settings = webview.getSettings();
            
            // Sent as the User-Agent header, so servers see a desktop browser rather than a mobile
            // one.
            String userAgent = "Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/27.0.1453.94 Safari/537.36";
            
            settings.setUserAgentString(userAgent);
            // Together with overview mode, the wide viewport makes pages start zoomed out to fit
            // their full width.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);
            // 为了实现放大和缩小
            settings.setBuiltInZoomControls(true);
            
            //设置支持缩放
            settings.setSupportZoom(true);
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
            // Starts at 100 percent scale.
            webview.setInitialScale(100);
            
            webview.setBackgroundColor(Color.WHITE);
            webview.setClipToPadding(true);
            webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webview.setScrollbarFadingEnabled(true);
            
            final Activity activity = this;
            webview.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    Trace.info(TAG, "Processing webview url click...");
                    // Every link opens inside this WebView rather than another app. Returning true
                    // tells the WebView the load was handled here.
                    view.loadUrl(url);
                    return true;
                }
                
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    Trace.info(TAG, "Finished loading URL: " + url);
                    // onPageFinished fires for every later page as well, so the check avoids
                    // dismissing an already closed dialog.
                    if (progressBar.isShowing())
                    {
                        progressBar.dismiss();
                    }
                }
                
                /**
                 * 加载出错时弹出提示对话框
                 */
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {

                      Trace.error(TAG, "Error: " + description);
                      // Each error opens a new alert, and the field keeps only the latest.
                      alertDialog = DialogTool.showAlertDialog(activity, R.string.alert_dialog_title, 
                              Integer.valueOf(R.string.canNotDownloadData));
                        
                }
            });
            
            webview.loadUrl(url);
        }
    }
    
    /**
     * fun 对返回按键的监听（点击手机上的回退按键时webview回到前一页）
     *  @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is always consumed. Any other key returns false, reporting it as unhandled.
        boolean result = true;
        
        Trace.debug(TAG, "onKeyDown => webview.canGoBack() = " + webview.canGoBack());
        
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (webview.canGoBack())
            {
                webview.goBack();
            }
            else
            {
                finish();
            }
        }
        else
        {
            result = false;
        }
        
        return result;
    }
    
    
    /**
     * fun 处理退出登录按钮，并重置离开标志
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to the screen, together with the flag reset below.
        MainActivity.handlerLogoutBtn(getParent(), this);
        isIntent = false;
        isUserLeave = false;
    }
    
    
    /**
     * 
     * @fun 用户离开应用时结束本页面和主界面
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // Example: pressing Home calls onUserLeaveHint, so isUserLeave is true and isIntent false,
        // and both activities finish. Opening a screen via startActivity also sets isIntent, so
        // this pause keeps them alive.
        if (isUserLeave && !isIntent)
        {
            Trace.debug(TAG, "onPause => finish");
            finish();
            MyApplication app = (MyApplication)getApplicationContext();
            app.getMainActivity().finish();
        }
    }
    
    /**
     * 
     * @fun 记录用户离开本页面
     * @see android.app.Activity#onUserLeaveHint()
     */
    @Override
    protected void onUserLeaveHint()
    {
        super.onUserLeaveHint();
        isUserLeave = true;
    }
    
    /**
     * 
     * @fun 记录启动了新Activity
     * @param intent
     * @see android.app.Activity#startActivity(android.content.Intent)
     */
    @Override
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);
        // Set before this activity's onPause runs, which is what lets onPause spot a self-started
        // screen.
        isIntent = true;
    }

}
