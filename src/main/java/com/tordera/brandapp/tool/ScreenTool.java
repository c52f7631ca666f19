package com.tordera.brandapp.tool;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Switches an activity's window in and out of full screen. A null activity is ignored, since the
 * main activity handed in may already be gone.
 */
public class ScreenTool {

	public static void setFullScreen(Activity activity) {
		if (activity != null) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public static void cancelFullScreen(Activity activity) {
		if (activity != null) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public static boolean isFullScreen(Activity activity) {
		return (activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}
}
