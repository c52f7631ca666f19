package com.tordera.brandapp.tool;

import android.content.Context;

import com.tordera.brandapp.api.VersionApi;
import com.tordera.brandapp.bean.AppVersionBean;
import com.tordera.brandapp.bean.DataVersionBean;
import com.tordera.brandapp.model.AppRecordDAO;
import com.tordera.brandapp.model.VersionDAO;

/**
 * Compares the app and its content data with the versions the server offers. The local data
 * version is the latest successful row in VersionDAO; 0 means the bundled data.
 */
public class VersionTool {
	private static final String TAG = VersionTool.class.getSimpleName();
	private static VersionTool instance = null;
	private final Context mContext;
	private DataVersionBean remoteDataVersion;

	private VersionTool(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized VersionTool getVersionTool(Context context) {
		if (instance == null) {
			instance = new VersionTool(context);
		}
		return instance;
	}

	/**
	 * @return TRUE when the server's code version is above the installed versionCode, null when
	 *         the server's version can't be read
	 */
	public Boolean checkAppVersion() {
		try {
			AppVersionBean remote = VersionApi.getRemoteAppVersion();
			int remoteCode = Integer.parseInt(remote.getCodeVersion().trim());
			int localCode = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0).versionCode;
			Trace.debug(TAG, "remoteCode:" + remoteCode + ", localCode:" + localCode);
			return remoteCode > localCode;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * A version record without local.sqlite is stale: the bundled data will be copied again.
	 */
	public void checkLocalData_Ver24() {
		if (!AppRecordDAO.getInstance(mContext).isLocalSqliteExists()) {
			deleteLocalDataVersion();
		}
	}

	/**
	 * Asks the server again for its data version; true when it is above the local one.
	 */
	public synchronized boolean checkDataVersionWillBeUpdate_Ver24() {
		remoteDataVersion = null;
		int remoteVersion = getRemoteDataVersion_Ver24().getVersion();
		try {
			return remoteVersion > VersionDAO.getInstance(mContext).getLatestVersion();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Never null: version 0 when the server's data version can't be read.
	 */
	public synchronized DataVersionBean getRemoteDataVersion_Ver24() {
		if (remoteDataVersion == null) {
			remoteDataVersion = VersionApi.getRemoteDataVersionBean(mContext);
			if (remoteDataVersion == null) {
				remoteDataVersion = new DataVersionBean();
			}
			Trace.debug(TAG, "remoteDataVersion:" + remoteDataVersion);
		}
		return remoteDataVersion;
	}

	/**
	 * Records the downloaded server version as the local one.
	 */
	public void updateLocalDataVersion_Ver24() {
		try {
			VersionDAO.getInstance(mContext).changeVersionStatus(
					getRemoteDataVersion_Ver24().getVersion(), true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Deletes local.sqlite and its version, so the bundled data is copied again.
	 */
	public void clearLocalData_Ver24() {
		mContext.deleteDatabase(AppRecordDAO.LOCAL_SQLITE_NAME);
		deleteLocalDataVersion();
	}

	public void deleteLocalDataVersion() {
		try {
			VersionDAO.getInstance(mContext).clearVersionData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
