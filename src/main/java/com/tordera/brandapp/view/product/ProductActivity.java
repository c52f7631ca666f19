/*
 * Shows the series list as the first screen of this section: onCreate puts a SeriesListFragment
 * into the activity_context container, and each onResume passes the parent activity and this
 * activity to MainActivity's logout and delete button handlers.
 */
package com.tordera.brandapp.view.product;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.tordera.brandapp.R;
import com.tordera.brandapp.view.MainActivity;

public class ProductActivity extends FragmentActivity {
	
	private static final String TAG = ProductActivity.class.getSimpleName();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.activity_context, new SeriesListFragment(), "SeriesListFragment");
		ft.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainActivity.handlerLogoutBtn(getParent(), this);
		// A null fragment goes to the delete handler here, while ProductDetailFragment passes
		// itself from its own onResume.
		MainActivity.handlerDeleteBtn(getParent(), this, null);
	}
	 
	@Override
	protected void onPause() {
		super.onPause();
	}
}
