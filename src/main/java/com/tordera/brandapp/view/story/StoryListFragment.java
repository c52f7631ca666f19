/*
 * Shows locally stored stories as three linked pagers: a photo pager the user swipes, a middle
 * pager with two titles and a web link button, and a bottom pager with the story text. The data
 * loads once in onCreate, so it is ready before onCreateView builds the three adapters over the
 * same storyData list. When there are no stories, the layout is returned with no adapters set. A
 * page change in the photo pager moves the middle pager after 100 ms and the bottom pager after
 * 300 ms, so the two follow one after the other. All three start on the same page index.
 */
package com.tordera.brandapp.view.story;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordera.brandapp.MyApplication;
import com.tordera.brandapp.R;
import com.tordera.brandapp.bean.StorysBean;
import com.tordera.brandapp.model.AppRecordDAO;
import com.tordera.brandapp.tool.Constants;
import com.tordera.brandapp.tool.Trace;
import com.tordera.brandapp.view.MainActivity;
import com.tordera.brandapp.widget.InfinitePageAdapter;
import com.tordera.brandapp.widget.NotScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class StoryListFragment extends Fragment {
    private final static String TAG = StoryListFragment.class.getSimpleName();
    /**
     * Reference photo size, 320 by 207; the photo pager's height keeps this ratio at the current
     * screen width.
     */
    private final static float StoryPhotoWidth = 320;
    private final static float StoryPhotoHeight = 207;
    private ViewPager upperGallery;
    private NotScrollViewPager middleGallery;
    private NotScrollViewPager bottomGallery;

    /**
     * Appended to by getAllStoryData and passed to all three adapters.
     */
    private List<StorysBean> storyData = new ArrayList<StorysBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAllStoryData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.story_layout, null);
        // With no stories, pager setup is skipped, which also keeps the modulo on the story count
        // below from dividing by zero.
        if (storyData.size() > 0) {
            upperGallery = (ViewPager) layout.findViewById(R.id.upper_gallery);
            middleGallery = (NotScrollViewPager) layout.findViewById(R.id.middle_gallery);
            bottomGallery = (NotScrollViewPager) layout.findViewById(R.id.bottom_gallery);
            ViewGroup.LayoutParams params = upperGallery.getLayoutParams();
            // For a 1080-pixel-wide screen, rate is 1080 / 320 = 3.375, so the height becomes
            // (int)(207 * 3.375) = 698 pixels.
            float rate = (float) MainActivity.displayMetrics.widthPixels / StoryPhotoWidth;
            params.height = (int) (StoryPhotoHeight * rate);
            upperGallery.setLayoutParams(params);
            upperGallery.setAdapter(buildUpperGalleryAdapter());
            middleGallery.setAdapter(buildMiddleGalleryAdapter());
            bottomGallery.setAdapter(buildBottomGalleryAdapter());

            upperGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {
                    // The follower pagers take the same index the photo pager just selected, and
                    // their adapters are built over the same list.
                    middleGallery.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            middleGallery.setCurrentItem(position, true);
                        }
                    }, 100);

                    bottomGallery.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottomGallery.setCurrentItem(position, true);
                        }
                    }, 300);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            int initPosition = Constants.INT_CENTER;
            // Rounds the centre index down to a multiple of the story count; if the centre were
            // 1000 with 3 stories, 1000 - 1000 % 3 = 999.
            initPosition = initPosition - initPosition % storyData.size();
            upperGallery.setCurrentItem(initPosition);
            middleGallery.setCurrentItem(initPosition);
            bottomGallery.setCurrentItem(initPosition);
        }
        return layout;
    }

    @NonNull
    private InfinitePageAdapter buildUpperGalleryAdapter() {
        // The field name array and the view id array are paired by index.
        String arr[] = {"sImageName"};
        int id[] = {R.id.story_photo};
        return new InfinitePageAdapter(getActivity(), R.layout.story_first_photo, storyData, arr, id);
    }

    @NonNull
    private InfinitePageAdapter buildMiddleGalleryAdapter() {
        String arr[] = {"sFirstName", "sSecondName"};
        InfinitePageAdapter adapter = new InfinitePageAdapter(getActivity(), R.layout.story_middle_desc, storyData, arr, new int[]{R.id.story_title1, R.id.story_title2});
        setTextTypeface(adapter);

        // The web link listener is null if the web screen class could not be loaded, and it is
        // passed to the adapter as it is.
        int buttonsId[] = {R.id.story_weblink_layout};
        View.OnClickListener buttonsClickListener[] = {buildWebLinkClickListener()};
        adapter.setButtonListener(buttonsId, buttonsClickListener);
        return adapter;
    }

    /**
     * Reads typeface codes from integer resources for the two titles and the link text, and pairs
     * them with textsId by index.
     */
    private void setTextTypeface(InfinitePageAdapter adapter) {
        int[] textsId = {R.id.story_title1, R.id.story_title2, R.id.story_weblink_text};
        Resources resources = getResources();
        int storyTitle1TextTypeface = resources.getInteger(R.integer.story_title1_text_typeface);
        int storyTitle2TextTypeface = resources.getInteger(R.integer.story_title2_text_typeface);
        int storyWeblinkTextTypeface = resources.getInteger(R.integer.story_weblink_text_typeface);
        int[] typefaces = {storyTitle1TextTypeface, storyTitle2TextTypeface, storyWeblinkTextTypeface};
        adapter.setTypeface(textsId, typefaces);
    }

    private View.OnClickListener buildWebLinkClickListener() {
        View.OnClickListener clickListener = null;
        try {
            // Loads the web screen class named in resources before making the listener; if loading
            // throws, no listener is created and the method returns null.
            Class.forName(getString(R.string.story_web_class));
            clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Trace.debug(TAG, "middleGalleryAdapter => Click");
                    openWeb(getString(R.string.story_website));
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clickListener;
    }

    private void openWeb(String url) {
        try {
            Intent intent = new Intent();
            // The class is looked up by name again on every click.
            Class clss = Class.forName(getString(R.string.story_web_class));
            intent.setClass(getActivity(), clss);
            Bundle bundle = new Bundle();
            // The address is carried under the key "url", and the intent is started through the
            // main activity that MyApplication holds, not through this fragment's activity.
            bundle.putString("url", url);
            intent.putExtras(bundle);
            ((MyApplication) getActivity().getApplicationContext()).getMainActivity().startActivity(intent);
        } catch (Exception e) {
            // On any failure the stack trace is printed and the click has no other effect.
            e.printStackTrace();
        }
    }

    @NonNull
    private InfinitePageAdapter buildBottomGalleryAdapter() {
        String arr[] = {"sContent"};
        int id[] = {R.id.story_content};
        InfinitePageAdapter adapter = new InfinitePageAdapter(getActivity(), R.layout.story_bottom_desc, storyData, arr, id);
        Resources resources = getResources();
        int storyContentTextTypeface = resources.getInteger(R.integer.story_content_text_typeface);
        int[] typefaces = {storyContentTextTypeface};
        adapter.setTypeface(id, typefaces);
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Copies every story from AppRecordDAO into storyData and then calls cutName on each one. It
     * appends without clearing and runs from onCreate, where getActivity is already attached.
     */
    private void getAllStoryData() {
        AppRecordDAO appRecordDAO = AppRecordDAO.getInstance(getActivity().getApplicationContext());
        List<StorysBean> list = appRecordDAO.getAllStorys();
        for (int i = 0; i < list.size(); i++) {
            storyData.add(list.get(i));
        }
        for (int j = 0; j < storyData.size(); j++) {
            storyData.get(j).cutName();
        }
    }
}
