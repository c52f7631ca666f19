/*
 * Tests the favourites flow with no server, starting from the product list. setUp takes the first
 * series and its products from the app's own database. The test adds the first two products
 * through the share dialog, paging the product pager between the two adds. It then opens tab 3 and
 * checks the pinned section header and that rows are reused. It runs delete mode twice: once
 * cancelled, which must keep every row, and once confirmed, which must remove only the ticked
 * product.
 */
package com.tordera.brandapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tordera.brandapp.bean.ProductSeriesGroupBean;
import com.tordera.brandapp.bean.ProductsBean;
import com.tordera.brandapp.model.AppRecordDAO;
import com.tordera.brandapp.view.MainActivity;
import com.tordera.brandapp.widget.SectionListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Favourites: added from a product's share dialog, listed by series in the Favorite tab, deleted there. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    private MainActivity main;
    private ProductSeriesGroupBean series;
    private List<ProductsBean> products;

    @Before
    public void setUp() throws Exception {
        AppFlow.fresh();
        AppFlow.useNoServer();
        main = ShareTest.startToProductList();
        // The expected series and product names come from the same DAO the screens read, so they
        // match what the list shows.
        AppRecordDAO dao = AppRecordDAO.getInstance(RuntimeEnvironment.getApplication());
        series = dao.getAllSerial().get(0);
        products = dao.getOneSerialBySerialID(series.getgID());
    }

    @Test
    public void addedFavoritesListUnderTheirSeriesAndDeleteRemovesTicked() {
        addFavorite();
        ViewPager pager = (ViewPager) ShareTest.tab(main).findViewById(R.id.product_list_foreground);
        // Moves one page forward without animation, so the second add is for the next product in
        // the series.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        addFavorite();
        ListView list = favoriteList();
        // Polls until the list shows the first product's name. The list itself is returned as the
        // non-null signal that it is ready.
        assertNotNull(AppFlow.await(() -> AppFlow.texts(list).contains(products.get(0).getpName()) ? list : null, 5000));
        // The series heads its rows, pinned above the list.
        TextView section = ((SectionListAdapter) list.getAdapter()).getTransparentSectionView()
                .findViewById(R.id.section_gname_listTextView);
        assertEquals(series.getgName(), section.getText().toString());
        // A row handed back is bound again, not inflated anew.
        View row = list.getAdapter().getView(1, null, list);
        assertSame(row, list.getAdapter().getView(2, row, list));
        View deleteMode = main.findViewById(R.id.deletemode_btn);

        deleteMode.performClick();
        tick(list, products.get(0).getpName());
        ShareTest.tab(main).findViewById(R.id.favoritelist_cancel_button).performClick();
        assertFalse(ShareTest.tab(main).findViewById(R.id.favorite_optionmenu).isShown());
        // Three adapter rows: the series section row plus the two favourites. Cancel must leave
        // the ticked favourite in place.
        assertEquals(3, list.getAdapter().getCount());

        deleteMode.performClick();
        tick(list, products.get(1).getpName());
        ShareTest.tab(main).findViewById(R.id.favoritelist_delete_button).performClick();
        AppFlow.await(() -> null, 500);
        List<String> shown = AppFlow.texts(list);
        assertTrue(shown.toString(), shown.contains(products.get(0).getpName()));
        assertFalse(shown.contains(products.get(1).getpName()));
    }

    private void addFavorite() {
        // A null result from share is expected for Favorite. The confirmation then comes as the
        // latest dialog, read on the next line.
        assertNull(ShareTest.share(main, "Favorite"));
        AlertDialog added = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppFlow.texts(added.getWindow().getDecorView()).contains("The product has been added to your favorites."));
        added.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private ListView favoriteList() {
        main.getTabHost().setCurrentTab(3);
        // findViewById gives null until the tab's content is built, so this polls for up to ten
        // seconds.
        return AppFlow.await(() -> (ListView) ShareTest.tab(main).findViewById(R.id.product_list), 10000);
    }

    private static void tick(ListView list, String name) {
        // Lets pending layout run first, so the rows exist as children. Only rows on screen are
        // searched, and the check box must be shown, which means delete mode is on.
        AppFlow.await(() -> null, 200);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppFlow.texts(row).contains(name)) {
                View box = row.findViewById(R.id.product_checkBox);
                assertTrue(box.isShown());
                box.performClick();
            }
        }
    }
}
