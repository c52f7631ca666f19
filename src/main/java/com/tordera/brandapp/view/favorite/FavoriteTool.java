/*
 * Saves a product as a favourite together with its series group, then confirms with a dialog. The
 * group is looked up by the product's gID; when none is found, nothing is saved and no dialog
 * appears.
 */
package com.tordera.brandapp.view.favorite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.tordera.brandapp.R;
import com.tordera.brandapp.bean.ProductSeriesGroupBean;
import com.tordera.brandapp.bean.ProductsBean;
import com.tordera.brandapp.model.AppRecordDAO;
import com.tordera.brandapp.model.FavoriteDAO;

import java.util.HashMap;

public class FavoriteTool {
	public static void addFavorite(Context context, ProductsBean product) {
		String gID = product.getgID();
		AppRecordDAO appDao = AppRecordDAO.getInstance(context
				.getApplicationContext());
		ProductSeriesGroupBean groupRef = appDao.getSerialDetailBySerialID(gID);
		if (groupRef != null) {
			FavoriteDAO favoritesDAO = null;
			HashMap<String, Object> favoritesMap = new HashMap<String, Object>();
			favoritesMap.put("pID", product.getpID());
			favoritesMap.put("Products", product);
			favoritesMap.put("ProductSeriesGroup", groupRef);
			// If getting the DAO or adding the entry throws, the stack trace is printed and the
			// method returns before any dialog is shown.
			try {
				favoritesDAO = FavoriteDAO.getInstance(context
						.getApplicationContext());
				favoritesDAO.addToFavorites(favoritesMap);
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}
			// The dialog is built on the caller's context with the add_favorite_message view, and
			// its single OK button only dismisses it.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.alert_dialog_title);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.add_favorite_message, null);
			builder.setView(view);
			builder.setPositiveButton(R.string.ok_button,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
}
