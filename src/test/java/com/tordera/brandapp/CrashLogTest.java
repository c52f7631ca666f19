/*
 * Checks what happens to an uncaught exception once the start screen has been created. It writes
 * an earlier log entry and then throws from a new thread. It expects the handler to add the trace
 * after that entry in the log file on external storage and to show the trace in a dialog. At the
 * end it quits the looper the handler's dialog runs on.
 */
package com.tordera.brandapp;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;

import com.tordera.brandapp.tool.AppCrashHandler;
import com.tordera.brandapp.tool.Constants;
import com.tordera.brandapp.view.LogoPage_Ver24;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The crash log: an uncaught exception after the start screen installed AppCrashHandler. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
    @Test
    public void uncaughtExceptionIsAppendedToLogAndShown() throws Exception {
        AppFlow.fresh();
        AppFlow.useNoServer();
        // Only create is run. That is enough for the handler to be in place before the thread
        // crashes.
        Robolectric.buildActivity(LogoPage_Ver24.class).create();
        AppCrashHandler.writeLogToText("earlier entry");
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash for the log");
        });
        crashing.start();
        crashing.join();

        File log = new File(Environment.getExternalStorageDirectory(), ".iit/" + Constants.BRAND_NAME);
        // The read fails, or lacks the trace, until the handler has written it. Any exception
        // counts as not ready, so await keeps retrying for up to ten seconds. The trace names this
        // class through the thrown lambda.
        String text = AppFlow.await(() -> {
            try {
                String s = new String(Files.readAllBytes(log.toPath()), "UTF-8");
                return s.contains("CrashLogTest") ? s : null;
            } catch (Exception e) {
                return null;
            }
        }, 10000);
        // The earlier entry must be kept, followed by a blank line and then the exception's first
        // trace line.
        assertTrue(text, text.startsWith("earlier entry\n\njava.lang.IllegalStateException: crash for the log\n"));
        assertTrue(AppFlow.texts(AppFlow.awaitDialog(R.string.exception_title).getWindow().getDecorView())
                .contains("java.lang.IllegalStateException: crash for the log"));
        // Its OK button ends the process; the test ends the dialog's looper instead.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // The handler's looper is found by its class name in the thread's current stack.
            // Quitting it lets that thread end.
            if (Arrays.toString(looper.getThread().getStackTrace()).contains("AppCrashHandler")) {
                looper.quit();
            }
        }
    }
}
