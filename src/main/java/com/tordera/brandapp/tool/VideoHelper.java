package com.tordera.brandapp.tool;

import android.app.Activity;
import android.content.Intent;

import com.tordera.brandapp.desgin.VideoOption;
import com.tordera.brandapp.view.video.VideoPlayerActivity;

/**
 * Picks the video link to share and starts the player.
 */
public class VideoHelper {

	/**
	 * The Youku link in the Chinese (CHM) content area, the YouTube link elsewhere; the other one
	 * when the preferred link is empty.
	 */
	public static String getVideoLink(Activity activity, String youkuUrl, String youtubeUrl) {
		boolean youkuFirst = LocaleTool.getInstance(activity).getAreaId() == LocaleTool.CHM_AREA_ID;
		String first = youkuFirst ? youkuUrl : youtubeUrl;
		String second = youkuFirst ? youtubeUrl : youkuUrl;
		return (first == null || "".equals(first)) ? second : first;
	}

	/**
	 * Plays the option's link in VideoPlayerActivity, started from the given activity.
	 */
	public static void playVideo(Activity activity, VideoOption option) {
		Intent intent = new Intent(activity, VideoPlayerActivity.class);
		intent.putExtra(VideoPlayerActivity.VIDEO_TYPE, option.getVideoType());
		intent.putExtra(VideoPlayerActivity.VIDEO_URL, option.getVideoUrl());
		activity.startActivity(intent);
	}
}
