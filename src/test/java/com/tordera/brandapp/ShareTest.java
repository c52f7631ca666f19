/*
 * Tests sharing with no server at the start, which forces the start screen onto its offline path.
 * The first test goes from launch to the first series' product list through startToProductList and
 * fakes installed share apps through install. It then taps options through share and pick and
 * checks the started intents, the kept link and the shared photo. The second test checks the order
 * of the options CommunityTool builds and the store fallback for a missing app, and the third
 * checks the text budgets of the two share-text builders. The static helpers are reused by
 * StoryVideoTest.
 */
package com.tordera.brandapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.facebook.AppEventsLogger;
import com.tordera.brandapp.desgin.ShareOperator;
import com.tordera.brandapp.desgin.ShareOption;
import com.tordera.brandapp.tool.CommunityTool;
import com.tordera.brandapp.tool.Utility;
import com.tordera.brandapp.view.LogoPage_Ver24;
import com.tordera.brandapp.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Sharing: the share dialog of a product, the options it lists and the share text budgets. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The app link the server returns; it is expected in the ShareAppLink preference and at the
     * end of each share text, after a newline.
     */
    static final String LINK = "http://www.brandhost.example/app";

    @Before
    public void setUp() throws Exception {
        AppFlow.fresh();
        // Each test starts with no server; the first test switches it on only once the product
        // list is shown.
        AppFlow.useNoServer();
    }

    @Test
    public void productShareFetchesLinkOnceAndSendsTextLinkAndPhoto() throws Exception {
        MainActivity main = startToProductList();
        // Each install makes a package and its text/plain ACTION_SEND handler known, so the
        // matching option counts as installed.
        install("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
        install("com.android.mms", "com.android.mms.ui.ConversationComposer");
        install("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
        AppFlow.useServer();

        Intent twitter = share(main, "Twitter");
        // The first share has fetched the link and kept it in preferences.
        assertEquals(LINK, main.getSharedPreferences("Inovital_PREF", 0).getString("ShareAppLink", ""));
        assertEquals("com.twitter.android.composer.ComposerActivity", twitter.getComponent().getClassName());
        assertTrue(twitter.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + LINK));
        // The photo goes as a file Uri in EXTRA_STREAM; it must be a non-empty photo.jpg inside a
        // .iit directory.
        File photo = new File(((Uri) twitter.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(".iit/photo.jpg", photo.getParentFile().getName() + "/" + photo.getName());
        assertTrue(photo.length() > 0);

        AppFlow.useNoServer(); // the kept link serves from now on
        Intent sms = share(main, "Message");
        // The message option targets the mms package and puts the text in its sms_body extra.
        assertEquals("com.android.mms", sms.getComponent().getPackageName());
        assertTrue(sms.getStringExtra("sms_body").endsWith("\n" + LINK));
        // Facebook goes as far as the SDK's login request; its event logger sends nothing on its own.
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        // The expected started activity is the SDK's LoginActivity.
        assertEquals("com.facebook.LoginActivity", share(main, "Facebook").getComponent().getClassName());
    }

    @Test
    public void optionsListFavoriteFirstThenInstalledAppsThenTheRest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        install("com.example.notes", "com.example.notes.Share");
        install("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
        install("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        install("com.android.email", "com.android.email.activity.MessageCompose");
        ShareOperator operator = CommunityTool.buildShareOperatorByProduct(activity);
        List<String> product = names(operator);
        // The first five options are fixed in order: Favorite, then the installed apps, with one
        // installed package giving two options in a row.
        assertEquals(Arrays.asList("Favorite", "Twitter", "WeChat", "WeChat Moments", "Email"), product.subList(0, 5));
        // The remaining options are compared as a set, so the test leaves their order open.
        assertEquals(new HashSet<>(Arrays.asList("Facebook", "Weibo", "LINE", "Tencent Weibo", "Gmail")),
                new HashSet<>(product.subList(5, product.size())));
        // The video list is the product list without its first entry, Favorite.
        assertEquals(product.subList(1, product.size()), names(CommunityTool.buildShareOperatorByVideo(activity)));
        // A tap on a missing app opens its store page instead.
        assertTrue(operator.isAppInstalled(1));
        assertFalse(operator.isAppInstalled(5));
        // The market intent comes from the isAppInstalled(5) call above, since no option was
        // tapped.
        assertEquals("market://details?id=" + operator.getOption(5).getPackageName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareTextKeepsTitleAndLinkWithinBudget() {
        String info = "abcdefghijklmnopqrst";
        // With 107 and 22 the whole text fits; at 40 and 23 the expected strings leave 17
        // characters before the link, as "Hello\n" (6) plus "abcdefg..." (10) plus "\n" (1).
        assertEquals("Hello\n" + info + "\nL", CommunityTool.getShareContentByCalculateWord("Hello", info, "L", 107, 22));
        assertEquals("Hello\nabcdefg...\nL", CommunityTool.getShareContentByCalculateWord("Hello", info, "L", 40, 23));
        // The same 17 characters go to a long title, "Hello Hello H..." (16) plus "\n", and the
        // info is dropped.
        assertEquals("Hello Hello H...\nL", CommunityTool.getShareContentByCalculateWord("Hello Hello Hello Hello", info, "L", 40, 23));
        // Under 4 characters left for the info: none is kept, as in the byte count below.
        assertEquals("Hello\n...\nL", CommunityTool.getShareContentByCalculateWord("Hello", info, "L", 31, 23));
        // A text shorter than the limit comes back unchanged.
        assertEquals("Hello", Utility.getSubText("Hello", 10));
        assertEquals("Hello\n" + info + "\nL", CommunityTool.getShareContentByCalculateByte("Hello", info, "L", 280, 22));
        // The byte-counted version keeps one character less of the info at the same limits.
        assertEquals("Hello\nabcdef...\nL", CommunityTool.getShareContentByCalculateByte("Hello", info, "L", 40, 23));
        // At 29 and 23 the 6 characters left are exactly "Hello\n", so the info and its line are
        // dropped entirely.
        assertEquals("Hello\nL", CommunityTool.getShareContentByCalculateByte("Hello", info, "L", 29, 23));
    }

    /** From the launcher, with no server, to the first series' product list. */
    static MainActivity startToProductList() {
        // Without a server the start screen raises the canNotDownloadData alert; accepting it
        // leads on to MainActivity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LogoPage_Ver24.class);
        Robolectric.buildActivity(LogoPage_Ver24.class, launch).setup();
        ((AlertDialog) AppFlow.awaitDialog(R.string.canNotDownloadData)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainActivity main = AppFlow.startNext(MainActivity.class);
        // The series list lives in the current tab's activity; the wait lasts until it is there.
        ListView series = AppFlow.await(() -> (ListView) tab(main).findViewById(R.id.serieslist_photo_listview), 10000);
        series.performItemClick(series.getChildAt(0), series.getFirstVisiblePosition(), 0);
        // The product list counts as shown once its product_list_foreground pager exists.
        AppFlow.await(() -> tab(main).findViewById(R.id.product_list_foreground), 10000);
        return main;
    }

    /** Opens the share dialog of the product shown, taps the option and waits for the dialog to close. */
    static Intent share(MainActivity main, String option) {
        ViewPager pager = (ViewPager) tab(main).findViewById(R.id.product_list_foreground);
        // The page is looked up by a view id equal to the pager's current position.
        View page = AppFlow.await(() -> pager.findViewById(pager.getCurrentItem()), 10000);
        page.findViewById(R.id.productlist_fore_share_button).performClick();
        // The share button shows the options dialog, the latest dialog at that point.
        return pick(ShadowDialog.getLatestDialog(), option);
    }

    /** Taps the option of the share dialog and waits for the dialog to close. */
    static Intent pick(Dialog dialog, String option) {
        GridView grid = (GridView) dialog.findViewById(R.id.gridView);
        int position = 0;
        // The named option must be listed; the loop only stops on a match.
        while (!option.contentEquals(((ShareOption) grid.getAdapter().getItem(position)).getName())) {
            position++;
        }
        // The position also serves as the row id of the click.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // The lambda stays null while the dialog shows, so the wait lasts until the chosen option
        // has closed it.
        AppFlow.await(() -> dialog.isShowing() ? null : dialog, 20000);
        assertFalse(dialog.isShowing());
        // The intent of the activity the chosen option started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Activity tab(MainActivity main) {
        // MainActivity runs its tabs as activities of its LocalActivityManager; this is the one
        // showing.
        return main.getLocalActivityManager().getCurrentActivity();
    }

    static List<String> names(ShareOperator operator) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < operator.getOptionCount(); i++) {
            out.add(operator.getOption(i).getName().toString());
        }
        return out;
    }

    /** An app that takes text shares, as the package manager of a device with it installed lists it. */
    static void install(String pkg, String activity) {
        // The package manager must know both the package and an activity that resolves text/plain
        // ACTION_SEND for the app to count as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.name = activity;
        resolve.activityInfo.packageName = pkg;
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), resolve);
    }
}
