package com.tordera.brandapp.service;

import android.app.IntentService;
import android.content.Intent;

import com.tordera.brandapp.bean.ImageExistBean;
import com.tordera.brandapp.model.AppRecordDAO;
import com.tordera.brandapp.model.FavoriteDAO;
import com.tordera.brandapp.tool.Trace;

/**
 * Runs after a data update, on its own worker thread, and stops when done: deletes the image
 * files no local or server row names any more, with their ImageExist rows, and copies the
 * updated series and products into the favorites database.
 */
public class SQLiteService extends IntentService {
	private static final String TAG = SQLiteService.class.getSimpleName();

	public SQLiteService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AppRecordDAO dao = AppRecordDAO.getInstance(getApplicationContext());
		for (ImageExistBean image : dao.getNotUseImageList()) {
			String imageName = image.getImageName();
			boolean deleted = getFileStreamPath(imageName).delete();
			Trace.debug(TAG, "delete image:" + imageName + " " + deleted);
			dao.deleteImageExistRecord(imageName);
		}
		try {
			FavoriteDAO favoriteDAO = FavoriteDAO.getInstance(getApplicationContext());
			favoriteDAO.synchronizeFavoriteSerialData(this);
			favoriteDAO.synchronizeFavoriteProductData(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
