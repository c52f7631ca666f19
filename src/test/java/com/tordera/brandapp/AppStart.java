/*
 * Runs the app end to end as a user would and saves a screenshot of each screen. It resets the
 * app's singletons, points the app at the local test server, adds a device account and launches
 * the logo activity through a launcher intent. It then accepts the update offer, accepts a second
 * offer if one appears, starts MainActivity and visits every tab. Before each capture, shot lets
 * the main looper run for half a second, so each picture shows the screen after the previous
 * step's queued work has run.
 */
package com.tordera.brandapp;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tordera.brandapp.view.LogoPage_Ver24;
import com.tordera.brandapp.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README: mvn -Pstart test): the app from its launcher activity, with the stand-in server, as a user
 * goes through it; a screenshot of each screen goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        AppFlow.fresh();
        AppFlow.useServer();
        // The account is added before the activity is built, so it already exists when the start
        // screen runs.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("user@example.com", "com.google"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LogoPage_Ver24.class);
        Activity logo = Robolectric.buildActivity(LogoPage_Ver24.class, launch).setup().get();
        shot(logo.getWindow().getDecorView(), "1-start");

        AlertDialog ask = (AlertDialog) AppFlow.awaitDialog(R.string.update_ask);
        shot(ask.getWindow().getDecorView(), "2-update-offered");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits up to five seconds for a showing dialog that is not the update offer. If none
        // comes, the await times out and the check below skips the image step.
        AppFlow.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != ask && d != null && d.isShowing() ? d : null;
        }, 5000);
        // The latest dialog is read again rather than taken from await, which returns null on
        // timeout. Comparing it with ask tells whether a new dialog appeared.
        Dialog images = ShadowDialog.getLatestDialog();
        if (images != ask && images.isShowing()) {
            shot(images.getWindow().getDecorView(), "3-images-offered");
            ((AlertDialog) images).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        shot(logo.getWindow().getDecorView(), "4-progress");

        MainActivity main = AppFlow.startNext(MainActivity.class);
        // The tab count is read from the tab widget on each pass. The await with a supplier that
        // never gives a value just runs the looper for three seconds, so the tab's content can
        // load before its shot.
        for (int tab = 0; tab < main.getTabHost().getTabWidget().getTabCount(); tab++) {
            main.getTabHost().setCurrentTab(tab);
            AppFlow.await(() -> null, 3000);
            shot(main.getWindow().getDecorView(), "5-tab" + tab);
        }
    }

    private static void shot(View view, String name) throws Exception {
        AppFlow.await(() -> null, 500);
        // Width and height are raised to at least 1 because Bitmap.createBitmap rejects a zero
        // size, which a view that has not been laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
