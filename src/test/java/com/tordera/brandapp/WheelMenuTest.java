/*
 * Robolectric tests of WheelMenuActivity with no server, on the bundled data that is copied into
 * internal storage before each test. Extra series are inserted straight into local.sqlite. A
 * landmark image is then tapped, and the test checks both the series index that MyApplication
 * stores and the MainActivity intent the tap starts.
 */
package com.tordera.brandapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.tordera.brandapp.controllers.WheelMenuActivity;
import com.tordera.brandapp.tool.FileTool;
import com.tordera.brandapp.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The wheel menu, started by intent with the bundled data in place. */
@RunWith(RobolectricTestRunner.class)
public class WheelMenuTest {
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        AppFlow.fresh();
        AppFlow.useNoServer();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // The bundled assets must be in place before addSeries opens local.sqlite, or the rows
        // would go into a database missing the bundled series.
        FileTool.getInstance(app).copyAssetsFileToInternal_Ver24();
    }

    @Test
    public void tapOpensProductTabOnTheLandmarksSeries() throws Exception {
        // Appended after the three bundled series, at position 3: Louvre's name in either set.
        addSeries(4, "Women Perfume Series", "Pets Perfume Series");
        Activity wheel = start();
        // All six landmark labels must be on screen, whichever name set the added series come
        // from.
        List<String> shown = AppFlow.texts(wheel.getWindow().getDecorView());
        assertTrue(String.valueOf(shown), shown.containsAll(Arrays.asList("Eiffel Tower", "Arc de Triomphe",
                "Moulin Rouge", "Notre-Dame", "Sacré-Cœur", "Louvre")));
        Intent next = tap(wheel, R.id.louvreMuseumImage);
        // The tap opens MainActivity with the fade_in enter animation.
        assertEquals(R.anim.fade_in, shadowOf(wheel).getPendingTransitionEnterAnimationResourceId());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The Product tab's title list shows the tapped series first.
        assertEquals("Women Perfume Series", AppFlow.await(() -> {
            ListView titles = main.getCurrentActivity().findViewById(R.id.serieslist_first_listview);
            return titles == null || titles.getChildCount() == 0 ? null : ((TextView) titles.getChildAt(0)
                    .findViewById(R.id.serieslist_first_gname_textview)).getText().toString();
        }, 10000));
    }

    @Test
    public void firstMatchingNameWinsIgnoringCaseElseDefault() throws Exception {
        // Appended after the three bundled series: positions 3, 4 and 5.
        addSeries(4, "Face Make-up Series", "Women Perfume Series");
        addSeries(5, "kids perfume series", "Room Spray Series");
        addSeries(6, "New Arrivals", "");
        Activity wheel = start();
        tap(wheel, R.id.eiffelTowerImage);
        // Eiffel Tower stores 5, the sixth series in list order, which is the "New Arrivals" row.
        assertEquals(5, app.getFirstSeriesIndex());
        // Sacré-Cœur's names, either set: a name tried earlier wins over a series listed earlier.
        tap(wheel, R.id.sacredHeartImage);
        // "kids perfume series" at position 4 matches despite its lower case, ahead of "Women
        // Perfume Series" listed earlier as the sub name at position 3.
        assertEquals(4, app.getFirstSeriesIndex());
        tap(wheel, R.id.moulinRougeImage);
        int stored = app.getFirstSeriesIndex();
        // Moulin Rouge stores either 7 or 10, and the test accepts both.
        assertTrue("stored " + stored, stored == 7 || stored == 10);
    }

    private Activity start() {
        Activity wheel = Robolectric.buildActivity(WheelMenuActivity.class).setup().get();
        // Click listeners are set after setup, so the test waits until the Eiffel Tower image has
        // one before any tap.
        AppFlow.await(() -> wheel.findViewById(R.id.eiffelTowerImage).hasOnClickListeners() ? 1 : null, 5000);
        return wheel;
    }

    private Intent tap(Activity wheel, int id) {
        // performClick returns true only when a listener ran.
        assertTrue(wheel.findViewById(id).performClick());
        // getNextStartedActivity takes the intent off the queue, so each tap is checked against
        // its own intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private void addSeries(int gID, String gName, String gSubName) {
        SQLiteDatabase db = app.openOrCreateDatabase("local.sqlite", 0, null);
        ContentValues series = new ContentValues();
        series.put("gID", gID);
        series.put("gName", gName);
        series.put("gSubName", gSubName);
        series.put("gImageName", "g1.png");
        // A sort of 10 + gID (14 for gID 4) orders the added rows by gID. The position comments
        // above rely on it placing them after the bundled three.
        series.put("sort", 10 + gID);
        series.put("isShow", 1);
        db.insert("ProductSeriesGroup", null, series);
        ContentValues product = new ContentValues();
        // Each added series gets one shown product, with pID gID * 100 + 1 (401 for gID 4).
        product.put("pID", gID * 100 + 1);
        product.put("gID", gID);
        product.put("isShow", 1);
        db.insert("Products", null, product);
        db.close();
    }
}
