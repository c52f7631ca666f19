/*
 * Robolectric tests of the start screen's update path, covering content and app updates. Most
 * tests launch LogoPage_Ver24 and answer its dialogs. They then build MainActivity from the next
 * started intent and read the series it lists, and one runs the SQLiteService it starts to check
 * which images, rows and favorites change. The others call AppRecordDAO, VersionTool, FileTool and
 * BaseApi directly. Every test starts from AppFlow.fresh() and AppFlow.useServer(). The lambdas
 * given to AppFlow.await return null while the awaited thing is still absent.
 */
package com.tordera.brandapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.tordera.brandapp.api.BaseApi;
import com.tordera.brandapp.bean.ProductSeriesGroupBean;
import com.tordera.brandapp.bean.ProductsBean;
import com.tordera.brandapp.bean.ProductsVideoBean;
import com.tordera.brandapp.bean.StorysBean;
import com.tordera.brandapp.model.AppRecordDAO;
import com.tordera.brandapp.model.FavoriteDAO;
import com.tordera.brandapp.model.VersionDAO;
import com.tordera.brandapp.service.SQLiteService;
import com.tordera.brandapp.tool.Constants;
import com.tordera.brandapp.tool.FileTool;
import com.tordera.brandapp.tool.VersionTool;
import com.tordera.brandapp.view.LogoPage_Ver24;
import com.tordera.brandapp.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import standin.StandInServer;

/** The content and app update from the start screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One launch intent is shared, so every start screen in this class opens the same way that
     * tapping the launcher icon does.
     */
    private final Intent launch = new Intent(Intent.ACTION_MAIN).setClass(app, LogoPage_Ver24.class);

    @Before
    public void setUp() throws Exception {
        AppFlow.fresh();
        AppFlow.useServer();
    }

    @Test
    public void acceptedUpdateAddsSeriesAndServiceCleansUp() throws Exception {
        // Having a com.google account skips the sync prompt that the declined-update test has to
        // cancel first.
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
        Activity logo = Robolectric.buildActivity(LogoPage_Ver24.class, launch).setup().get();
        ((AlertDialog) AppFlow.awaitDialog(R.string.update_ask)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView word = logo.findViewById(R.id.downloadWord);
        List<String> progress = new ArrayList<>();
        // Each poll saves the current download label before it checks for the next activity. The
        // list therefore holds every label seen while the download ran, for up to 30 seconds.
        Intent next = AppFlow.await(() -> {
            progress.add(word.getText().toString());
            return shadowOf(app).getNextStartedActivity();
        }, 30000);
        // At least one label must be the download_word string followed by a percentage such as "(
        // 42 % )". The parentheses are escaped because the string is used as a regular expression.
        assertTrue(progress.toString(), progress.stream().anyMatch(t -> t.matches(app.getString(R.string.download_word) + "\\( \\d+ % \\)")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The accepted update adds Solstice, so four series are listed here, against the three in
        // the declined test.
        assertEquals("[Verdant, Noir, Solstice, Aurora]", seriesListed(main).toString());
        assertEquals(2, VersionDAO.getInstance(app).getLatestVersion());

        // Every started service is taken from the queue until the SQLiteService intent appears, so
        // other services are consumed and skipped.
        Intent service = AppFlow.await(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (SQLiteService.class.getName().equals(i.getComponent().getClassName())) return i;
            }
            return null;
        }, 5000);
        assertNotNull(service);
        FavoriteDAO favorites = FavoriteDAO.getInstance(app);
        // The favorite is stored under an outdated name so that the service can be seen renaming
        // it from the updated product data.
        favorites.insertProducts("101", "Old name", "", "", "p101_big.png", "p101_mid.png", "1", "p101_small.png");
        assertTrue(app.getFileStreamPath("s2.png").exists());
        // The service is created and given the intent with flags 0 and start id 1.
        ServiceController<SQLiteService> run = Robolectric.buildService(SQLiteService.class, service).create().startCommand(0, 1);
        // The test waits until the service has stopped itself, which is what marks its cleanup as
        // finished.
        AppFlow.await(() -> shadowOf(run.get()).isStoppedBySelf() ? true : null, 10000);
        // The story image replaced by the update (s2.png becoming s2b.png) is deleted from
        // internal storage, and its ImageExist row goes with it.
        assertFalse(app.getFileStreamPath("s2.png").exists());
        assertTrue(app.getFileStreamPath("s2b.png").exists());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("local.sqlite").getPath(), null, 0)) {
            assertEquals(0, DatabaseUtils.longForQuery(db, "select count(*) from ImageExist where imageName='s2.png'", null));
        }
        assertEquals("Aurora Serum", favorites.getAllProduct().get(0).getpName());
    }

    @Test
    public void declinedUpdateKeepsOldDataAndIsOfferedAgain() throws Exception {
        // No Google account: the sync prompt comes first, and Cancel goes on.
        Robolectric.buildActivity(LogoPage_Ver24.class, launch).setup();
        ((AlertDialog) AppFlow.awaitDialog(R.string.unlogin_google_alert_text)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ((AlertDialog) AppFlow.awaitDialog(R.string.update_ask)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Declining still leads on to MainActivity, within 20 seconds.
        Intent next = AppFlow.await(() -> shadowOf(app).getNextStartedActivity(), 20000);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        assertEquals("[Verdant, Noir, Aurora]", seriesListed(main.get()).toString());
        // After a decline the stored data version stays at 0, which is why the update is asked for
        // again below.
        assertEquals(0, VersionDAO.getInstance(app).getLatestVersion());
        // The first MainActivity is taken through its full lifecycle before the start screen is
        // launched a second time.
        main.pause().stop().destroy();

        Robolectric.buildActivity(LogoPage_Ver24.class, launch).setup();
        ((AlertDialog) AppFlow.awaitDialog(R.string.unlogin_google_alert_text)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The second launch asks again, so a decline is not remembered.
        AppFlow.awaitDialog(R.string.update_ask);
    }

    @Test
    public void newerAppVersionOpensMarketUrl() throws Exception {
        Path data = Files.createTempDirectory("standin");
        Path from = new File("stubs/server/data").toPath();
        // Files.walk visits each directory before its contents, and Files.copy of a directory
        // makes an empty one, so parents exist before their files are copied. The root maps onto
        // the empty temp directory itself, which REPLACE_EXISTING allows.
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, data.resolve(from.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path props = data.resolve("NORVELA.properties");
        // Changing code_version from 1 to 2 in the copied properties makes the server report a
        // newer app than the one installed. The replace is literal text, so the file must contain
        // exactly "code_version=1".
        Files.write(props, new String(Files.readAllBytes(props), "UTF-8").replace("code_version=1", "code_version=2").getBytes("UTF-8"));
        StandInServer server = StandInServer.start(data.toFile());
        try {
            // Constants.remoteHost is static, so every request the app makes from here on goes to
            // this server.
            Constants.remoteHost = server.url();
            shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
            Activity logo = Robolectric.buildActivity(LogoPage_Ver24.class, launch).setup().get();
            AlertDialog update = (AlertDialog) AppFlow.awaitDialog(R.string.app_will_be_update);
            update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // Cancelling does not end the app-update prompt: the same dialog comes back, and only
            // accepting goes on.
            update = (AlertDialog) AppFlow.awaitDialog(R.string.app_will_be_update);
            update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent market = AppFlow.await(() -> shadowOf(app).getNextStartedActivity(), 10000);
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=com.tordera.epedpinaud", market.getDataString());
            assertTrue(logo.isFinishing());
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it running.
            server.stop();
        }
    }

    @Test
    public void differenceQueriesListNewAndChangedServerRows() throws Exception {
        FileTool.getInstance(app).copyAssetsFileToInternal_Ver24();
        // Without REPLACE_EXISTING this copy throws if server.sqlite is already in the databases
        // folder, so the test depends on a fresh state.
        Files.copy(new File("stubs/server/data/content/NORVELA/en/server.sqlite").toPath(),
                app.getDatabasePath("server.sqlite").toPath());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("local.sqlite").getPath(), null, 0)) {
            // Editing pvID 1 makes it differ from the server copy, giving the video difference a
            // changed row to report and not only new ones.
            db.execSQL("update ProductsVideo set pvTitle='Old title' where pvID=1");
        }
        AppRecordDAO dao = AppRecordDAO.getInstance(app);
        List<StorysBean> stories = dao.getStorysDifference();
        List<ProductSeriesGroupBean> series = dao.getSeriesDifference();
        List<ProductsBean> products = dao.getProductsDifference();
        List<ProductsVideoBean> videos = dao.getProductsVideoDifference();
        assertEquals(1, stories.size());
        assertEquals("s2b.png", stories.get(0).getsImageName());
        assertEquals(1, series.size());
        assertEquals("Solstice", series.get(0).getgName());
        assertEquals(2, products.size());
        // Products come back in pID order, 401 before 402.
        assertEquals("401", products.get(0).getpID());
        assertEquals("402", products.get(1).getpID());
        assertEquals(2, videos.size());

        // Writing every difference row into the local tables must leave all four queries empty.
        // This shows that the replace methods store the same rows that the difference queries
        // compare.
        stories.forEach(dao::replaceStorys);
        series.forEach(dao::replaceSeries);
        products.forEach(dao::replaceProducts);
        videos.forEach(dao::replaceProductsVideo);
        assertEquals(0, dao.getStorysDifference().size() + dao.getSeriesDifference().size()
                + dao.getProductsDifference().size() + dao.getProductsVideoDifference().size());
    }

    @Test
    public void dataUpdateOfferedOnlyWhileServerVersionIsAhead() {
        VersionTool version = VersionTool.getVersionTool(app);
        // On fresh data the server's data version is ahead, and once the local version is updated
        // the prompt condition goes false.
        assertTrue(version.checkDataVersionWillBeUpdate_Ver24());
        version.updateLocalDataVersion_Ver24();
        assertFalse(version.checkDataVersionWillBeUpdate_Ver24());
    }

    @Test
    public void failedDownloadsKeepWhatIsThere() throws Exception {
        File db = app.getDatabasePath("server.sqlite");
        db.getParentFile().mkdirs();
        // A known placeholder is written first, so the test can see whether the failed download
        // touched the existing database.
        Files.write(db.toPath(), "previous".getBytes());
        try {
            // The path does not exist on the server, so an IOException is required, and fail()
            // catches a download that quietly succeeds.
            FileTool.getInstance(app).downloadSQLite_Ver24(Constants.remoteHost + "content/NORVELA/en/none.sqlite");
            fail();
        } catch (IOException expected) {
        }
        assertEquals("previous", new String(Files.readAllBytes(db.toPath())));
        // An answer that is not JSON, such as this page, reads as no answer.
        assertNull(BaseApi.getInstance().sendHttpRedirect(Constants.wsUrl));
    }

    /** The series names the Product tab's scroll list holds, in its order. */
    private static List<String> seriesListed(MainActivity main) {
        // The list view is created after setup, so it is polled for up to 5 seconds.
        ListView list = AppFlow.await(() -> main.getCurrentActivity().findViewById(R.id.serieslist_scroll_listview), 5000);
        List<String> names = new ArrayList<>();
        String name;
        // The loop stops only when a name repeats, so it depends on getItem coming back to the
        // first series after the last. For example, with Verdant, Noir, Aurora, Verdant it stops
        // at index 3 and returns three names. A series name that appears twice within one pass
        // would also cut the list short.
        while (!names.contains(name = ((ProductSeriesGroupBean) list.getAdapter().getItem(names.size())).getgName())) {
            names.add(name);
        }
        return names;
    }
}
