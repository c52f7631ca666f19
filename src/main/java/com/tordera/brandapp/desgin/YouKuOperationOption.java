/*
 * Operation option that carries a video URL and reports the Youku type code from
 * VideoPlayerActivity. getName reads a string resource. execute passes this object to
 * OperationItem so the overload matching its static type runs, and that item can read the URL and
 * type through VideoOption.
 */
package com.tordera.brandapp.desgin;

import android.content.res.Resources;

import com.tordera.brandapp.R;
import com.tordera.brandapp.view.video.VideoPlayerActivity;

public class YouKuOperationOption implements OperationOption, VideoOption {

    /**
     * Stored as given; no null or empty check is made here.
     */
    private final String videoUrl;

    public YouKuOperationOption(String videoUrl) {
        super();
        this.videoUrl = videoUrl;
    }

    @Override
    public String getName(Resources resources) {
        return resources.getString(R.string.youku_operation_option_name);
    }

    @Override
    public void execute(OperationItem operationItem) {
        operationItem.execute(this);
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    // Youku video type
    @Override
    public int getVideoType() {
        return VideoPlayerActivity.YOUKU;
    }

}
