/*
 * Hosts the app's tab screen: each tab runs a child activity (products, stories, videos,
 * favourites, and search only for zh-HK), and the static helpers let those children show or hide
 * the logout and delete-mode buttons that sit in this host's layout. Every start-activity call
 * sets isIntent, onUserLeaveHint sets isUserLeave, and onPause finishes the host when the user
 * left without such a launch; onResume clears both flags. ErrorHandler turns error messages into
 * one alert dialog per MainActivity creation and keeps that dialog in the static dialog field.
 */
package com.tordera.brandapp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;

import com.facebook.Session;
import com.google.android.gcm.GCMRegistrar;
import com.tordera.brandapp.MyApplication;
import com.tordera.brandapp.R;
import com.tordera.brandapp.tool.AppCrashHandler;
import com.tordera.brandapp.tool.AsyncTask;
import com.tordera.brandapp.tool.Constants;
import com.tordera.brandapp.tool.DialogTool;
import com.tordera.brandapp.tool.ImgTool;
import com.tordera.brandapp.tool.LocaleTool;
import com.tordera.brandapp.tool.ScreenTool;
import com.tordera.brandapp.tool.Trace;
import com.tordera.brandapp.tool.TypefaceTool;
import com.tordera.brandapp.tool.VersionTool;
import com.tordera.brandapp.view.favorite.FavoriteActivity;
import com.tordera.brandapp.view.favorite.FavoriteListFragment;
import com.tordera.brandapp.view.product.ProductActivity;
import com.tordera.brandapp.view.search.SearchActivity;
import com.tordera.brandapp.view.story.StoryActivity;
import com.tordera.brandapp.view.video.VideoActivity;
import com.tordera.brandapp.widget.AutoSizeImageView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MainActivity extends TabActivity {
	private static final String TAG = MainActivity.class.getSimpleName();
	public static final String PRODUCT = "Product";
	public static final String STORY = "Story";
	public static final String VIDEO = "video";
	public static final String FAVORITE = "Favorite";
	public static final String SEARCH = "Search";
	/**
	 * Set by each start-activity override below and cleared in onResume; true means this host
	 * launched another activity since it was last resumed.
	 */
	private boolean isIntent;
	/**
	 * Set by onUserLeaveHint and cleared in onResume; together with a false isIntent it makes
	 * onPause finish the host.
	 */
	private boolean isUserLeave;
	/**
	 * Assigned on each onCreate from ImgTool.
	 */
	public static DisplayMetrics displayMetrics;
	/**
	 * Static so the last error dialog outlives the ErrorHandler that showed it; handleMessage
	 * replaces it and dismisses the previous one.
	 */
	private static AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Enable crash handler
		AppCrashHandler appCrashHandler = AppCrashHandler.getInstance();
		appCrashHandler.init(this);

		// Below Ice Cream Sandwich the application object is told about this activity, and
		// onDestroy sets it back to null; the isInstance check keeps the cast from failing when
		// the context is not a MyApplication.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& MyApplication.class.isInstance(getApplicationContext())) {
			MyApplication application = (MyApplication) getApplicationContext();
			application.setMainActivity(this);
		}

		setContentView(R.layout.main);
		Button logout = (Button) this.findViewById(R.id.logout_btn);
		// The button acts only while the current tab runs SearchActivity, where a click resets
		// that screen's stack; on any other tab a click does nothing, and handlerLogoutBtn keeps
		// it hidden there.
		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LocalActivityManager localActivityManager = MainActivity.this
						.getLocalActivityManager();
				Activity activity = localActivityManager.getCurrentActivity();
				if (SearchActivity.class.isInstance(activity)) {
					SearchActivity searchActivity = (SearchActivity) activity;
					searchActivity.initialStack();
				}
			}
		});

		displayMetrics = ImgTool.getDisplayMetricOfMonitor(this);
		TypefaceTool.initTypeface(this);
		// Re-arms ErrorHandler so this new instance can show one error dialog again.
		ErrorHandler.isFirstError = true;
		setTabs();

		Trace.debug(TAG, "FacebookAppId:" + getString(R.string.facebook_app_id));

		final String weChatAppId = getString(R.string.wechat_app_id);
		Trace.debug(TAG, "WeChatAppId:" + weChatAppId);
		// Registers this app id with the WeChat API at start-up; the api object is not kept
		// afterwards.
		final IWXAPI api = WXAPIFactory.createWXAPI(this, weChatAppId, true);
		api.registerApp(weChatAppId);
	}

	private void setTabs() {
		addTab(PRODUCT, R.drawable.tabitem_products, ProductActivity.class);
		addTab(STORY, R.drawable.tabitem_storys, StoryActivity.class);
		addTab(VIDEO, R.drawable.tabitem_videos, VideoActivity.class);
		addTab(FAVORITE, R.drawable.tabitem_favorite, FavoriteActivity.class);
		// With any language code other than zh-HK there are four tabs and no search tab.
		if (isEnableSearch()) {
			addTab(SEARCH, R.drawable.tabitem_search, SearchActivity.class);
		}
		// Set not keep screen on
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private boolean isEnableSearch() {
		return "zh-HK".equals(LocaleTool.getInstance(this).getLanguageCode());
	}

	/**
	 * labelId becomes the tab's tag. The indicator is inflated with the tab widget as parent but
	 * not attached, so it gets that parent's layout parameters and is attached only when
	 * TabHost.addTab adds the spec.
	 */
	private void addTab(final String labelId, int drawableId,
			final Class<?> c) {
		TabHost tabHost = getTabHost();
		Intent intent = new Intent(this, (Class<?>)c);
		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, getTabWidget(), false);
		AutoSizeImageView icon = (AutoSizeImageView) tabIndicator
				.findViewById(R.id.icon);
		icon.setImageResource(drawableId);
		final TabHost.TabSpec spec = tabHost.newTabSpec(labelId);
		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	/**
	 * Child activities call this from onResume with getParent() as tabActivity. The button is
	 * visible only when the current activity is a SearchActivity whose isSkipInfo is true, and
	 * hidden otherwise; a null activity or a missing button leaves it untouched.
	 */
	public static void handlerLogoutBtn(Activity tabActivity, Activity currActivity) {
		if (tabActivity != null && currActivity != null) {
			Button logout = (Button) tabActivity.findViewById(R.id.logout_btn);
			if (logout != null) {
				if (currActivity instanceof SearchActivity) {
					SearchActivity searchActivity = (SearchActivity) currActivity;
					if (searchActivity.isSkipInfo()) {
						logout.setVisibility(View.VISIBLE);
					} else {
						logout.setVisibility(View.GONE);
					}
				} else {
					logout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Returns the button, made visible and unselected, only when the current activity is a
	 * FavoriteActivity and page is a FavoriteListFragment; in every other case it returns null.
	 */
	public static ImageButton handlerDeleteBtn(Activity tabActivity, Activity currActivity,
			Fragment page) {
		ImageButton mDeleteModeBtn = null;
		if (tabActivity != null && currActivity != null) {
			mDeleteModeBtn = (ImageButton) tabActivity.findViewById(R.id.deletemode_btn);
			if (mDeleteModeBtn != null) {
				if (currActivity instanceof FavoriteActivity) {
					if (page instanceof FavoriteListFragment) {
						mDeleteModeBtn.setVisibility(View.VISIBLE);
						mDeleteModeBtn.setSelected(false);
						return mDeleteModeBtn;
					} else {
						mDeleteModeBtn.setVisibility(View.GONE);
					}
				} else {
					mDeleteModeBtn.setVisibility(View.GONE);
				}
				// On each path that hides the button its click listener is removed as well, so a
				// hidden button cannot act for a page that is no longer shown.
				mDeleteModeBtn.setOnClickListener(null);
				mDeleteModeBtn = null;
			}
		}
		return mDeleteModeBtn;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After this host launched another activity, full-screen mode is restored on return: the
		// task sleeps 5000 ms in doInBackground, then onPostExecute calls setFullScreen. If the
		// screen is already full-screen, nothing is scheduled.
		if (isIntent && !ScreenTool.isFullScreen(this)) {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					SystemClock.sleep(5000);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					ScreenTool.setFullScreen(MainActivity.this);
				}
			}.execute();
		}
		// Both flags are reset here, so each pause is judged only by what happened since this
		// resume.
		isIntent = false;
		isUserLeave = false;
	}

	@Override
	protected void onPause() {
		// A user-initiated leave, such as pressing Home, finishes the host unless it had started
		// an activity itself; a pause caused by its own launch keeps it alive.
		if (isUserLeave && !isIntent) {
			finish();
		}
		super.onPause();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		isUserLeave = true;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		isIntent = true;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		isIntent = true;
	}

	@Override
	public boolean startActivityIfNeeded(Intent intent, int requestCode) {
		// isIntent is set even when super returns false and nothing was started.
		boolean isStart = super.startActivityIfNeeded(intent, requestCode);
		isIntent = true;
		return isStart;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// GCM cleanup runs before super.onDestroy; the image cache is cleared after it.
		GCMRegistrar.onDestroy(this.getApplicationContext());
		super.onDestroy();
		ImgTool.clearImageCache();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& MyApplication.class.isInstance(getApplicationContext())) {
			MyApplication application = (MyApplication) getApplicationContext();
			application.setMainActivity(null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on to the active Facebook Session, if there is one, so it can handle
		// results of its own requests; with no session only super sees them.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode,
					data);
		}
	}

	/**
	 * Acts only on messages whose obj is an Activity; that Activity becomes the dialog's owner and
	 * the target of finishRunnable.
	 */
	public static class ErrorHandler extends Handler {
		/**
		 * Static and shared by every ErrorHandler; after the first dialog it stays false until
		 * MainActivity.onCreate resets it, so later errors show nothing.
		 */
		private static boolean isFirstError = true;
		private Activity mActivity;
		/**
		 * Both dialog callbacks of a DB_ERROR run this: it drops the local data version, clears
		 * the image cache, finishes the activity and ends the process.
		 */
		private Runnable finishRunnable = new Runnable() {
			public void run() {
				if (Activity.class.isInstance(mActivity)) {
					VersionTool.getVersionTool(mActivity.getApplicationContext())
							.deleteLocalDataVersion();
					ImgTool.clearImageCache();
					mActivity.finish();
					System.exit(android.os.Process.myPid());
				}
			}
		};

		@Override
		public void handleMessage(Message msg) {
			if (isFirstError) {
				if (Activity.class.isInstance(msg.obj)) {
					this.mActivity = (Activity) msg.obj;
					// The new dialog is shown before the previous one is dismissed. For a what
					// other than IMAGE_ERROR or DB_ERROR, dialog is unchanged, so the current one is dismissed.
					AlertDialog oldDialog = dialog;
					switch (msg.what) {
					case Constants.IMAGE_ERROR:
						dialog = DialogTool.showAlertDialog(mActivity,
								R.string.alert_dialog_title, Integer.valueOf(R.string.image_error));
						break;
					// Only DB_ERROR leads to finishRunnable; the IMAGE_ERROR dialog only informs.
					case Constants.DB_ERROR:
						dialog = DialogTool.showAlertDialog(mActivity,
								R.string.alert_dialog_title,
								Integer.valueOf(R.string.data_error), finishRunnable,
								finishRunnable);
						break;
					}
					if (oldDialog != null) {
						oldDialog.dismiss();
					}
					// Cleared even when what matched neither case, so such a message still uses up
					// the single allowed dialog.
					isFirstError = false;
				}
			}
		}
	}
}
