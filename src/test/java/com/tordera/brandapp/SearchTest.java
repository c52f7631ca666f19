/*
 * Exercises the distributor search under the zh-rHK locale, with AppFlow.fresh run before each
 * test. The long test drives MainActivity's fifth tab through a failed and then a good login and
 * the store list, rebuilding that list from its class and arguments alone. It then opens a store's
 * stock, filters it by text and pulls it to refresh with and without the server, and ends with a
 * logout. loginCodes checks LoginDialogTool's outcomes one submission at a time, and the last test
 * drives FilterExpandableListAdapter directly on hand-built groups. The helpers share one shape:
 * login fills the showing login dialog, pull sends a drag gesture, and grouped flattens any
 * expandable adapter into text the assertions compare.
 */
package com.tordera.brandapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordera.brandapp.tool.LoginDialogTool;
import com.tordera.brandapp.view.MainActivity;
import com.tordera.brandapp.view.search.SearchInfoFragment;
import com.tordera.brandapp.view.search.SearchProductFragment;
import com.tordera.brandapp.view.search.SearchStoreFragment;
import com.tordera.brandapp.widget.FilterExpandableListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Issue 7: the distributor search of a zh-HK user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rHK")
public class SearchTest {
    /**
     * The grouped text of one store's full stock: three groups, each followed by a space, which is
     * why the string ends in one.
     */
    private static final String ALL = "Aurora[AU-101, AU-102] Verdant[VE-201] Noir[NO-301] ";

    @Before
    public void setUp() {
        AppFlow.fresh();
    }

    @Test
    public void distributorLogsInAndBrowsesStoreStock() throws Exception {
        StandInServer server = AppFlow.useServer();
        MainActivity main = StoryVideoTest.openMain();
        // Tab index 4 is the fifth tab; what it shows is read back through StoryVideoTest.shown.
        main.getTabHost().setCurrentTab(4);
        // The lambda yields the view only once the prompt text is on it, so the wait also covers
        // the fragment filling in its text.
        View info = AppFlow.await(() -> {
            View v = StoryVideoTest.shown(main).getView();
            return AppFlow.texts(v).contains("Log in with your distributor code to see the stock of each store.") ? v : null;
        }, 15000);
        assertNotNull(info);
        info.findViewById(R.id.searchinfo_submit_button).performClick();
        // A wrong password raises the searchlogin_valid_fail alert; it is dismissed before the
        // submit button is tapped again.
        login("HK0001", "wrong");
        ((AlertDialog) AppFlow.awaitDialog(R.string.searchlogin_valid_fail)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        info.findViewById(R.id.searchinfo_submit_button).performClick();
        login("HK0001", "norvela88");

        // Null until the tab has switched to a SearchStoreFragment, so the wait spans the login
        // reply and the store download.
        ListView first = AppFlow.await(() -> StoryVideoTest.shown(main) instanceof SearchStoreFragment
                ? (ListView) StoryVideoTest.shown(main).getView().findViewById(R.id.searchstore_list_listview) : null, 20000);
        assertEquals(Arrays.asList("Central Flagship", "Kowloon Bay"), AppFlow.texts(first));
        // The system recreates the store list from its class and arguments alone, as on a rotation.
        Fragment again = Fragment.instantiate(main, SearchStoreFragment.class.getName(), StoryVideoTest.shown(main).getArguments());
        ((FragmentActivity) main.getCurrentActivity()).getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_context, again).commitNow();
        // The list comes from the rebuilt fragment, so the two stores expected next can only come
        // from its arguments.
        ListView stores = again.getView().findViewById(R.id.searchstore_list_listview);
        // Two rows means both stores of the first list came back.
        assertNotNull(AppFlow.await(() -> AppFlow.texts(stores).size() == 2 ? stores : null, 5000));
        // The last log entry is the successful login; it carries the distributor's code and the
        // name the server returned for it.
        Map<String, String> log = server.loginLogs().get(server.loginLogs().size() - 1);
        assertEquals("HK0001/Harbour Beauty Co", log.get("distCode") + "/" + log.get("distName"));
        // The code must outlive the login, kept in the same preferences file the push test reads.
        assertEquals("HK0001", main.getSharedPreferences("Inovital_PREF", 0).getString("DistCode", null));
        View logout = main.findViewById(R.id.logout_btn);
        // The logout button appears only after a login; the last step checks it hides again.
        assertTrue(logout.isShown());

        // The first row's button opens that store's stock in a SearchProductFragment.
        stores.getChildAt(0).findViewById(R.id.searchstore_button).performClick();
        ExpandableListView stock = AppFlow.await(() -> StoryVideoTest.shown(main) instanceof SearchProductFragment
                ? (ExpandableListView) StoryVideoTest.shown(main).getView().findViewById(R.id.pull_to_refresh_listview) : null, 20000);
        assertEquals(ALL, grouped(stock.getExpandableListAdapter()));
        assertTrue(AppFlow.texts(stock).containsAll(Arrays.asList("Aurora", "Verdant", "Noir")));
        EditText search = main.getCurrentActivity().findViewById(R.id.search_edittext);
        // The lower-case "ve-" must still match model VE-201 alone, so the filter ignores case.
        search.setText("ve-");
        // Null while the text still equals the full stock, so the wait lasts until the filter has
        // been applied.
        assertEquals("Verdant[VE-201] ", AppFlow.await(() -> {
            String g = grouped(stock.getExpandableListAdapter());
            return g.equals(ALL) ? null : g;
        }, 5000));

        // Pull the list down past the threshold and let go: the stock is loaded again, unfiltered.
        pull(stock);
        // A pull clears the search field and lists the stock unfiltered again.
        assertEquals("", search.getText().toString());
        assertEquals(ALL, grouped(stock.getExpandableListAdapter()));
        // Without the stock service the pull ends too and lists nothing; the next one lists the stock.
        TextView alert = main.getCurrentActivity().findViewById(R.id.error_text);
        // From here on the stock service does not answer, so the next refresh fails.
        AppFlow.useNoServer();
        pull(stock);
        assertEquals("", grouped(stock.getExpandableListAdapter()));
        // A failed refresh shows searchinfo_connect_fail in the error text view.
        assertEquals(main.getString(R.string.searchinfo_connect_fail), alert.getText().toString());
        AppFlow.useServer();
        pull(stock);
        assertEquals(ALL, grouped(stock.getExpandableListAdapter()));
        // A successful refresh hides the error text again.
        assertFalse(alert.isShown());

        // Logging out returns the tab to SearchInfoFragment.
        logout.performClick();
        assertNotNull(AppFlow.await(() -> StoryVideoTest.shown(main) instanceof SearchInfoFragment ? main : null, 5000));
        assertFalse(logout.isShown());
    }

    @Test
    public void loginCodes() throws Exception {
        StandInServer server = AppFlow.useServer();
        // A bare Activity hosts the dialog, so none of the app's screens take part.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every submission through one tool, as after the empty-field alert: no reply stands in for a later one.
        LoginDialogTool tool = new LoginDialogTool(activity);
        // The count taken before the empty-code submission; the unchanged count after it shows
        // that submission never reached the server.
        int logs = server.loginLogs().size();
        assertEquals("alert", verify(tool, "", "norvela88"));
        assertEquals(logs, server.loginLogs().size());
        // An unknown distributor code comes back as a failure with code 001 from the server.
        assertEquals("fail 001", verify(tool, "XX9999", "norvela88"));
        AppFlow.useNoServer();
        // Without a server the listener gets an error whose message is the canNotDownloadData
        // string.
        assertEquals("error " + activity.getString(R.string.canNotDownloadData), verify(tool, "HK0001", "norvela88"));
    }

    /** Submits the login dialog; returns what the listener heard, or "alert" for the empty-field alert. */
    private static String verify(LoginDialogTool tool, String code, String password) {
        // A one-element array lets the anonymous listener hand its result back to this method.
        String[] heard = new String[1];
        tool.setOnVerifyListener(new LoginDialogTool.OnVerifyListener() {
            public void onVerifyError(Exception ex) {
                heard[0] = "error " + ex.getMessage();
            }

            public void onVerifyFail(Map<String, String> resultSet) {
                heard[0] = "fail " + resultSet.get("code");
            }

            public void onVerifySuccess(Map<String, String> resultSet) {
                heard[0] = "ok " + resultSet.get("NA03");
            }
        });
        // Shows the tool's login dialog, which login then finds as the latest showing dialog.
        tool.getLoginDialog();
        login(code, password);
        // An empty code makes the tool raise its alert titled searchlogin_title instead of calling
        // the listener, so heard[0] would stay null.
        if (code.isEmpty()) {
            AppFlow.awaitDialog(R.string.searchlogin_title);
            return "alert";
        }
        // Returns the first thing the listener heard, whichever of its three methods ran.
        return AppFlow.await(() -> heard[0], 15000);
    }

    /** Pulls the list down past the threshold, lets go and waits for the refresh to end; returns its header. */
    private static TextView pull(ExpandableListView stock) {
        // Every event carries the same timestamp; only the coordinates differ.
        long t = SystemClock.uptimeMillis();
        // The drag goes down at y 60, moves in 30-pixel steps from 70 to 400 (twelve moves), and
        // lifts at 400, a pull of 340 pixels.
        stock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 60, 0));
        for (int y = 70; y <= 400; y += 30) {
            stock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        stock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        // The list's first child is taken as the pull header.
        TextView header = (TextView) stock.getChildAt(0);
        // The refresh counts as over once the header's maximum height is back to 0.
        assertNotNull(AppFlow.await(() -> header.getMaxHeight() == 0 ? header : null, 10000));
        return header;
    }

    private static void login(String code, String password) {
        // Only a showing dialog that holds the user id field counts, so an alert still on screen
        // is never filled in.
        AlertDialog dialog = (AlertDialog) AppFlow.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.searchlogin_userid) != null ? d : null;
        }, 5000);
        ((EditText) dialog.findViewById(R.id.searchlogin_userid)).setText(code);
        ((EditText) dialog.findViewById(R.id.searchlogin_password)).setText(password);
        // The positive button submits the code and password.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void filterMatchesModelOrNameAndKeepsOnlyMatchingGroups() {
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        // Products come as model and name pairs, so Aurora gets AU-101 and AU-102 and Verdant gets
        // VE-201.
        group(groups, children, "Aurora", "AU-101", "Aurora Serum", "AU-102", "Aurora Cream");
        group(groups, children, "Verdant", "VE-201", "Verdant Cleanser");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterExpandableListAdapter adapter = new FilterExpandableListAdapter(activity, groups, R.layout.expandable_group,
                new String[] {"GROUP_TITLE"}, new int[] {R.id.groupTitle}, 0, 0, children, R.layout.expandable_group_item,
                new String[] {"PRODUCT_MODEL", "ITEM_NAME"}, new int[] {R.id.product_model_text, R.id.item_name_text});
        FilterExpandableListAdapter.ExpandableFilter filter = adapter.getFilter();
        // The filter matches its text against both the model and the item name.
        filter.setFilterKey(new String[] {"PRODUCT_MODEL", "ITEM_NAME"}, false);

        // " CREAM " matches only the item name Aurora Cream, so the expected text shows
        // surrounding spaces and case are ignored, the count is 1 and Verdant, with no match,
        // drops out.
        assertEquals("1 Aurora[AU-102] ", filter(adapter, filter, " CREAM "));

        // A group without products yet stays listed when the full data comes back.
        List<Map<String, String>> empty = new ArrayList<>();
        List<List<Map<String, String>>> none = new ArrayList<>();
        // A group with no products gets an empty child list.
        group(empty, none, "Noir");
        FilterExpandableListAdapter noStock = new FilterExpandableListAdapter(activity, empty, R.layout.expandable_group,
                new String[] {"GROUP_TITLE"}, new int[] {R.id.groupTitle}, 0, 0, none, R.layout.expandable_group_item,
                new String[] {"PRODUCT_MODEL", "ITEM_NAME"}, new int[] {R.id.product_model_text, R.id.item_name_text});
        ExpandableListView list = new ExpandableListView(activity);
        list.setAdapter(noStock);
        // An empty filter text counts no products but keeps the Noir group.
        assertEquals("0 Noir[] ", filter(noStock, noStock.getFilter(), ""));
        // The list still has one row, the Noir group header.
        assertEquals(1, list.getCount());
    }

    private static void group(List<Map<String, String>> groups, List<List<Map<String, String>>> children,
            String title, String... products) {
        Map<String, String> group = new HashMap<>();
        group.put("GROUP_TITLE", title);
        groups.add(group);
        List<Map<String, String>> list = new ArrayList<>();
        // Reads the product arguments two at a time; an odd count makes products[i + 1] run past
        // the end and throw.
        for (int i = 0; i < products.length; i += 2) {
            Map<String, String> child = new HashMap<>();
            child.put("PRODUCT_MODEL", products[i]);
            child.put("ITEM_NAME", products[i + 1]);
            list.add(child);
        }
        children.add(list);
    }

    private static String filter(ExpandableListAdapter adapter, FilterExpandableListAdapter.ExpandableFilter filter,
            String text) {
        // -1 marks that the filter's callback has not run yet.
        int[] count = {-1};
        filter.filter(text, n -> count[0] = n);
        // Joins the callback's count with the grouped text, as in "1 Aurora[AU-102] ".
        return AppFlow.await(() -> count[0] < 0 ? null : count[0] + " " + grouped(adapter), 5000);
    }

    /** "Title[model, ...] " per group. */
    private static String grouped(ExpandableListAdapter adapter) {
        StringBuilder out = new StringBuilder();
        // For each group, List.toString of its models gives the bracketed part: "[AU-101,
        // AU-102]", or "[]" for a group with no children.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            List<Object> models = new ArrayList<>();
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                models.add(((Map<?, ?>) adapter.getChild(g, c)).get("PRODUCT_MODEL"));
            }
            out.append(((Map<?, ?>) adapter.getGroup(g)).get("GROUP_TITLE")).append(models).append(' ');
        }
        return out.toString();
    }
}
