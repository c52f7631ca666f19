/*
 * Builds loading animations by reading a fully qualified class name from a string resource,
 * loading that class by reflection and calling its no-argument constructor. The logo and search
 * builders differ only in the resource they read.
 */
package com.tordera.brandapp.tool;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.tordera.brandapp.R;
import com.tordera.brandapp.widget.LoadingAnimation;

public class LoadingAnimationHelper {

	public static LoadingAnimation buildLogoLoadingAnimation(Context context) {

		return buildLoadingAnimation(context, R.string.logo_loading_animation_class);
	}

	@Nullable
	private static LoadingAnimation buildLoadingAnimation(Context context,@StringRes int className) {

		LoadingAnimation loadingAnimation = null;
		String objectName = null;

		try {
			objectName = context.getString(className);

			Class<?> someClass = Class.forName(objectName);

			loadingAnimation = (LoadingAnimation) someClass.newInstance();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return loadingAnimation;
	}

	public static LoadingAnimation buildSearchLoadingAnimation(Context context) {

		return buildLoadingAnimation(context, R.string.search_loading_animation_class);
	}
}
