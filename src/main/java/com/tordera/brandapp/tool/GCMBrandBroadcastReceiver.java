/*
 * Points the GCM broadcast receiver at GCMIntentService, so that service handles incoming GCM
 * intents.
 */
package com.tordera.brandapp.tool;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMBrandBroadcastReceiver extends GCMBroadcastReceiver{
	@Override
	protected String getGCMIntentServiceClassName(Context pContext) {
		return GCMIntentService.class.getCanonicalName();
	}
}
