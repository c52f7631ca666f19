/*
 * Covers the Story and Video tabs with the server on, starting from a fresh state before each
 * test. openMain goes from the launcher to MainActivity, and shown returns the fragment the
 * current tab shows; SearchTest uses both. The story test swipes the upper pager and checks that
 * all three pagers move together, then follows the web link and its back-key history. The video
 * tests check the list from the server, its thumbnails and the player URLs, along with a link the
 * player cannot play, the no-network dialog, and a share through ShareTest.pick.
 */
package com.tordera.brandapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tordera.brandapp.view.LogoPage_Ver24;
import com.tordera.brandapp.view.MainActivity;
import com.tordera.brandapp.view.video.VideoPlayerActivity;
import com.tordera.epedpinaud.view.story.StoryWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;

/** Issue 6: the Story tab with its web page, the Video tab and the player. */
@RunWith(RobolectricTestRunner.class)
public class StoryVideoTest {
    /**
     * The link of the second video; it is played through option 1 and ends that video's share
     * text.
     */
    private static final String YOUTUBE = "https://www.youtube.com/watch?v=v3rdantGdn2";

    @Before
    public void setUp() throws Exception {
        AppFlow.fresh();
        AppFlow.useServer();
    }

    /** From the launcher to MainActivity, declining the server's catalogue update. */
    static MainActivity openMain() {
        Context app = RuntimeEnvironment.getApplication();
        // An account is in place before launch, as it is in the push test.
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
        Robolectric.buildActivity(LogoPage_Ver24.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LogoPage_Ver24.class)).setup();
        ((AlertDialog) AppFlow.awaitDialog(R.string.update_ask)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The update offer is declined with its negative button before the main screen is taken.
        return AppFlow.startNext(MainActivity.class);
    }

    /** The fragment the current tab shows. */
    static Fragment shown(MainActivity main) {
        // Every tab hosts its fragment in the activity_context container of the tab's activity.
        return ((FragmentActivity) main.getCurrentActivity()).getSupportFragmentManager()
                .findFragmentById(R.id.activity_context);
    }

    @Test
    public void storiesSwipeTogetherAndWebLinkOpensSite() {
        MainActivity main = openMain();
        // Tab index 1 is the Story tab.
        main.getTabHost().setCurrentTab(1);
        View story = AppFlow.await(() -> shown(main).getView(), 5000);
        ViewPager upper = story.findViewById(R.id.upper_gallery);
        ViewPager middle = story.findViewById(R.id.middle_gallery);
        ViewPager bottom = story.findViewById(R.id.bottom_gallery);
        int next = upper.getCurrentItem() + 1;
        // Twenty drags of -20 pixels move the pager 400 pixels to the left, a swipe towards the
        // next page.
        upper.beginFakeDrag();
        for (int i = 0; i < 20; i++) {
            upper.fakeDragBy(-20);
        }
        upper.endFakeDrag();
        // One idle second on the main looper lets the pager settle and the other two pagers
        // follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(next, upper.getCurrentItem());
        assertEquals(next, middle.getCurrentItem());
        assertEquals(next, bottom.getCurrentItem());
        // Story pages are found by a view id equal to their position.
        assertEquals(Arrays.asList("Garden", " Origins", "Visit our website"), AppFlow.texts(middle.findViewById(next)));
        assertEquals(Arrays.asList("Our botanicals are grown in small family gardens."),
                AppFlow.texts(bottom.findViewById(next)));

        middle.findViewById(next).findViewById(R.id.story_weblink_layout).performClick();
        StoryWebActivity web = AppFlow.startNext(StoryWebActivity.class);
        WebView page = web.findViewById(com.tordera.epedpinaud.R.id.webview);
        ShadowWebView browser = shadowOf(page);
        String site = main.getString(R.string.story_website);
        // The web activity opens the story_website address.
        assertEquals(site, browser.getLastLoadedUrl());
        // A link tapped in the page opens in the same view; the host's browser keeps the history.
        browser.pushEntryToHistory(site);
        // Returning true means the client loads the link in the same WebView instead of leaving
        // the app.
        assertTrue(browser.getWebViewClient().shouldOverrideUrlLoading(page, site + "about"));
        assertEquals(site + "about", browser.getLastLoadedUrl());
        browser.pushEntryToHistory(site + "about");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With two entries in the history, the first back goes back a page without finishing the
        // activity.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(site, page.getUrl());
        assertFalse(web.isFinishing());
        // Nothing is left to go back to, so this back finishes the activity.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(web.isFinishing());
    }

    @Test
    public void videoListFromServerPlaysYoukuAndYoutube() {
        MainActivity main = openMain();
        // Tab index 2 is the Video tab.
        main.getTabHost().setCurrentTab(2);
        ListView list = AppFlow.await(() -> {
            ListView l = shown(main).getView().findViewById(R.id.video_list);
            // Three rows means the whole list from the server is shown.
            return l.getChildCount() == 3 ? l : null;
        }, 15000);
        assertNotNull(list);
        assertEquals(Arrays.asList("Aurora Launch", "The new Aurora range in one minute.", "01:05"),
                AppFlow.texts(list.getChildAt(0)));
        ImageView thumb = list.getChildAt(0).findViewById(R.id.video_imageView);
        // A bitmap 160 pixels wide tells the downloaded thumbnail apart from any placeholder.
        assertNotNull("thumbnail from the server", AppFlow.await(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 160 ? thumb : null, 10000));

        // The first row's first option plays through the embed URL built from the video's id; the
        // second row's second option plays the watch link.
        assertEquals("http://player.youku.com/embed/XMTIzNDU2", play(list, 0, 0));
        assertEquals(YOUTUBE, play(list, 1, 1));
    }

    @Test
    public void youkuLinkWithoutVideoIdCanNotPlay() {
        // A v_show link with the YOUKU type is expected to raise the video_error_can_not_play
        // toast.
        Intent play = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra(VideoPlayerActivity.VIDEO_TYPE, VideoPlayerActivity.YOUKU)
                .putExtra(VideoPlayerActivity.VIDEO_URL, "http://v.youku.com/v_show/id_XMTIzNDU2");
        Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.video_error_can_not_play),
                ShadowToast.getTextOfLatestToast());
    }

    /** Taps a row, picks an option of its dialog and returns the URL the player loads. */
    private static String play(ListView list, int row, int option) {
        // A row tap shows a dialog of play options; its list is then clicked by position, with no
        // view passed.
        list.performItemClick(list.getChildAt(row), row, row);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
        VideoPlayerActivity player = AppFlow.startNext(VideoPlayerActivity.class);
        // The URL loaded into the player's WebView tells which option was played.
        return shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void videoTabWithoutNetworkShowsNoNetworkDialog() {
        MainActivity main = openMain();
        // The active network is reported as a disconnected Wi-Fi network.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.DISCONNECTED));
        main.getTabHost().setCurrentTab(2);
        AppFlow.awaitDialog(R.string.no_network);
        // Without a network the list stays empty.
        assertEquals(0, ((ListView) shown(main).getView().findViewById(R.id.video_list)).getCount());
    }

    @Test
    public void videoShareSendsTitleAndLink() {
        MainActivity main = openMain();
        // Installing this package is what puts the Email option in the share dialog.
        ShareTest.install("com.android.email", "com.android.email.activity.MessageCompose");
        main.getTabHost().setCurrentTab(2);
        ListView list = AppFlow.await(() -> {
            ListView l = shown(main).getView().findViewById(R.id.video_list);
            return l.getChildCount() == 3 ? l : null;
        }, 15000);
        // The share icon of the second row shares that video.
        list.getChildAt(1).findViewById(R.id.share_imageview).performClick();
        Intent email = ShareTest.pick(ShadowDialog.getLatestDialog(), "Email");
        // The shared text is the title, the description and the link, each on its own line.
        assertEquals("Verdant Garden\nA walk through the gardens behind Verdant.\n" + YOUTUBE,
                email.getStringExtra(Intent.EXTRA_TEXT));
    }
}
