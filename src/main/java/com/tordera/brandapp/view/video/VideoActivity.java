/*
 * Hosts the video list: on creation it swaps a VideoListFragment into the shared activity_context
 * container, and on every resume it hands its parent activity and itself to the static logout and
 * delete button handlers in MainActivity.
 */
package com.tordera.brandapp.view.video;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.tordera.brandapp.R;
import com.tordera.brandapp.view.MainActivity;

public class VideoActivity extends FragmentActivity {
    private static final String TAG = VideoActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.activity_context, new VideoListFragment(), "VideoListFragment");
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainActivity.handlerLogoutBtn(getParent(), this);
        MainActivity.handlerDeleteBtn(getParent(), this, null);
    }
}
