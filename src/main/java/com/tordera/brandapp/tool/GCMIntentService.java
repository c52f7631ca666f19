/*
 * Handles GCM callbacks for the app. On registration it sends the token, the first Google account
 * and a device UUID to the server, then stores or clears the token in preferences depending on the
 * reply code. Each incoming message becomes a notification that opens LogoPage_Ver24. It adds a
 * short vibration when the ringer is silent, and a full-screen cancel is posted to the main thread
 * when the context is the application and it has a main activity.
 */
package com.tordera.brandapp.tool;

import android.accounts.Account;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.tordera.brandapp.MyApplication;
import com.tordera.brandapp.R;
import com.tordera.brandapp.view.LogoPage_Ver24;

public class GCMIntentService extends GCMBaseIntentService{
	private static final String TAG = GCMIntentService.class.getSimpleName();
	/**
	 * The notification id is advanced before every notify, so each message gets its own entry. The
	 * value is shared by all calls.
	 */
	private static int mId = 1;

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	/**
     * Called back when a registration token has been received.
     */
	@Override
	protected void onRegistered(Context pContext, String pRegistrationId) {
		// Mode 0 is MODE_PRIVATE.
		SharedPreferences settings = getSharedPreferences("Inovital_PREF", 0);
		Account[] phoneAccounts = PushMailContainer.getGoogleAccounts(pContext);
		String account = "";
		// With no Google account on the device, an empty account name is sent.
		if(phoneAccounts != null && phoneAccounts.length > 0)
			account = phoneAccounts[0].name;

		try{
			DeviceUuidFactory uuidFactory = new DeviceUuidFactory(getApplicationContext());
			String uuid = uuidFactory.getDeviceUuid().toString();
	        String message = PushMailContainer.registerIdToServer(account, pRegistrationId,uuid);
	        SharedPreferences.Editor edit = settings.edit();
	        // On "000" the token and account are saved and GCM is told the server has this device.
	        // On "001" or "005" both keys are removed and the device unregisters. Any other reply
	        // changes nothing.
	        if("000".equals(message)){
	            edit.putString("GoolgeC2DMId", pRegistrationId)
	                  .putString("GoolgeAccount", account)
	                  .apply();
	            GCMRegistrar.setRegisteredOnServer(pContext, true);
	        } else if("001".equals(message) || "005".equals(message)){
	        	edit.remove("GoolgeC2DMId")
                    .remove("GoolgeAccount")
                    .apply();
	        	GCMRegistrar.unregister(pContext);
	        }
		}catch(Exception error){
			// A failure while reporting to the server also unregisters the device from GCM.
			GCMRegistrar.unregister(pContext);
		}
	}

	
	/**
     * Called back when the registration has been unregistered.
     */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			//the app should unregister from the server here
		}
	}

	/**
     * Called back when a message is received.
     */
	@Override
	protected void onMessage(Context pContext, Intent pIntent) {
		Bundle extras = pIntent.getExtras();
		// Only the "message" extra is read from the bundle.
		generateNotification(pContext,extras);
	}

	/**
     * Called back when messages have been deleted on the server.
     */
	@Override
	protected void onDeletedMessages(Context context, int total) {}

	/**
     * Called back when an error has been occurred.
     */
	@Override
	public void onError(Context context, String errorId) {}

	/**
     * Called back when an recoverable error has been occurred.
     */
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }
    
    private static void generateNotification(final Context pContext, Bundle pExtras) {
    	//build content from Bundle
		String title = pContext.getString(R.string.app_name) + pContext.getString(R.string.notification_title);
		String message = "";
		// A missing "message" key leaves the notification text empty.
		if(pExtras.containsKey("message"))
			message = pExtras.getString("message");
		long when = System.currentTimeMillis();
		
		//get builder
		NotificationManager notificationManager = (NotificationManager)pContext.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(pContext);
		Intent notificationIntent = null;
		PendingIntent contentIntent;

		//class for notification click
	    notificationIntent = new Intent(pContext, LogoPage_Ver24.class);
	    
		// CLEAR_TOP together with SINGLE_TOP brings an existing LogoPage_Ver24 forward instead of
		// stacking a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, which is updated on each call.
		contentIntent = PendingIntent.getActivity(pContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		
		//set properties
		builder.setContentTitle(title);
		builder.setContentText(message);
		builder.setTicker(message);
		builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(message));
		builder.setSmallIcon(R.mipmap.ic_launcher);
		builder.setLargeIcon(BitmapFactory.decodeResource(pContext.getResources(),R.mipmap.ic_launcher));
		builder.setContentIntent(contentIntent);
		builder.setWhen(when);
		builder.setAutoCancel(true);
		
		//send notification and message
		Notification notification = builder.build();
		// ONLY_ALERT_ONCE stops sound and vibration from repeating if the same id is notified
		// again.
		notification.flags |= Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_ONLY_ALERT_ONCE;
		// DEFAULT_ALL applies the default sound, vibration and lights.
		notification.defaults = Notification.DEFAULT_ALL;
		
		// Wraps at Integer.MAX_VALUE, where the next id is 1. Otherwise it counts up, so the
		// starting 1 becomes 2 and the first notification uses id 2.
		if(mId != Integer.MAX_VALUE)
			mId++;
		else
			mId = 1;
		notificationManager.notify(mId, notification);
		AudioManager audioManager = (AudioManager)pContext.getSystemService(Context.AUDIO_SERVICE);
	    // Only in silent ringer mode is a 200 ms vibration triggered directly, on top of the
	    // notification defaults.
	    if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
	    	Vibrator myVibrator = (Vibrator)pContext.getApplicationContext().getSystemService( Context.VIBRATOR_SERVICE);
	    	myVibrator.vibrate(200);
	    }
	    if(MyApplication.class.isInstance(pContext)){
	    	final MyApplication application = (MyApplication)pContext;
	    	
	    	if(application.getMainActivity() != null){
	    		// The runnable is posted to the main looper because cancelFullScreen acts on the
	    		// activity's UI.
	    		Handler refresh = new Handler(Looper.getMainLooper());
	    		refresh.post(new Runnable() {
				    @Override
				    public void run() 
				    {
				    	ScreenTool.cancelFullScreen(application.getMainActivity());
				    }
				});
	    	}
	    }
	}
    
}
