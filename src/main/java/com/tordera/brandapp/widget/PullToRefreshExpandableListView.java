package com.tordera.brandapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tordera.brandapp.tool.Constants;
import com.tordera.brandapp.tool.PreferenceUtility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ExpandableListView with pull to refresh: pulling down at the top of the list opens a header row,
 * and releasing it open at least PULL_THRESHOLD_DP calls the OnRefreshListener. The header stays
 * open until onRefreshComplete and shows the last inventory update time, which is kept in the
 * preferences.
 */
public class PullToRefreshExpandableListView extends ExpandableListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int PULL_THRESHOLD_DP = 60;
	private TextView mHeader;
	private OnRefreshListener mOnRefreshListener;
	private int mThreshold;
	private int mPull;
	private String mState;
	private float mDownY = -1;
	private boolean mPulling;

	public PullToRefreshExpandableListView(Context context) {
		super(context);
		initializeView(context);
	}

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView(context);
	}

	private void initializeView(Context context) {
		mThreshold = (int) (PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		addHeaderView(mHeader, null, false);
		showHeader(0, "Pull down to refresh");
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public String getNowDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
	}

	public void putInventoryUpdateTime(String time) {
		PreferenceUtility.saveSettingValue(getContext(), Constants.PREF_INVENTORY_LAST_UPDATE_TIME, time);
		showHeader(mPull, mState);
	}

	public void onRefreshComplete() {
		showHeader(0, "Pull down to refresh");
	}

	public void collapseAllGroup() {
		int count = getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < count; i++) {
			collapseGroup(i);
		}
	}

	/**
	 * A height of 0 hides the header.
	 */
	private void showHeader(int height, String state) {
		mPull = height;
		mState = state;
		mHeader.setText(state + "\nLast updated: "
				+ PreferenceUtility.getSettingString(getContext(), Constants.PREF_INVENTORY_LAST_UPDATE_TIME));
		mHeader.setHeight(height);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0;
	}

	/**
	 * The pull starts at the first downward move seen with the list at its top; the header opens by
	 * half the finger's travel.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDownY < 0 && isAtTop())
					mDownY = ev.getY();
				if (mDownY >= 0) {
					int pull = (int) ((ev.getY() - mDownY) / 2);
					mPulling |= pull > 0;
					if (mPulling)
						showHeader(Math.max(pull, 0), pull >= mThreshold ? "Release to refresh" : "Pull down to refresh");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling) {
					if (ev.getAction() == MotionEvent.ACTION_UP && mPull >= mThreshold && mOnRefreshListener != null) {
						showHeader(mThreshold, "Loading...");
						mOnRefreshListener.onRefresh();
					} else {
						showHeader(0, "Pull down to refresh");
					}
				}
				mDownY = -1;
				mPulling = false;
				break;
		}
		return super.onTouchEvent(ev);
	}
}
