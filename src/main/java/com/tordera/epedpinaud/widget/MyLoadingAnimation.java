/*
 * Drives a ProgressBar loading indicator by installing or removing its indeterminate drawable, and
 * reports a duration read from resources. init must run first. It loads the loadingbar drawable
 * once into the shared ImgTool slot, finds the bar by id and reads the duration. start and stop
 * then swap the drawable on that bar.
 */
package com.tordera.epedpinaud.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.ProgressBar;

import com.tordera.brandapp.tool.ImgTool;
import com.tordera.brandapp.widget.LoadingAnimation;
import com.tordera.epedpinaud.R;

/**
 * fun 自定义加载动画
 */
public class MyLoadingAnimation implements LoadingAnimation
{

    /** 
     * 加载框 
     */
    private ProgressBar loading;
    
    /** 
     * 执行总时长
     * */
    private int totalTime;
    
    /* (non-Javadoc)
     * @see com.tordera.brandapp.widget.LoadingAnimation#init(android.app.Activity)
     */
    @Override
    public void init(Activity activity)
    {
        Resources res = activity.getResources();
        
        //加载图片资源
        if(ImgTool.getInstance().loading == null)
        {
            // Cached in the ImgTool singleton, so later init calls reuse this drawable instead of
            // loading it again.
            ImgTool.getInstance().loading = ResourcesCompat.getDrawable(res, R.drawable.loadingbar, activity.getTheme());
        }
        
        loading = (ProgressBar) activity.findViewById(R.id.loading);
        // Stays 0 until init has run.
        totalTime = res.getInteger(R.integer.loading_duration);
      
    }

    /* (non-Javadoc)
     * @see com.tordera.brandapp.widget.LoadingAnimation#start()
     */
    @Override
    public void start()
    {
        loading.setIndeterminateDrawable(ImgTool.getInstance().loading);
    }

    /* (non-Javadoc)
     * @see com.tordera.brandapp.widget.LoadingAnimation#stop()
     */
    @Override
    public void stop()
    {
        // Clearing the drawable leaves the bar with nothing to animate.
        loading.setIndeterminateDrawable(null);
    }

    /**
     * 
     * @return 执行总时长
     * @see com.tordera.brandapp.widget.LoadingAnimation#getTotalTime()
     */
    @Override
    public int getTotalTime()
    {
        return totalTime;
    }

}
