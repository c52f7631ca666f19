/*
 * Tests the Product tab using the bundled data with no server. One test walks from the launcher
 * through the series list, the product pager, a product's detail and its video choice, then goes
 * back. Others check how the DAO leaves out hidden series and products and those with missing
 * images, which detail pages appear, the fallback image and its cache, and several list and
 * gallery widgets on their own. The helpers swipe, openDetail and back drive the screens with real
 * touch and key events and wait on the main looper. sql writes to the app's database directly, so
 * a test can change what the DAO returns.
 */
package com.tordera.brandapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordera.brandapp.bean.ProductSeriesGroupBean;
import com.tordera.brandapp.bean.ProductsBean;
import com.tordera.brandapp.bean.StorysBean;
import com.tordera.brandapp.model.AppRecordDAO;
import com.tordera.brandapp.tool.FileTool;
import com.tordera.brandapp.tool.ImgTool;
import com.tordera.brandapp.view.LogoPage_Ver24;
import com.tordera.brandapp.view.MainActivity;
import com.tordera.brandapp.view.product.ProductActivity;
import com.tordera.brandapp.view.product.ProductDetailFragment;
import com.tordera.brandapp.view.video.VideoPlayerActivity;
import com.tordera.brandapp.widget.AutoSizeImageButton;
import com.tordera.brandapp.widget.GalleryView;
import com.tordera.brandapp.widget.InfiniteAdapter;
import com.tordera.brandapp.widget.InfinitePageAdapter;
import com.tordera.brandapp.widget.NoScrollListView;
import com.tordera.brandapp.widget.ScrollListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Product tab: series list, a series' products, a product's detail with its video page. */
@RunWith(RobolectricTestRunner.class)
public class ProductBrowsingTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppFlow.fresh();
        // With nothing answering, the launcher flow shows the canNotDownloadData dialog and
        // carries on with local data.
        AppFlow.useNoServer();
    }

    @Test
    public void seriesProductsDetailVideoAndBack() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LogoPage_Ver24.class);
        // Dismissing the download-failure dialog with its positive button is what leads the app to
        // request MainActivity.
        Robolectric.buildActivity(LogoPage_Ver24.class, launch).setup();
        ((AlertDialog) AppFlow.awaitDialog(R.string.canNotDownloadData)).getButton(AlertDialog.BUTTON_POSITIVE)
                .performClick();
        MainActivity main = AppFlow.startNext(MainActivity.class);
        // MainActivity hosts each tab as a child activity. The current one is the Product tab,
        // whose views the test searches.
        FragmentActivity tab = (FragmentActivity) main.getLocalActivityManager().getCurrentActivity();
        ListView series = AppFlow.await(() -> tab.findViewById(R.id.serieslist_photo_listview), 10000);
        // Waits for at least one row to exist, so getChildAt(0) is not null when clicked.
        AppFlow.await(() -> series.getChildCount() > 0 ? 1 : null, 10000);
        // The position is the first visible one, which matches child 0.
        series.performItemClick(series.getChildAt(0), series.getFirstVisiblePosition(), 0);

        ViewPager products = AppFlow.await(() -> tab.findViewById(R.id.product_list_foreground), 5000);
        // Direction -1 moves to the next product, so the detail opened below belongs to the second
        // product.
        swipe(products, -1);
        openDetail(tab, products);
        // The texts come in view-tree order and must match exactly, including the trailing space
        // after the product name.
        assertEquals(Arrays.asList("Product", "Aurora Cream ", "Day Moisturiser", "Description",
                "Daily cream with a soft glow finish."), AppFlow.texts(tab.findViewById(R.id.productDetailScrollView)));
        assertEquals(1, ((ViewPager) tab.findViewById(R.id.productDetailImageViewPager)).getAdapter().getCount());

        // Back removes the detail and leaves one back stack entry, the product list.
        back(tab, 1);
        ViewPager productsAgain = AppFlow.await(() -> tab.findViewById(R.id.product_list_foreground), 5000);
        // Swiping the other way returns to the first product, whose detail has two image pages.
        swipe(productsAgain, 1);
        openDetail(tab, productsAgain);
        assertTrue(AppFlow.texts(tab.findViewById(R.id.productDetailScrollView)).contains("Aurora Serum "));
        ViewPager images = tab.findViewById(R.id.productDetailImageViewPager);
        assertEquals(2, images.getAdapter().getCount());
        swipe(images, -1);
        // Each page's view id is its position. Page 1 is a video page, and clicking it opens the
        // choice dialog.
        images.findViewById(1).performClick();
        AlertDialog video = (AlertDialog) AppFlow.await(ShadowDialog::getLatestDialog, 2000);
        assertEquals(Arrays.asList("Play on Youku", "Play on YouTube", "Share"),
                AppFlow.texts(video.getWindow().getDecorView()));
        // Item 1 is "Play on YouTube", which must start VideoPlayerActivity with the YouTube
        // address as its extra.
        video.getListView().performItemClick(video.getListView().getChildAt(1), 1, 1);
        Intent play = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=aUr0raSer01", play.getStringExtra(VideoPlayerActivity.VIDEO_URL));

        // The first back leaves the detail with one entry left. The second pops the product list,
        // with none left, and returns to the series list showing the collection title.
        back(tab, 1);
        back(tab, 0);
        assertTrue(AppFlow.texts(tab.getWindow().getDecorView()).contains("Radiance Collection"));
    }

    @Test
    public void listsOnlyShownSeriesAndProductsWhoseImagesExist() throws Exception {
        // Copies the bundled database and images into internal storage, so the DAO queries and the
        // file deletions below act on them.
        FileTool.getInstance(app).copyAssetsFileToInternal_Ver24();
        AppRecordDAO dao = AppRecordDAO.getInstance(app);
        assertEquals(Arrays.asList("Aurora", "Verdant", "Noir"), names(dao.getAllSerial()));
        // Hiding series 2 removes Verdant from the list.
        sql("update ProductSeriesGroup set isShow=0 where gID=?", "2");
        assertEquals(Arrays.asList("Aurora", "Noir"), names(dao.getAllSerial()));
        // Deleting series 3's image file also removes Noir, so a series needs an existing image to
        // be listed.
        app.getFileStreamPath("g3.png").delete();
        assertEquals(Arrays.asList("Aurora"), names(dao.getAllSerial()));
        // With every product of series 1 hidden, Aurora is dropped too, which leaves no series at
        // all.
        sql("update Products set isShow=0 where gID=?", "1");
        assertEquals(0, dao.getAllSerial().size());

        // Showing every product except 102 lists 101 and 103. Deleting 103's small image then
        // leaves only 101.
        sql("update Products set isShow=1 where pID<>?", "102");
        assertEquals(Arrays.asList("101", "103"), ids(dao.getOneSerialBySerialID("1")));
        app.getFileStreamPath("p103_small.png").delete();
        assertEquals(Arrays.asList("101"), ids(dao.getOneSerialBySerialID("1")));
    }

    @Test
    public void detailPagesAreBigImageThenShownVideosWithImages() throws Exception {
        FileTool.getInstance(app).copyAssetsFileToInternal_Ver24();
        // Adds three video rows to product 101: one shown with an existing image, one hidden, and
        // one shown with an image file that does not exist. The expected count of three pages is
        // checked below.
        sql("insert into ProductsVideo (pvID, pID, pvImageName, sort, isShow) values (?, '101', 'p102_big.png', 0, 1)", "2");
        sql("insert into ProductsVideo (pvID, pID, pvImageName, sort, isShow) values (?, '101', 'p103_big.png', 2, 0)", "3");
        sql("insert into ProductsVideo (pvID, pID, pvImageName, sort, isShow) values (?, '101', 'none.png', 3, 1)", "4");
        FragmentActivity tab = Robolectric.buildActivity(ProductActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found right after.
        tab.getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_context, ProductDetailFragment.newInstance(0, "101")).commitNow();
        ViewPager images = tab.findViewById(R.id.productDetailImageViewPager);
        // Waits until more than one page is laid out, so pages 0 and 1 are both found by their
        // position ids.
        AppFlow.await(() -> images.getChildCount() > 1 ? 1 : null, 2000);
        assertEquals(3, images.getAdapter().getCount());
        List<Boolean> playShown = new ArrayList<>();
        for (int page = 0; page < 2; page++) {
            playShown.add(images.findViewById(page).findViewById(R.id.productVideoPlayButton).getVisibility() == View.VISIBLE);
        }
        // Page 0, the big product image, has no play button. Page 1, a video page, shows one.
        assertEquals(Arrays.asList(false, true), playShown);
    }

    @Test
    public void imagesThatDoNotDecodeFallBackToTheDefault() throws Exception {
        // As a device does, undecodable bytes give no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The same undecodable bytes go both into the files folder and into the temp folder's
        // story images path.
        Files.write(app.getFileStreamPath("broken.png").toPath(), "not an image".getBytes());
        File story = new File(app.getDir("temp", Context.MODE_PRIVATE), "images/storys/broken.png");
        story.getParentFile().mkdirs();
        Files.write(story.toPath(), "not an image".getBytes());
        Bitmap fallback = ImgTool.getBitmapFromAssetsFile(app, "default.png");
        // Both calls return the very same fallback object, so the default bitmap from assets is
        // cached and reused.
        assertSame(fallback, ImgTool.getBitmapFromFileFolder(app, "broken.png"));
        assertSame(fallback, ImgTool.getBitmapFromFileFolder(app, "broken.png"));
        // Decoding a broken story image has no assertion here; the call must simply return without
        // throwing.
        ImgTool.getBitmapDrawableFromFileName(app, ImgTool.ImgFolder.STORYS_IMG_PATH, "broken.png");
        // Asking the files folder for default.png, which does not exist there, also returns the
        // cached asset bitmap.
        assertSame(fallback, ImgTool.getBitmapFromFileFolder(app, "default.png"));

        ImgTool.clearImageCache();
        // After the cache is cleared, the default asset image is still given out as a usable,
        // unrecycled bitmap.
        assertFalse(ImgTool.getBitmapFromAssetsFile(app, "default.png").isRecycled());
    }

    @Test
    public void galleryShowsTheSelectionBetweenItsNeighbours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryView gallery = new GalleryView(activity);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("a", "b", "c", "d")));
        gallery.setAdapter(adapter);
        activity.setContentView(gallery, new ViewGroup.LayoutParams(480, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The gallery keeps only the selected item and its direct neighbours as children. Each
        // child is as wide as the 480 pixel gallery.
        assertEquals("a [a, b]", window(gallery));
        assertEquals(480, gallery.getChildAt(0).getMeasuredWidth());
        gallery.setSelection(1);
        // Selecting b brings in c as well, so b has a neighbour on each side.
        assertEquals("b [a, b, c]", window(gallery));
        // Dragging keeps the selection and moves the children only.
        gallery.setSelectionFromLeft(1, -100);
        assertEquals("b [a, b, c]", window(gallery));
        gallery.setSelectionFromLeft(1, -120);
        assertEquals("b [a, b, c]", window(gallery));
        // The selected child sits exactly at the requested left offset of -120.
        assertEquals(-120, gallery.getSelectedView().getLeft());
        gallery.setSelection(2);
        assertEquals("c [b, c, d]", window(gallery));
        gallery.setSelection(3);
        // The last item has only its left neighbour.
        assertEquals("d [c, d]", window(gallery));
        adapter.clear();
        gallery.setSelection(0);
        // With the adapter emptied, the selection is null and there are no children.
        assertEquals("null []", window(gallery));
    }

    /** "selected [children]" once the gallery has laid out. */
    private static String window(GalleryView gallery) {
        // Lets the gallery's posted layout run before its children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> children = new ArrayList<>();
        for (int i = 0; i < gallery.getChildCount(); i++) {
            children.add(((TextView) gallery.getChildAt(i)).getText().toString());
        }
        View selected = gallery.getSelectedView();
        return (selected == null ? null : ((TextView) selected).getText()) + " " + children;
    }

    @Test
    public void seriesListsMeasureAndBindTheirRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProductSeriesGroupBean aurora = new ProductSeriesGroupBean();
        aurora.gName = "Aurora";
        ProductSeriesGroupBean verdant = new ProductSeriesGroupBean();
        verdant.gName = "Verdant";
        verdant.gSubName = "Garden";
        int[] to = {R.id.serieslist_first_gname_textview, R.id.serieslist_first_gsubname_textview};
        InfiniteAdapter adapter = new InfiniteAdapter(activity, Arrays.asList(aurora, verdant), R.layout.serieslist_first,
                new String[] {"gName", "gSubName"}, to, ImgTool.ImgFolder.SERIES_IMG_PATH);
        View row = adapter.getView(0, null, null);
        // An empty sub-name hides its text view.
        assertEquals(View.GONE, row.findViewById(R.id.serieslist_first_gsubname_textview).getVisibility());
        row = adapter.getView(1, row, null);
        // Rebinding a reused row for a series that has a sub-name makes the view visible again, so
        // each bind must set visibility both ways.
        assertEquals(View.VISIBLE, row.findViewById(R.id.serieslist_first_gsubname_textview).getVisibility());
        // Builds a story page from an empty StorysBean. There is no assertion; instantiateItem
        // must simply not throw.
        new InfinitePageAdapter(activity, R.layout.story_middle_desc, Arrays.asList(new StorysBean()),
                new String[] {"sName"}, new int[] {R.id.story_title1}).instantiateItem(new FrameLayout(activity), 0);

        // In a scroll container the list is measured with no height limit and keeps its rows' height.
        ScrollListView scroll = new ScrollListView(activity, null);
        scroll.setLayoutParams(new ViewGroup.LayoutParams(480, ViewGroup.LayoutParams.WRAP_CONTENT));
        scroll.setAdapter(adapter);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(scroll.getMeasuredHeight() > 0);
        // A list with a fixed height gives its rows that height; one without an adapter measures.
        NoScrollListView photo = new NoScrollListView(activity);
        activity.setContentView(photo, new ViewGroup.LayoutParams(480, 300));
        photo.setAdapter(adapter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The row is given the list's fixed height of 300 as its own layout height.
        assertEquals(300, photo.getChildAt(0).getLayoutParams().height);
        photo.setAdapter(null);
        // Measuring with no adapter has no assertion; it must simply not throw.
        photo.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));

        AutoSizeImageButton favorite = new AutoSizeImageButton(activity);
        // The drawable state is read once before checking. The assertion then shows that
        // setChecked changes the state reported afterwards.
        favorite.getDrawableState();
        favorite.setChecked(true);
        assertTrue(Arrays.stream(favorite.getDrawableState()).anyMatch(state -> state == android.R.attr.state_checked));
    }

    /** Drags the pager by most of its width (direction -1: to the next page) and lets it settle. */
    private static void swipe(ViewPager pager, int direction) {
        // Waits for layout, since a pager of width zero would give a zero-length drag.
        AppFlow.await(() -> pager.getWidth() > 0 ? 1 : null, 5000);
        int item = pager.getCurrentItem();
        long down = SystemClock.uptimeMillis();
        // For direction -1 the drag starts at 0.9 of the width and, after ten moves of 0.08 of the
        // width each, ends at 0.1. That is a drag of 0.8 of the width. Direction 1 mirrors this
        // from 0.1 to 0.9.
        float x = pager.getWidth() / 2f - direction * pager.getWidth() * 0.4f;
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Running the looper 20 ms between moves gives the events spaced times, so the pager
            // sees a real drag speed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            x += direction * pager.getWidth() * 0.08f;
            pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // A drag in direction -1 must leave the pager one item further on, and direction 1 one
        // item back.
        assertEquals(item - direction, pager.getCurrentItem());
        View root = pager.getRootView();
        // ViewPager advances its settle animation when it is drawn, so the root is drawn ten times
        // with 100 ms of looper time between draws until the page comes to rest.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.draw(new Canvas(frame));
        }
    }

    private static void openDetail(FragmentActivity tab, ViewPager products) {
        // The current page's view is found by its position id, and its detail button opens the
        // product detail.
        products.findViewById(products.getCurrentItem()).findViewById(R.id.productlist_fore_detail_button).performClick();
        AppFlow.await(() -> {
            TextView name = tab.findViewById(R.id.productDetailNameText);
            // The detail counts as loaded once its name text is non-empty.
            return name != null && name.length() > 0 ? name : null;
        }, 5000);
    }

    private static void back(FragmentActivity tab, int entriesLeft) {
        // The key pair goes to the parent tab host activity, which forwards back presses to the
        // tab.
        tab.getParent().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tab.getParent().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Waits until the back stack has the expected size and no detail name view is left on
        // screen.
        assertTrue(AppFlow.await(() -> tab.getSupportFragmentManager().getBackStackEntryCount() == entriesLeft
                && tab.findViewById(R.id.productDetailNameText) == null ? 1 : null, 5000) != null);
    }

    private void sql(String statement, String arg) {
        // Opens the same database file the DAO uses, runs one statement with its single bound
        // argument, and closes it again.
        SQLiteDatabase db = app.openOrCreateDatabase(AppRecordDAO.LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
        db.execSQL(statement, new Object[] {arg});
        db.close();
    }

    private static List<String> names(List<ProductSeriesGroupBean> series) {
        List<String> out = new ArrayList<>();
        for (ProductSeriesGroupBean s : series) {
            out.add(s.getgName());
        }
        return out;
    }

    private static List<String> ids(List<ProductsBean> products) {
        List<String> out = new ArrayList<>();
        for (ProductsBean p : products) {
            out.add(p.getpID());
        }
        return out;
    }
}
