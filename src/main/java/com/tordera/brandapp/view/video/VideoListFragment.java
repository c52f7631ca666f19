/*
 * Shows a list of videos fetched through DataApi and plays a loading animation while the fetch
 * runs. Each resume calls getVideos until one fetch has returned data. With no network it empties
 * the list and shows a no-network dialog; otherwise refreshDataTask fetches in the background. The
 * task stretches its run to at least the animation's total time. Then, on the UI thread, it
 * refills the videos list that the adapter also holds, clears needGetData on success, and fades
 * the loading layout out while the list fades in.
 */
package com.tordera.brandapp.view.video;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tordera.brandapp.R;
import com.tordera.brandapp.api.DataApi;
import com.tordera.brandapp.bean.VideoBean;
import com.tordera.brandapp.tool.DialogTool;
import com.tordera.brandapp.tool.LoadingAnimationHelper;
import com.tordera.brandapp.tool.NetworkTool;
import com.tordera.brandapp.view.MainActivity;
import com.tordera.brandapp.widget.LoadingAnimation;
import com.tordera.brandapp.widget.VideoListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Video List
 */
public class VideoListFragment extends Fragment {
    private static final String TAG = VideoListFragment.class.getSimpleName();

    private ListView videoListView;
    private List<VideoBean> videos = new ArrayList<VideoBean>();
    private VideoListAdapter videoAdapter;
    private View mLoadingLayout;
    private LoadingAnimation mLoadingAnimation;
    /**
     * Cleared only after a fetch returns data, so a failed fetch, or a resume with no network,
     * tries again on the next resume.
     */
    boolean needGetData = true;
    private AlertDialog mNoNetWorkAlertDialog;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.video_list_layout, null);
        mLoadingLayout = layout.findViewById(R.id.video_loading_layout);
        // Stays hidden until refreshDataTask's onPreExecute shows it.
        mLoadingLayout.setVisibility(View.GONE);
        videoListView = (ListView) layout.findViewById(R.id.video_list);
        if (videoListView != null) {
            // The adapter receives the videos list itself, so later changes to that list only need
            // notifyDataSetChanged. The adapter also acts as the list's item click listener.
            videoAdapter = new VideoListAdapter(getActivity().getApplicationContext(), videos);
            videoListView.setAdapter(videoAdapter);
            videoListView.setOnItemClickListener(videoAdapter);
            VideoListAdapter adapter = (VideoListAdapter) videoListView.getAdapter();
            adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
            videoListView.setVisibility(View.VISIBLE);
        }
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created once the view exists; refreshDataTask uses it for timing, start and stop, and
        // the task only runs from onResume, which comes after this.
        mLoadingAnimation = LoadingAnimationHelper.buildSearchLoadingAnimation(getActivity());
        mLoadingAnimation.init(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needGetData) {
            getVideos();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any dialog the adapter is still showing when the screen pauses.
        if (videoAdapter.getDialog() != null) {
            videoAdapter.getDialog().dismiss();
        }
    }

    private void clearListData() {
        videos.clear();
        if (videoAdapter != null) {
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches in the background and updates views in onPreExecute and onPostExecute, which run on
     * the UI thread.
     */
    private class refreshDataTask extends AsyncTask<Void, Void, Void> {
        VideoBean[] videoBeans = null;

        @Override
        protected Void doInBackground(Void... params) {
            // If the animation lasts 2000 ms and the fetch takes 600 ms, the thread sleeps 1400
            // ms, so the loading animation always gets its full time.
            long startTime = SystemClock.uptimeMillis();
            int animationTotalTime = mLoadingAnimation.getTotalTime();
            try {
                // Any error, including a detached activity, leaves videoBeans null, and
                // onPostExecute treats null as a failure.
                Context context = getActivity().getApplicationContext();
                videoBeans = DataApi.getVideoBeans(context);
            } catch (Exception ex) {
            }
            long endTime = SystemClock.uptimeMillis();
            long executeTime = endTime - startTime;
            if (executeTime < animationTotalTime) {
                long sleepTime = animationTotalTime - executeTime;
                SystemClock.sleep(sleepTime);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingLayout.setVisibility(View.VISIBLE);
            videoListView.setVisibility(View.INVISIBLE);
            mLoadingAnimation.start();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // On success the list is replaced wholesale; on failure clearListData empties it.
            if (videoBeans != null) {
                videos.clear();
                for (int i = 0; i < videoBeans.length; i++) {
                    videos.add(videoBeans[i]);
                }

                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }

                needGetData = false;
            } else {
                clearListData();
            }

            // The loading layout fades out over 500 ms and is also given a leftward slide of one
            // screen width lasting 1000 ms.
            long aniTime = 500;
            AnimationSet outAnimation = new AnimationSet(false);
            AlphaAnimation outAlphaAnimation = new AlphaAnimation(1, 0);
            outAlphaAnimation.setDuration(aniTime);
            outAnimation.addAnimation(outAlphaAnimation);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, -MainActivity.displayMetrics.widthPixels, 0, 0);
            translateAnimation.setStartTime(aniTime);
            translateAnimation.setDuration(2 * aniTime);
            outAnimation.addAnimation(translateAnimation);
            /* fade the list in */
            AnimationSet inAnimation = new AnimationSet(false);
            // The list fades in over the same 500 ms.
            AlphaAnimation inAlphaAnimation = new AlphaAnimation(0, 1);
            inAlphaAnimation.setDuration(aniTime);
            inAnimation.addAnimation(inAlphaAnimation);

            mLoadingLayout.startAnimation(outAnimation);
            mLoadingLayout.setVisibility(View.GONE);
            videoListView.startAnimation(inAnimation);
            videoListView.setVisibility(View.VISIBLE);
            mLoadingAnimation.stop();
        }
    }

    private void getVideos() {
        // The check uses the application context, so it does not depend on this fragment's views.
        if (!NetworkTool.checkNetworkConnected(getActivity().getApplicationContext())) {
            clearListData();
            // Any earlier no-network dialog is dismissed first, so repeated resumes without a
            // network leave only one dialog; the new one is shown on the parent activity.
            if (mNoNetWorkAlertDialog != null) {
                mNoNetWorkAlertDialog.dismiss();
            }

            mNoNetWorkAlertDialog = DialogTool.showNoNetWorkDialog(getActivity().getParent());
        } else {
            new refreshDataTask().execute();
        }
    }

    private void appendYoutubeVideo(VideoBean[] videoBeans) {
        HashMap<Integer, String> youtubeVideoMap = new HashMap<Integer, String>();
        int[] videoIds = getResources().getIntArray(R.array.video_ids);
        String[] videoUrls = getResources().getStringArray(R.array.video_urls);
        for (int i = 0; (i < videoIds.length) && (i < videoUrls.length); i++) {
            youtubeVideoMap.put(videoIds[i], videoUrls[i]);
        }

        for (VideoBean videoBean : videoBeans) {
            Integer vedioId = videoBean.getVedio_id();
            videoBean.setVideo_url_other(youtubeVideoMap.containsKey(vedioId) ? youtubeVideoMap.get(vedioId) : "");
        }
    }
}
