/*
 * Launches LogoPage_Ver24 as the launcher does, on a fresh state with no server. It checks that
 * the bundled local.sqlite database is in place right after setup, accepts the canNotDownloadData
 * alert, and waits for MainActivity to show the "Aurora" entry taken from the bundled data.
 */
package com.tordera.brandapp;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.tordera.brandapp.view.LogoPage_Ver24;
import com.tordera.brandapp.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The start: launched as the launcher does, on a fresh install, with no server reachable. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        AppFlow.fresh();
        AppFlow.useNoServer();
    }

    @Test
    public void freshInstallCopiesBundledDataAndOpensProductTab() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LogoPage_Ver24.class);
        Robolectric.buildActivity(LogoPage_Ver24.class, launch).setup();
        // The database must exist straight after setup, before any alert is answered.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("local.sqlite").exists());

        AlertDialog alert = (AlertDialog) AppFlow.awaitDialog(R.string.canNotDownloadData);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        MainActivity main = AppFlow.startNext(MainActivity.class);
        List<String> shown = AppFlow.await(() -> {
            List<String> texts = AppFlow.texts(main.getWindow().getDecorView());
            return texts.contains("Aurora") ? texts : null;
        }, 10000);
        // On failure the message lists every text on the screen; shown is null when the wait
        // produced no list holding "Aurora".
        assertTrue(String.valueOf(AppFlow.texts(main.getWindow().getDecorView())), shown != null);
    }
}
