/*
 * Lists every product series in three synchronised list views: a photo list, a name list, and a
 * scrollable name list whose series are rotated by one. onCreate loads all series from
 * AppRecordDAO, and onCreateView gives each list a looping InfiniteAdapter and starts all three at
 * one shared position. The scroll list drives the other two: MyScrollListener copies its position
 * to them, and a click on it starts ClickMoveTask, which animates the scroll and then selects the
 * same row in all three. Clicks on the photo or name list open ProductListFragment for that
 * series, and onPause cancels any running ClickMoveTask.
 */
package com.tordera.brandapp.view.product;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordera.brandapp.MyApplication;
import com.tordera.brandapp.R;
import com.tordera.brandapp.bean.ProductSeriesGroupBean;
import com.tordera.brandapp.model.AppRecordDAO;
import com.tordera.brandapp.tool.Constants;
import com.tordera.brandapp.tool.ImgTool;
import com.tordera.brandapp.tool.TypefaceTool;
import com.tordera.brandapp.widget.InfiniteAdapter;
import com.tordera.brandapp.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class SeriesListFragment extends Fragment {

    private static final String TAG = SeriesListFragment.class.getSimpleName();
    /**
     * Filled once in onCreate. When it is empty, onCreateView leaves all three lists without
     * adapters, so the modulo by its size in SeriesItemClickListener is never reached.
     */
    private ArrayList<ProductSeriesGroupBean> serials = new ArrayList<>();
    private NoScrollListView photoListView;
    private NoScrollListView firstListView;
    private ListView scrollListView;
    /**
     * Most recent click animation, kept so onPause can cancel it; it is null until the first click
     * on the scroll list.
     */
    private ClickMoveTask clickMoveTask;
    public SeriesListFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the series before the view exists, since onCreateView branches on their count.
        getAllSerialData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.series_list, null);
        if (serials.size()>0) {
            // Rounds the middle position down to a multiple of the series count, then adds the
            // series index the wheel menu stored (0 otherwise), so every list starts on that
            // series. Example: 4 series and index 2 give 1073741823 - 3 + 2 = 1073741822.
            int firstPosition = Constants.INT_CENTER - Constants.INT_CENTER % serials.size();
            // The stored start index is added only when the application object is a MyApplication;
            // otherwise the rounded middle is used as is.
            if (MyApplication.class.isInstance(getActivity().getApplicationContext())) {
                firstPosition += ((MyApplication) getActivity().getApplicationContext()).getFirstSeriesIndex();
            }
            SeriesItemClickListener seriesItemClickListener = new SeriesItemClickListener();
            photoListView = (NoScrollListView) layout.findViewById(R.id.serieslist_photo_listview);
            photoListView.setAdapter(buildPhotoListAdapter());
            photoListView.setOnItemClickListener(seriesItemClickListener);
            // All three lists start on the same position so their rows line up.
            photoListView.setSelection(firstPosition);

            firstListView = (NoScrollListView) layout.findViewById(R.id.serieslist_first_listview);
            firstListView.setAdapter(buildFirstListAdapter());
            firstListView.setOnItemClickListener(seriesItemClickListener);
            firstListView.setSelection(firstPosition);

            scrollListView = (ListView) layout.findViewById(R.id.serieslist_scroll_listview);
            // Rotates a shallow copy left by one, so series A, B, C, D become B, C, D, A. Each row
            // index of the scroll list then holds the series that follows the one stored at that
            // index in serials.
            ArrayList<ProductSeriesGroupBean> rotatedSerials = (ArrayList<ProductSeriesGroupBean>) serials.clone();
            ProductSeriesGroupBean first = rotatedSerials.remove(0);
            rotatedSerials.add(first);
            scrollListView.setAdapter(buildScrollListAdapter(rotatedSerials));
            // The scroll list's listener moves the photo and name lists along with it.
            scrollListView.setOnScrollListener(new MyScrollListener(photoListView, firstListView, scrollListView));
            // Clicks on the scroll list animate the lists instead of opening a series.
            scrollListView.setOnItemClickListener(new ScrollItemClickListener());
            scrollListView.setSelection(firstPosition);
        }
        return layout;
    }

    @NonNull
    private InfiniteAdapter buildPhotoListAdapter() {
        // Binds each series' gImageName into the photo row's image view, with images taken from
        // the series image folder.
        final String[] from = {"gImageName"};
        final int[] to = {R.id.serieslist_photo_imageView};
        return new InfiniteAdapter(getActivity().getApplicationContext(), serials,
                R.layout.serieslist_photo, from, to, ImgTool.ImgFolder.SERIES_IMG_PATH);
    }

    @NonNull
    private InfiniteAdapter buildFirstListAdapter() {
        final String[] from = {"gName", "gSubName"};
        final int[] to = {R.id.serieslist_first_gname_textview, R.id.serieslist_first_gsubname_textview};
        InfiniteAdapter adapter = new InfiniteAdapter(getActivity(), serials,
                R.layout.serieslist_first, from, to, ImgTool.ImgFolder.SERIES_IMG_PATH);
        // Typeface indexes pair with the to ids: the name uses the index read from resources, and
        // the subtitle uses the English typeface.
        final int[] typefaceIndexes = {getResources().getInteger(R.integer.serieslist_first_gname_text_typeface),
                TypefaceTool.ENGLISH_TYPEFACE_INDEX};
        adapter.setTypeface(to, typefaceIndexes);
        return adapter;
    }

    @NonNull
    private InfiniteAdapter buildScrollListAdapter(ArrayList<ProductSeriesGroupBean> rotatedSerials) {
        final String[] from = {"gName", "gSubName"};
        final int[] to = {R.id.serieslist_scroll_gname_textview, R.id.serieslist_scroll_gsubname_textview};
        InfiniteAdapter adapter = new InfiniteAdapter(getActivity(), rotatedSerials,
                R.layout.serieslist_scroll, from, to, ImgTool.ImgFolder.SERIES_IMG_PATH);
        // Same pairing as the name list, with the name typeface read from this layout's own
        // resource integer.
        final int[] typefaceIndexes = {getResources().getInteger(R.integer.serieslist_screll_gname_text_typeface),
                TypefaceTool.ENGLISH_TYPEFACE_INDEX};
        adapter.setTypeface(to, typefaceIndexes);
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (clickMoveTask != null) {
            // After cancel, AsyncTask delivers no further progress updates and skips
            // onPostExecute, so no list moves after the fragment pauses.
            clickMoveTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class ScrollItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListView viewParent = (ListView) parent;
            // The row distance between the first visible row and the clicked one is taken from the
            // views' ids, and the target is the row just after the clicked one. Example: first id
            // 100 and clicked id 101 give diff 1 and targetIndex 2.
            int firstViewPosition = parent.getChildAt(0).getId();
            int diff = view.getId() - firstViewPosition;
            int targetIndex = diff + 1;
            int scrollY;
            // scrollY is how far the target row sits below the list top. When that row is not laid
            // out, its top is computed as the clicked row's top plus its height and the divider.
            if (targetIndex < parent.getChildCount()) {
                scrollY = parent.getChildAt(targetIndex).getTop();
            } else {
                scrollY = parent.getChildAt(diff).getTop();
                scrollY += view.getHeight() + viewParent.getDividerHeight();
            }

            clickMoveTask = new ClickMoveTask();
            System.gc();
            // Hands the target row offset and the pixel distance to the task as params[0] and
            // params[1].
            clickMoveTask.execute(targetIndex, scrollY);
        }
    }

    /**
     * Moves the scroll list upward in small steps from a background thread, then selects the
     * target row in all three lists.
     */
    private class ClickMoveTask extends AsyncTask<Integer, Integer, Integer[]> {
        /**
         * Step size in pixels and the pause between steps in milliseconds.
         */
        private static final int moveMeasure = 5;
        private static final int intervalTime = 10;

        @Override
        protected Integer[] doInBackground(Integer... params) {
            // Moves the first visible row up 5 px per step for scrollY / 5 + 1 steps, each after a
            // 10 ms sleep. For scrollY 230 that is 47 steps, ending at offset -230 after about 470
            // ms. The params come back unchanged for onPostExecute.
            int cnt = params[1] / moveMeasure;
            int y;
            for (int j = 0; j <= cnt; j++) {
                y = -j * moveMeasure;
                SystemClock.sleep(intervalTime);
                publishProgress(scrollListView.getFirstVisiblePosition(), y);
            }
            return params;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread and shifts the current first row to the published offset.
            scrollListView.setSelectionFromTop(values[0], values[1]);
        }

        @Override
        protected void onPostExecute(Integer[] result) {
            super.onPostExecute(result);
            SystemClock.sleep(10);
            // Selects the first visible row plus targetIndex in all three lists, dropping the
            // animated offset; for example, first visible 100 and targetIndex 2 select row 102
            // everywhere.
            int firstVisibleItem = scrollListView.getFirstVisiblePosition();
            if (result[1] % moveMeasure != 0) {
                int nextItem = firstVisibleItem + result[0];
                photoListView.setSelection(nextItem);
                firstListView.setSelection(nextItem);
                scrollListView.setSelection(nextItem);
            } else {
                int nextItem = firstVisibleItem + result[0];
                photoListView.setSelection(nextItem);
                firstListView.setSelection(nextItem);
                scrollListView.setSelection(nextItem);
            }
        }
    }

    /**
     * Keeps the photo and name lists at the scroll list's position while it moves, and snaps all
     * three to a whole row when scrolling stops.
     */
    private class MyScrollListener implements AbsListView.OnScrollListener {
        private ListView photoListView;
        private ListView firstListView;
        private ListView scrollListView;

        public MyScrollListener(ListView _photoListView, ListView _firstListView, ListView _scrollListView) {
            this.photoListView = _photoListView;
            this.firstListView = _firstListView;
            this.scrollListView = _scrollListView;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View firstVisibleView = view.getChildAt(0);
            // No child means nothing is laid out yet, so there is no offset to copy.
            if (firstVisibleView != null) {
                int itemHeight = firstVisibleView.getHeight();
                double photoHeight = photoListView.getChildAt(0).getHeight();
                // Scales the top offset by the ratio of row heights: a -50 px offset on 200 px
                // rows becomes -100 px on 400 px photo rows. The name list gets the raw offset.
                double photoDiffScrollY = firstVisibleView.getTop() * (photoHeight / itemHeight);
                photoListView.setSelectionFromTop(firstVisibleItem, (int) Math.round(photoDiffScrollY));
                firstListView.setSelectionFromTop(firstVisibleItem, firstVisibleView.getTop());
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    View firstVisibleView = view.getChildAt(0);
                    if (firstVisibleView != null) {
                        int firstVisibleItem = view.getFirstVisiblePosition();
                        int height = firstVisibleView.getHeight();
                        int top = firstVisibleView.getTop();
                        // Snaps to the nearer row: if less than half of the first row has scrolled
                        // off, it stays; otherwise the next row is chosen. With 200 px rows, top
                        // -99 keeps the row and top -100 moves to the next one.
                        if (top > -(height / 2)) {
                            photoListView.setSelection(firstVisibleItem);
                            firstListView.setSelection(firstVisibleItem);
                            scrollListView.setSelection(firstVisibleItem);
                        } else {
                            int nextItem = firstVisibleItem + 1;
                            photoListView.setSelection(nextItem);
                            firstListView.setSelection(nextItem);
                            scrollListView.setSelection(nextItem);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class SeriesItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reduces the looping position to a series index; with 4 series, position 1073741822
            // gives index 2.
            int index = position % serials.size();
            ProductSeriesGroupBean bean = serials.get(index);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Back returns to the series list because the replace is on the back stack.
            transaction.addToBackStack("SeriesListFragment");
            transaction.replace(R.id.activity_context, ProductListFragment.newInstance(index, bean.getgID()), "ProductListFragment");
            transaction.commit();
        }
    }

    /**
     * Appends every series the DAO returns to serials in the DAO's order; it runs once per
     * fragment instance, from onCreate.
     */
    private void getAllSerialData() {
        AppRecordDAO appRecordDAO = AppRecordDAO.getInstance(getActivity().getApplicationContext());
        List<ProductSeriesGroupBean> results = appRecordDAO.getAllSerial();
        for (int i = 0; i < results.size(); i++) {
            serials.add(results.get(i));
        }
    }
}
