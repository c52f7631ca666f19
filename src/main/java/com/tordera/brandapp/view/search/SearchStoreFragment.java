/*
 * Shows a list of stores and, when one is tapped, loads that store's product stock in the
 * background before swapping in a SearchProductFragment for it. The store array comes from the
 * constructor or, after the system recreates the fragment, from its arguments. A tap first checks
 * the network, animates the list out and the loading layout in, then runs ClickedAnimationTask.
 * That task builds the product fragment, fills its lists over the network and pads its run time to
 * the loading animation's length before the fragment replaces this one. LoadingAnimationTask
 * fetches all stores the same way and hands them to SearchActivity, while onResume and onPause
 * cancel both tasks and dismiss any alert dialog.
 */
package com.tordera.brandapp.view.search;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.tordera.brandapp.R;
import com.tordera.brandapp.api.DataApi;
import com.tordera.brandapp.bean.StoreBean;
import com.tordera.brandapp.tool.DialogTool;
import com.tordera.brandapp.tool.LoadingAnimationHelper;
import com.tordera.brandapp.tool.LocaleTool;
import com.tordera.brandapp.tool.NetworkTool;
import com.tordera.brandapp.tool.SearchDataTool;
import com.tordera.brandapp.view.MainActivity;
import com.tordera.brandapp.widget.LoadingAnimation;
import com.tordera.brandapp.widget.StoreAdapter;

/**
 * store list fragment
 */
@SuppressLint("ValidFragment")
public class SearchStoreFragment extends Fragment {
    /**
     * Also the back stack name used when the product fragment replaces this one, so pressing back
     * pops straight back to this store list.
     */
    private final static String TAG = SearchStoreFragment.class.getSimpleName();

    /**
     * Built in onViewCreated, so it exists before onResume or onPause runs; onPause calls stop()
     * on it without a null check.
     */
    private LoadingAnimation mLoadingAnimation;
    private AlertDialog mAlertDialog;

    private ListView mStoreList;
    /**
     * Filled by the array constructor, or read back from the "StoreData" argument in onCreateView
     * when the fragment was rebuilt through the empty constructor.
     */
    private StoreBean[] mStoreData;

    private View mStoreListLayout;
    private View mLoadingLayout;
    /**
     * Held so onResume and onPause can cancel a running task; they stay null until a task is
     * created.
     */
    private ClickedAnimationTask mClickedAnimationTask;
    private LoadingAnimationTask mLoadingAnimationTask;

    /**
     * The system recreates the fragment through this constructor; the store array then comes back
     * from the arguments.
     */
    public SearchStoreFragment() {
    }

    /**
     * The store array also goes into the arguments, hence the ValidFragment suppression for this
     * constructor.
     */
    public SearchStoreFragment(StoreBean[] storeData) {
        // Keeping the array in the field and in the arguments lets onCreateView skip reading the
        // arguments on first creation, while a recreated fragment still finds it there.
        mStoreData = storeData;
        Bundle bundle = new Bundle();
        bundle.putSerializable("StoreData", storeData);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_store, null);
        // Arguments are read only when the field is empty, which is the case after the system
        // rebuilt the fragment through the empty constructor.
        if (mStoreData == null && getArguments() != null) {
            mStoreData = (StoreBean[]) getArguments().getSerializable("StoreData");
        }

        // With a null or empty array the layout and list fields stay null and the list gets no
        // adapter; both tasks touch these fields in onPreExecute and onPostExecute, so they depend
        // on this branch having run.
        if (mStoreData != null && mStoreData.length > 0) {
            // set scrolling search store animation layout and store list layout
            mStoreListLayout = view.findViewById(R.id.searchstore_list_layout);
            mLoadingLayout = view.findViewById(R.id.searchstore_loading_layout);

            // store list
            mStoreList = (ListView) view.findViewById(R.id.searchstore_list_listview);

            // show store list, hide loading layout
            mLoadingLayout.setVisibility(View.GONE);
            mStoreListLayout.setVisibility(View.VISIBLE);

            // set list view
            mStoreList.setAdapter(new StoreAdapter(getActivity().getApplicationContext(),
                    mStoreData, new MyOnClickClickListener()));
        }

        return (view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // create scrolling animation
        mLoadingAnimation = LoadingAnimationHelper.buildSearchLoadingAnimation(getActivity());
        // init must run before the tasks call start or getTotalTime and before onPause calls stop.
        mLoadingAnimation.init(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // cancel(true) interrupts the worker thread, cutting a padding sleep short, and AsyncTask
        // then skips onPostExecute, so a pending fragment swap or list rebuild is dropped.
        if (mLoadingAnimationTask != null) {
            mLoadingAnimationTask.cancel(true);
        }
        if (mClickedAnimationTask != null) {
            mClickedAnimationTask.cancel(true);
        }
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mLoadingAnimation.stop();
        if (mLoadingAnimationTask != null) {
            mLoadingAnimationTask.cancel(true);
        }
        if (mClickedAnimationTask != null) {
            mClickedAnimationTask.cancel(true);
        }
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Fetches every store for the current locale and passes them to SearchActivity while the
     * loading layout and its animation are shown.
     */
    private class LoadingAnimationTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mLoadingLayout.setVisibility(View.VISIBLE);
            mStoreListLayout.setVisibility(View.GONE);
            mLoadingAnimation.start();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // for loading animation
            long startTime = SystemClock.uptimeMillis();
            long executeTime = 0;
            long endTime = 0;

            // The animation's total time, in milliseconds; the worker pads its own run up to this
            // length.
            int loadingAnimationTime = mLoadingAnimation.getTotalTime();
            boolean connectionEstableshed = false;

            // get data via web service
            LocaleTool language = LocaleTool.getInstance(getActivity().getApplicationContext());

            // prepare to retrieve store data from web server
            String storeWsUrl = DataApi.getStoreDataWsUrl(getActivity().getApplicationContext());

            // The reachability check and fetch run here, off the UI thread; connectionEstableshed
            // becomes true only when the service answers, at least one store comes back and the
            // host activity is a SearchActivity.
            if (NetworkTool.checkServiceConnected(storeWsUrl)) {
                // retrieve store data from server
                StoreBean[] storeData = SearchDataTool.getAllStore(language);

                if (storeData.length > 0) {
                    if (SearchActivity.class.isInstance(getActivity())) {
                        SearchActivity searchActivity = (SearchActivity) getActivity();

                        // pass store data to the activity
                        searchActivity.setStoreData(storeData);

                        // set result as connection is established
                        connectionEstableshed = true;
                    }
                }
            }

            // for loading animation
            endTime = SystemClock.uptimeMillis();
            // For example, with a 3000 ms animation and a 1200 ms fetch, executeTime is 1200 and
            // the thread sleeps 1800 ms, so the loading screen lasts at least one full animation;
            // a fetch longer than the animation adds no sleep.
            executeTime = endTime - startTime;

            // check if loading task is not finished
            if (executeTime < loadingAnimationTime) {
                // check the delta time between loading animation time and loading task execution time
                long deltaTime = loadingAnimationTime - executeTime;

                // Keep scrolling animation running with this delta time
                SystemClock.sleep(deltaTime);
            }

            return connectionEstableshed;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // set animation for hiding loading layout
            AnimationSet loadingHidingAnimationSet = new AnimationSet(false);

            // Fade out
            AlphaAnimation fadingOffAnimation = new AlphaAnimation(1f, 0.0f);
            fadingOffAnimation.setDuration(500);
            loadingHidingAnimationSet.addAnimation(fadingOffAnimation);

            // Move to the left outside of the scene
            TranslateAnimation slidingOffAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, -MainActivity.displayMetrics.widthPixels,
                    Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, 0.0f);

            // start time set to wait for fade out done
            slidingOffAnimation.setStartTime(500);
            slidingOffAnimation.setDuration(1000);
            loadingHidingAnimationSet.addAnimation(slidingOffAnimation);


            // set animation for result list
            AnimationSet resultAppearanceAnimationSet = new AnimationSet(false);

            AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setDuration(500);
            resultAppearanceAnimationSet.addAnimation(fadeInAnimation);


            // apply animation
            mLoadingLayout.startAnimation(loadingHidingAnimationSet);
            mLoadingLayout.setVisibility(View.GONE);

            mStoreListLayout.startAnimation(resultAppearanceAnimationSet);
            mStoreListLayout.setVisibility(View.VISIBLE);

            // set list view
            mStoreList.setAdapter(new StoreAdapter(getActivity().getApplicationContext(),
                    mStoreData, new MyOnClickClickListener()));

            // Show dialog for web service connection failed
            if (!result) {
                // The dialog is kept in mAlertDialog so checkNetWork, onResume and onPause can
                // dismiss it; the list above is rebuilt from mStoreData whether or not the fetch
                // succeeded.
                mAlertDialog = DialogTool.showAlertDialog(getActivity(), R.string.alert_dialog_title,
                        getString(R.string.searchinfo_connect_fail));
            }
        }

    }

    /**
     * Loads one store's product stock into a new SearchProductFragment and shows that fragment
     * once the data is in.
     */
    private class ClickedAnimationTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Written on the worker thread in doInBackground and read in onPostExecute on the UI
         * thread.
         */
        private SearchProductFragment fragment;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mLoadingLayout.setVisibility(View.VISIBLE);
            mStoreListLayout.setVisibility(View.GONE);
            mLoadingAnimation.start();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // for loading animation
            long startTime = SystemClock.uptimeMillis();
            long executeTime = 0;
            long endTime = 0;

            int loadingAnimationTime = mLoadingAnimation.getTotalTime();
            boolean connectionEstableshed = false;

            // params[0] is the store string taken from the tapped view; newInstance sets it both
            // in the arguments and in the store field, so getStore returns it before the fragment
            // is attached.
            fragment = SearchProductFragment.newInstance(params[0]);

            // prepare to retrieve productStock array from web server
            String productStoctWsUrl = DataApi.getProductStockDataWsUrl(
                    getActivity().getApplicationContext(), fragment.getStore());

            // loadExpandableListData fills the new fragment's groupData and childData here, before
            // it has a view, so its onCreateView later finds them non-empty and hides its no-data
            // text; if this check fails, the fragment is built but not shown.
            if (NetworkTool.checkServiceConnected(productStoctWsUrl)) {
                // loading data
                fragment.loadExpandableListData(LocaleTool
                        .getInstance(getActivity().getApplicationContext()));

                connectionEstableshed = true;
            }

            // for loading animation
            endTime = SystemClock.uptimeMillis();
            // The same padding as the store loading task, so a quick answer still shows the full
            // loading animation.
            executeTime = endTime - startTime;

            // check if loading task is not finished
            if (executeTime < loadingAnimationTime) {
                // check the delta time between loading animation time and loading task execution time
                long deltaTime = loadingAnimationTime - executeTime;

                // Keep scrolling animation running with this delta time
                SystemClock.sleep(deltaTime);
            }

            return connectionEstableshed;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // show store list, hide loading layout
            mLoadingLayout.setVisibility(View.GONE);
            // The store list comes back in both outcomes, so after a failure the user is on the
            // store list with the dialog above it.
            mStoreListLayout.setVisibility(View.VISIBLE);

            // Show dialog for web service connection failed
            if (!result) {
                mAlertDialog = DialogTool.showAlertDialog(getActivity(), R.string.alert_dialog_title,
                        getString(R.string.searchinfo_connect_fail));
            }
            else{
                // The product fragment replaces this one in R.id.activity_context, and the back
                // stack entry named after TAG lets back return here.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(SearchStoreFragment.TAG);
                ft.replace(R.id.activity_context, fragment, "SearchProductFragment");
                ft.commit();
            }
        }
    }

    /**
     * Returns false and shows the no-network dialog on the parent activity when offline; any
     * earlier dialog is dismissed first, so only the latest one is held in mAlertDialog.
     */
    private boolean checkNetWork() {
        // remove pre-existing dialog
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }

        if (!NetworkTool.checkNetworkConnected(getActivity().getApplicationContext())) { // check network connection
            mAlertDialog = DialogTool.showNoNetWorkDialog(getActivity().getParent());
            return false;
        }

        return true;
    }

    private class MyOnClickClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (!checkNetWork()) {
                return ;
            }
            // The animation is stopped here; ClickedAnimationTask.onPreExecute starts it again
            // once the task is launched.
            mLoadingAnimation.stop();

            // The list fades out over 500 ms and slides left by the screen width, while the
            // loading layout fades in over 500 ms.
            AnimationSet resultBackAnimationSet = new AnimationSet(false);

            AlphaAnimation fadingOffAnimationForResult = new AlphaAnimation(1f, 0.0f);
            fadingOffAnimationForResult.setDuration(500);
            resultBackAnimationSet.addAnimation(fadingOffAnimationForResult);

            // Move to the left outside of the scene
            TranslateAnimation slidingOffAnimationForResult = new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, -MainActivity.displayMetrics.widthPixels,
                    Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, 0.0f);
            // start time set to wait for fade out done
            slidingOffAnimationForResult.setStartTime(500);
            slidingOffAnimationForResult.setDuration(1000);
            resultBackAnimationSet.addAnimation(slidingOffAnimationForResult);


            AnimationSet loadingShowingAnimationSet = new AnimationSet(false);

            AlphaAnimation fadingInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadingInAnimation.setDuration(500);
            loadingShowingAnimationSet.addAnimation(fadingInAnimation);


            // start animation transition
            mStoreListLayout.startAnimation(resultBackAnimationSet);
            mStoreListLayout.setVisibility(View.GONE);

            mLoadingLayout.startAnimation(loadingShowingAnimationSet);
            mLoadingLayout.setVisibility(View.VISIBLE);

            mClickedAnimationTask = new ClickedAnimationTask();
            // The store string is the clicked view's tag under R.id.store; a view without that tag
            // makes toString throw here, before the task is executed.
            mClickedAnimationTask.execute(v.getTag(R.id.store).toString());
        }
    }
}
