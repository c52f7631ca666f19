/*
 * Operation option that holds a video URL and reports the YouTube type code from
 * VideoPlayerActivity. Its name is read from a string resource on each getName call. execute hands
 * this object to OperationItem, where the overload best matching this type runs and can use
 * getVideoUrl and getVideoType.
 */
package com.tordera.brandapp.desgin;

import android.content.res.Resources;

import com.tordera.brandapp.R;
import com.tordera.brandapp.view.video.VideoPlayerActivity;

public class YoutubeOperationOption implements OperationOption, VideoOption {

    /**
     * Kept unchanged from the constructor and returned as is by getVideoUrl.
     */
    private final String videoUrl;

    public YoutubeOperationOption(String videoUrl) {
        super();
        this.videoUrl = videoUrl;
    }

    @Override
    public String getName(Resources resources) {
        return resources.getString(R.string.youtube_operation_option_name);
    }

    @Override
    public void execute(OperationItem operationItem) {
        operationItem.execute(this);
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    // YouTube video type
    @Override
    public int getVideoType() {
        return VideoPlayerActivity.YOUTUBE;
    }
}
