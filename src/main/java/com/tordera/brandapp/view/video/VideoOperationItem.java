/*
 * Carries out the YouTube and Youku operation options by passing each, together with the activity
 * fixed at construction, to VideoHelper.playVideo. Which execute overload runs is decided by the
 * option's declared type.
 */
package com.tordera.brandapp.view.video;

import android.app.Activity;

import com.tordera.brandapp.desgin.OperationItem;
import com.tordera.brandapp.desgin.ShareOperationOption;
import com.tordera.brandapp.desgin.YouKuOperationOption;
import com.tordera.brandapp.desgin.YoutubeOperationOption;
import com.tordera.brandapp.tool.VideoHelper;

public class VideoOperationItem implements OperationItem{
    private final Activity activity;

    public VideoOperationItem(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(YoutubeOperationOption youtubeOperationOption) {
        VideoHelper.playVideo(activity, youtubeOperationOption);
    }

    @Override
    public void execute(YouKuOperationOption youKuOperationOption) {
        VideoHelper.playVideo(activity, youKuOperationOption);
    }

    @Override
    public void execute(ShareOperationOption shareOperationOption) {

    }
}
