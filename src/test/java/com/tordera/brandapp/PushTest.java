/*
 * Checks the push path under Robolectric, starting from a fresh state before each test. In the
 * first test, launching the start screen with a Google account makes the app start
 * GCMIntentService with a registration intent. Running that service sends the token to the server
 * and keeps the token and account in the Inovital_PREF preferences; a token the server refuses
 * clears both. The second test broadcasts a c2dm RECEIVE intent and runs the service that the
 * receiver starts, then checks the notification's text and that tapping it opens LogoPage_Ver24.
 * nextServiceIntent and runGcmService are shared by both tests: the first takes the next service
 * intent, and the second runs that intent until the service stops itself.
 */
package com.tordera.brandapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tordera.brandapp.tool.Constants;
import com.tordera.brandapp.tool.GCMIntentService;
import com.tordera.brandapp.view.LogoPage_Ver24;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.StandInServer;

/** Push: registration from the start screen and a pushed message, through the app's receiver and service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The Robolectric application; its shadow records the services and activities the app starts,
     * which both helpers read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppFlow.fresh();
    }

    @Test
    public void registrationSendsTokenToPushServerAndKeepsIt() throws Exception {
        StandInServer server = AppFlow.useServer();
        // This account is the one the preferences must keep under GoolgeAccount after
        // registration.
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
        Robolectric.buildActivity(LogoPage_Ver24.class, new Intent(Intent.ACTION_MAIN).setClass(app, LogoPage_Ver24.class)).setup();
        // The start screen starts the registration; the registration_id extra of this intent is
        // the token that later checks compare against the server and the preferences.
        Intent registration = nextServiceIntent();
        String id = registration.getStringExtra("registration_id");
        runGcmService(registration);
        SharedPreferences prefs = app.getSharedPreferences("Inovital_PREF", 0);
        assertTrue(server.tokens().contains(id));
        assertEquals(id, prefs.getString("GoolgeC2DMId", null));
        assertEquals("user@example.com", prefs.getString("GoolgeAccount", null));

        // A token the push server refuses ("001": unknown app class) is dropped and unregistered.
        String brand = Constants.BRAND_NAME_CODE;
        // BRAND_NAME_CODE is a static shared by every test, so it is put back in the finally block
        // even when the service run fails.
        Constants.BRAND_NAME_CODE = "UNKNOWN";
        try {
            // A copy of the registration intent that differs only in its token, so everything else
            // reaches the service as before.
            runGcmService(new Intent(registration).putExtra("registration_id", "refused"));
        } finally {
            Constants.BRAND_NAME_CODE = brand;
        }
        // Both keys must be gone; either one left makes the check fail.
        assertFalse(prefs.contains("GoolgeC2DMId") || prefs.contains("GoolgeAccount"));
    }

    @Test
    public void pushedMessageNotifiesAndOpensStartScreen() throws Exception {
        // As the push service delivers it: the c2dm RECEIVE broadcast to the app's receiver.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", "Spring sale"));
        // The receiver does not handle the message itself; the message only reaches the
        // notification once the service it started is run.
        runGcmService(nextServiceIntent());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 takes the first notification posted since the fresh start.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Spring sale", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content PendingIntent starts its activity, which the shadow application
        // records as the next started activity.
        notification.contentIntent.send();
        assertEquals(LogoPage_Ver24.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The next service the app started: GCMBrandBroadcastReceiver hands each c2dm intent to GCMIntentService. */
    private Intent nextServiceIntent() {
        Intent intent = AppFlow.await(() -> shadowOf(app).getNextStartedService(), 20000);
        assertEquals(GCMIntentService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the intent service as the system would, until it stops itself. */
    private static void runGcmService(Intent intent) {
        // The service is created and given one start command, with flags 0 and start id 1, as the
        // system would deliver it.
        ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
        // The lambda maps false to null, so the wait lasts until the shadow reports that the
        // service called stopSelf.
        AppFlow.await(() -> shadowOf(service.get()).isStoppedBySelf() ? true : null, 20000);
    }
}
