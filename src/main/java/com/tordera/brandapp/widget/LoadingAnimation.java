/*
 * An animation set up with an activity by init, then started, stopped and timed.
 */
package com.tordera.brandapp.widget;

import android.app.Activity;

public interface LoadingAnimation {
	public void init(Activity activity);
	public void start();
	public void stop();
	public int getTotalTime();
}
