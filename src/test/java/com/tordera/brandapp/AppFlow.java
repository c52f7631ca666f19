package com.tordera.brandapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordera.brandapp.tool.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import standin.StandInServer;

/** What the tests share: the stand-in server, waiting on the app's threads, and reading the screen. */
public final class AppFlow {
    private static StandInServer server;

    private AppFlow() {
    }

    /** Each test gets a new app and data folder: the app's singletons must not keep the last test's. */
    public static void fresh() {
        for (String name : new String[] {"model.FavoriteDAO", "model.AppRecordDAO", "model.VersionDAO",
                "tool.LocaleTool", "tool.FileTool", "tool.ImgTool", "tool.VersionTool"}) {
            try {
                Field field = Class.forName("com.tordera.brandapp." + name).getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Points the app at the stand-in server on this machine (started once). */
    public static StandInServer useServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(new File("stubs/server/data"));
        }
        Constants.remoteHost = server.url();
        Constants.pnsRemoteHost = server.url() + "pns/";
        Constants.wsUrl = server.url() + "ws/ValidateService?wsdl";
        return server;
    }

    /** Points the app at a port of this machine where nothing answers. */
    public static void useNoServer() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Constants.remoteHost = "http://localhost:" + port + "/";
        Constants.pnsRemoteHost = Constants.remoteHost + "pns/";
        Constants.wsUrl = Constants.remoteHost + "ws/ValidateService?wsdl";
    }

    /** Runs the main looper, with real time passing, until the supplier gives a non-null value. */
    public static <T> T await(Supplier<T> what, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // The app installs a crash handler that ends the process; a test JVM keeps its own.
            Thread.setDefaultUncaughtExceptionHandler(null);
            shadowOf(Looper.getMainLooper()).idle();
            T value = what.get();
            if (value != null || System.currentTimeMillis() > end) {
                return value;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next dialog shown whose text holds the given string resource's text. */
    public static Dialog awaitDialog(int textRes) {
        String text = RuntimeEnvironment.getApplication().getString(textRes);
        Dialog dialog = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text) ? d : null;
        }, 20000);
        assertNotNull("dialog with: " + text, dialog);
        return dialog;
    }

    /** Starts the activity that the app last asked for, as the system would. */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 20000);
        assertNotNull("started " + type.getSimpleName(), intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of every shown TextView under the view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
