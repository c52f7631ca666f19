/*
 * Hosts the story screen: on creation it swaps a StoryListFragment into the activity_context view
 * of a shared container layout, and on every resume it hands its parent activity and itself to the
 * static logout and delete button handlers in MainActivity.
 */
package com.tordera.brandapp.view.story;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.tordera.brandapp.R;
import com.tordera.brandapp.view.MainActivity;

public class StoryActivity extends FragmentActivity {
    private final static String TAG = StoryActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container, so a recreated activity still
        // ends up with a single list fragment there.
        ft.replace(R.id.activity_context,new StoryListFragment(), "StoryListFragment");
        ft.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainActivity.handlerLogoutBtn(getParent(),this);
        MainActivity.handlerDeleteBtn(getParent(),this,null);
    }

    @Override
    protected void onPause(){
        super.onPause();
    }
}
