/*
 * Favourites tab content: onCreate puts a new FavoriteListFragment into activity_context under the
 * tag "FavoriteListFragment", and onResume lets the tab host update its logout button, which is
 * hidden here because this is not a SearchActivity.
 */
package com.tordera.brandapp.view.favorite;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.tordera.brandapp.R;
import com.tordera.brandapp.view.MainActivity;

public class FavoriteActivity extends FragmentActivity {
	private static final String TAG = FavoriteActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.activity_context, new FavoriteListFragment(),
				"FavoriteListFragment");
		ft.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainActivity.handlerLogoutBtn(getParent(), this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
