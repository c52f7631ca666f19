/*
 * Hosts the search screen inside a parent activity and keeps one fragment in
 * R.id.activity_context. When skipInfo is false that fragment is the info fragment, otherwise it
 * is the store fragment built from mStoreData. SearchInfoFragment sets skipInfo through
 * setLoginState and fills mStoreData through setStoreData, so replaceFragment shows the store list
 * once a login has succeeded.
 */
package com.tordera.brandapp.view.search;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.tordera.brandapp.R;
import com.tordera.brandapp.bean.StoreBean;
import com.tordera.brandapp.view.MainActivity;

public class SearchActivity extends FragmentActivity {

    private static final String TAG = SearchActivity.class.getSimpleName();

    private StoreBean[] mStoreData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout);
        replaceFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the parent activity's logout and delete buttons each time this screen returns
        // to the foreground.
        MainActivity.handlerLogoutBtn(getParent(), this);
        MainActivity.handlerDeleteBtn(getParent(), this, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private boolean skipInfo = false;

    /**
     * True means the next replaceFragment shows the store list; false means it shows the info
     * fragment again.
     */
    public void setLoginState(boolean loginState) {
        if (!loginState) {
            skipInfo = false;
        } else {
            skipInfo = true;
        }

    }

    /**
     * Returns to the logged-out start: it clears the flag, hides the parent's logout button,
     * empties the back stack and shows the info fragment.
     */
    public void initialStack() {
        skipInfo = false;
        Button logoutBtn = ((Button) getParent().findViewById(R.id.logout_btn));
        logoutBtn.setVisibility(View.GONE);
        // popBackStack is asynchronous, so the count stays fixed during the loop and one pop is
        // queued per entry.
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); ++i) {
            getSupportFragmentManager().popBackStack();
        }
        replaceFragment();
    }

    private void replaceFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!skipInfo) {
            ft.replace(R.id.activity_context, new SearchInfoFragment(), "SearchInfoFragment");
        } else {
            // mStoreData is still null here if setStoreData was never called.
            ft.replace(R.id.activity_context, new SearchStoreFragment(mStoreData),
                    "SearchStoreFragment");
        }
        ft.commit();
    }

    public boolean isSkipInfo() {
        return skipInfo;
    }

    public StoreBean[] getStoreData() {
        return mStoreData;
    }

    public void setStoreData(StoreBean[] storeData) {
        this.mStoreData = storeData;
    }
}
