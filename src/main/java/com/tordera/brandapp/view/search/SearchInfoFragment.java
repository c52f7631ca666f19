/*
 * Shows the search introduction text and a login button, loading the text from the web service
 * behind a loading animation. On each resume LoadingAnimationTask checks the service and fetches
 * the localized InfoBean. It then fades the loading layout out and the content in. A successful
 * login marks the activity as logged in, and ClickedAnimationTask then fetches the stores, hands
 * them to SearchActivity and replaces this fragment with SearchStoreFragment. Both tasks and any
 * open alert are cancelled or dismissed on pause, and again on resume before a new load starts.
 */
package com.tordera.brandapp.view.search;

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
import android.widget.ImageButton;
import android.widget.TextView;

import com.tordera.brandapp.R;
import com.tordera.brandapp.api.DataApi;
import com.tordera.brandapp.bean.InfoBean;
import com.tordera.brandapp.bean.StoreBean;
import com.tordera.brandapp.tool.Constants;
import com.tordera.brandapp.tool.DialogTool;
import com.tordera.brandapp.tool.LoadingAnimationHelper;
import com.tordera.brandapp.tool.LocaleTool;
import com.tordera.brandapp.tool.LoginDialogTool;
import com.tordera.brandapp.tool.NetworkTool;
import com.tordera.brandapp.tool.SearchDataTool;
import com.tordera.brandapp.tool.TypefaceTool;
import com.tordera.brandapp.view.MainActivity;
import com.tordera.brandapp.widget.LoadingAnimation;

import java.util.Map;

public class SearchInfoFragment extends Fragment {

    private static final String TAG = SearchInfoFragment.class.getSimpleName();

    private TextView content;
    private ImageButton login;
    /**
     * The content and loading layouts alternate; the tasks and the login handler show one and hide
     * the other.
     */
    private View mContentLayout;
    private View mLoadingLayout;
    private LoadingAnimation mLoadingAnimation;
    /**
     * Recreated on every onResume, so it is null only before the first resume.
     */
    private LoadingAnimationTask mLoadingAnimationTask;
    /**
     * Created only after a successful login, so it stays null until then.
     */
    private ClickedAnimationTask mClickedAnimationTask;

    /**
     * Written on the background thread and read in onPostExecute only when the task returned true,
     * so it is set by that point.
     */
    private InfoBean info;

    /**
     * Only the most recent alert is kept, so it can be dismissed before another appears and on
     * pause or resume.
     */
    private AlertDialog mAlertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.search_info, null);

        content = (TextView) layout.findViewById(R.id.searchinfo_content_textview);
        TypefaceTool.setTypefaceOfTextView(content, TypefaceTool.CHINESE_TYPEFACE_INDEX);
        login = (ImageButton) layout.findViewById(R.id.searchinfo_submit_button);

        mContentLayout = layout.findViewById(R.id.searchinfo_content_layout);
        mLoadingLayout = layout.findViewById(R.id.searchinfo_loading_layout);

        // Starts with the content showing; LoadingAnimationTask.onPreExecute swaps to the loading
        // layout when a network is present.
        mLoadingLayout.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);
        login.setVisibility(View.VISIBLE);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkNetWork dismisses any open alert and shows the no-network dialog when
                // offline, so the login dialog opens only when connected.
                if (checkNetWork()) {
                    LoginDialogTool loginDialog = new LoginDialogTool(
                            getActivity().getParent());
                    loginDialog.setOnVerifyListener(new LoginDialogTool.OnVerifyListener() {
                        @Override
                        public void onVerifySuccess(Map<String, String> resultSet) {
                            // set login state
                            if (SearchActivity.class.isInstance(getActivity())) {
                                SearchActivity searchActivity = (SearchActivity) getActivity();
                                searchActivity.setLoginState(true);
                            }
                            MainActivity.handlerLogoutBtn(getActivity().getParent(), getActivity());
                            //animation
                            AnimationSet outAnimation = new AnimationSet(false);
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1.f, 0.f);
                            alphaAnimation.setDuration(500);
                            outAnimation.addAnimation(alphaAnimation);
                            TranslateAnimation translateAnimation = new TranslateAnimation(
                                    Animation.ABSOLUTE, 0,
                                    Animation.ABSOLUTE, -MainActivity.displayMetrics.widthPixels,
                                    Animation.ABSOLUTE, 0,
                                    Animation.ABSOLUTE, 0);
                            translateAnimation.setStartTime(500);
                            translateAnimation.setDuration(1000);
                            outAnimation.addAnimation(translateAnimation);

                            AnimationSet inAnimation = new AnimationSet(false);
                            AlphaAnimation inAlphaAnimation = new AlphaAnimation(0.f, 1.f);
                            inAlphaAnimation.setDuration(500);
                            inAnimation.addAnimation(inAlphaAnimation);
                            mContentLayout.startAnimation(outAnimation);
                            mContentLayout.setVisibility(View.GONE);
                            mLoadingLayout.startAnimation(inAnimation);
                            mLoadingLayout.setVisibility(View.VISIBLE);

                            // show store fragment
                            mClickedAnimationTask = new ClickedAnimationTask();
                            mClickedAnimationTask.execute();

                        }

                        @Override
                        public void onVerifyFail(Map<String, String> resultSet) {
                            // Codes 001 and 006 get their own messages and any other code gets the
                            // system-error message; a result without a code key shows nothing.
                            if (resultSet.containsKey("code")) {
                                String resultMsg = resultSet.get("code");
                                if ("001".equals(resultMsg)) {
                                    mAlertDialog = DialogTool.showAlertDialog(getActivity(),
                                            R.string.alert_dialog_title,
                                            getString(R.string.searchlogin_id_not_found));
                                } else if ("006".equals(resultMsg)) {
                                    mAlertDialog = DialogTool.showAlertDialog(getActivity(),
                                            R.string.alert_dialog_title,
                                            getString(R.string.searchlogin_valid_fail));
                                } else {
                                    mAlertDialog = DialogTool.showAlertDialog(getActivity(),
                                            R.string.alert_dialog_title,
                                            getString(R.string.searchlogin_system_error));
                                }
                            }
                        }

                        @Override
                        public void onVerifyError(Exception ex) {
                            // Shows the exception's message unchanged.
                            mAlertDialog = DialogTool.showAlertDialog(getActivity(),
                                    R.string.alert_dialog_title, ex.getMessage());
                        }
                    });
                    loginDialog.getLoginDialog();
                }
            }
        });

        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built once per view; both tasks start it and onPause stops it.
        mLoadingAnimation = LoadingAnimationHelper.buildSearchLoadingAnimation(getActivity());
        mLoadingAnimation.init(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels tasks from the previous visible period before a new load starts; after cancel,
        // AsyncTask runs onCancelled instead of onPostExecute.
        if (mLoadingAnimationTask != null) {
            mLoadingAnimationTask.cancel(true);
        }
        if (mClickedAnimationTask != null) {
            mClickedAnimationTask.cancel(true);
        }
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        // The task is created even when offline but runs only when connected; when offline,
        // checkNetWork has already set the no-network text and dialog.
        mLoadingAnimationTask = new LoadingAnimationTask();
        if (checkNetWork()) {
            mLoadingAnimationTask.execute();
        }
    }

    @Override
    public void onPause() {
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
        super.onPause();
    }

    /**
     * Returns true only when connected and dismisses any open alert first. When offline it shows
     * the no-network text with the login button visible and opens the no-network dialog.
     */
    private boolean checkNetWork() {
        boolean result = false;
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        if (NetworkTool.checkNetworkConnected(getActivity().getApplicationContext())) {
            result = true;
        } else {
            content.setText(R.string.searchinfo_no_network);
            login.setVisibility(View.VISIBLE);
            mAlertDialog = DialogTool.showNoNetWorkDialog(getActivity());
        }
        return result;
    }

    /**
     * On failure the connect-fail text stays in place, because LoadingAnimationTask.onPostExecute
     * only replaces the text on success. Called from that task's background thread, so the views
     * are changed on the UI thread.
     */
    private boolean checkWebService() {
        boolean result = false;
        if (NetworkTool.checkServiceConnected(Constants.wsUrl)) {
            result = true;
        } else {
            content.post(new Runnable() {
                @Override
                public void run() {
                    content.setText(R.string.searchinfo_connect_fail);
                    login.setVisibility(View.INVISIBLE);
                }
            });
        }
        return result;
    }

    /**
     * The initial load on resume: onPreExecute shows the loading layout, doInBackground queries
     * the service and onPostExecute reveals the content.
     */
    private class LoadingAnimationTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingLayout.setVisibility(View.VISIBLE);
            mContentLayout.setVisibility(View.GONE);
            mLoadingAnimation.start();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Pads the run to at least the animation's total time. For example, with a 3000 ms
            // animation a 1200 ms fetch sleeps 1800 ms, while a 3500 ms fetch returns at once.
            long start = SystemClock.uptimeMillis();
            int animationDuration = mLoadingAnimation.getTotalTime();
            boolean result = false;

            if (checkWebService()) {
                // getInfo is called only after checkWebService has succeeded.
                LocaleTool language = LocaleTool.getInstance(getActivity().getApplicationContext());
                InfoBean infoBean = SearchDataTool.getInfo(language);
                // An empty description counts as failure, which leaves info unchanged and the
                // result false.
                if (!"".equals(infoBean.getDescription())) {
                    info = infoBean;
                    result = true;
                }
            }
            long end = SystemClock.uptimeMillis();
            long executeTime = end - start;

            if (executeTime >= animationDuration) {
                return result;
            }

            long keepShowTime = animationDuration - executeTime;
            SystemClock.sleep(keepShowTime);
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // On failure the text set earlier stays in place and the login button is hidden.
            if (aBoolean) {
                content.setText(info.getDescription());
                login.setVisibility(View.VISIBLE);
            } else {
                login.setVisibility(View.GONE);
            }

            mLoadingAnimation.stop();

            // The loading layout leaves with the same fade and slide as the login transition, and
            // the content fades in over 500 ms.
            AnimationSet outAnimation = new AnimationSet(false);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.f, 0.f);
            alphaAnimation.setDuration(500);
            outAnimation.addAnimation(alphaAnimation);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, -MainActivity.displayMetrics.widthPixels,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0);
            translateAnimation.setStartTime(500);
            translateAnimation.setDuration(1000);
            outAnimation.addAnimation(translateAnimation);

            AnimationSet inAnimation = new AnimationSet(false);
            AlphaAnimation inAlphaAnimation = new AlphaAnimation(0.f, 1.f);
            inAlphaAnimation.setDuration(500);
            inAnimation.addAnimation(inAlphaAnimation);

            mLoadingLayout.startAnimation(outAnimation);
            mLoadingLayout.setVisibility(View.GONE);
            mContentLayout.startAnimation(inAnimation);
            mContentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after a successful login. It keeps the loading animation on screen while fetching every
     * store for the current locale, then opens the store fragment or undoes the login.
     */
    private class ClickedAnimationTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingAnimation.start();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            long start = SystemClock.uptimeMillis();
            int animationDuration = mLoadingAnimation.getTotalTime();
            boolean result = false;

            LocaleTool language = LocaleTool.getInstance(getActivity().getApplicationContext());
            // Unlike LoadingAnimationTask, this checks the store-data URL from DataApi rather than
            // Constants.wsUrl, and it changes no text on failure.
            if (NetworkTool.checkServiceConnected(
                    DataApi.getStoreDataWsUrl(getActivity().getApplicationContext()))) {
                StoreBean[] storeBeans = SearchDataTool.getAllStore(language);
                // An empty array counts as failure. setStoreData is called from this background
                // thread, and onPostExecute later reads the data back on the UI thread.
                if (storeBeans.length > 0 && SearchActivity.class.isInstance(getActivity())) {
                    SearchActivity activity = (SearchActivity) getActivity();
                    activity.setStoreData(storeBeans);
                    result = true;
                }
            }
            long end = SystemClock.uptimeMillis();
            long executeTime = end - start;

            // Uses the same padding to the animation's total time as LoadingAnimationTask.
            if (executeTime >= animationDuration) {
                return result;
            }

            long keepShowTime = animationDuration - executeTime;
            SystemClock.sleep(keepShowTime);
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Restores the content layout on both outcomes, since the login handler had switched
            // to the loading layout.
            mLoadingLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.VISIBLE);

            // On failure the login flag and the parent's logout button are reset and a
            // connect-fail alert is shown, so the user stays on this fragment.
            if (!aBoolean) {
                if (SearchActivity.class.isInstance(getActivity())) {
                    SearchActivity searchActivity = (SearchActivity) getActivity();
                    searchActivity.setLoginState(false);
                }

                MainActivity.handlerLogoutBtn(getActivity().getParent(), getActivity());
                mAlertDialog = DialogTool.showAlertDialog(getActivity(),
                        R.string.alert_dialog_title,
                        getString(R.string.searchinfo_connect_fail));
            } else {
                // On success this fragment is replaced in the same container that
                // SearchActivity.replaceFragment uses. The store fragment gets null if the host is
                // not a SearchActivity.
                FragmentTransaction ft = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                if (SearchActivity.class.isInstance(getActivity())) {
                    SearchActivity activity = (SearchActivity) getActivity();
                    ft.replace(R.id.activity_context, new SearchStoreFragment(
                            activity.getStoreData()), "SearchStoreFragment");
                } else {
                    ft.replace(R.id.activity_context, new SearchStoreFragment(null),
                            "SearchStoreFragment");
                }
                ft.commit();
            }

        }

    }
}
