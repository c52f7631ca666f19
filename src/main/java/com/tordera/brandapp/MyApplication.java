/*
 * Holds application-wide state: the live MainActivity and an int, firstSeriesIndex, that is set
 * and read only through its accessors. On API 14 and above, onCreate registers lifecycle callbacks
 * that store each MainActivity when it is created and clear the field when that same instance is
 * destroyed.
 */
package com.tordera.brandapp;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.tordera.brandapp.view.MainActivity;

/**
 * Keeps the running MainActivity for the screens that reach it through the application. From
 * API 14 it follows MainActivity's life cycle itself; below that MainActivity registers itself.
 */
public class MyApplication extends Application {

	/**
	 * Null until a MainActivity is created and again after it is destroyed, so every reader must
	 * handle null.
	 */
	private MainActivity mainActivity;
	/**
	 * Stays 0 until setFirstSeriesIndex is called.
	 */
	private int firstSeriesIndex;

	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					if (activity instanceof MainActivity) {
						setMainActivity((MainActivity) activity);
					}
				}

				public void onActivityDestroyed(Activity activity) {
					// Compares by identity, so destroying a MainActivity other than the stored one
					// leaves the stored reference in place.
					if (activity == mainActivity) {
						setMainActivity(null);
					}
				}

				public void onActivityStarted(Activity activity) {
				}

				public void onActivityResumed(Activity activity) {
				}

				public void onActivityPaused(Activity activity) {
				}

				public void onActivityStopped(Activity activity) {
				}

				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				}
			});
		}
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public int getFirstSeriesIndex() {
		return firstSeriesIndex;
	}

	public void setFirstSeriesIndex(int firstSeriesIndex) {
		this.firstSeriesIndex = firstSeriesIndex;
	}
}
