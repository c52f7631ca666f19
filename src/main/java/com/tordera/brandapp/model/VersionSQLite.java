/*
 * SQLiteOpenHelper for "version.db" at schema version 1, creating a version table with an
 * autoincrement sn key, a non-null UNIQUE version number and a success flag defaulting to 0.
 * onUpgrade drops and recreates the table, discarding all rows, and VersionDAO.clearVersionData
 * calls it directly to wipe the data.
 */
package com.tordera.brandapp.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VersionSQLite extends SQLiteOpenHelper
{
	public static final String DATABASE_NAME = "version.db";
	public static final int DATABASE_VERSION = 1;
	public static final String TABLE_NAME = "version";
	
	public VersionSQLite(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		String SN = "\"sn\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,";
		// UNIQUE makes a second row for the same version number fail on insert.
		String VERSION = "\"version\" INTEGER  NOT NULL UNIQUE ,";
		String SUCCESS = "\"success\" BOOL NOT NULL DEFAULT 0";
		String DATABASE_CREATE_TABLE = "CREATE TABLE \"" + TABLE_NAME + "\" (" + SN + VERSION + SUCCESS + ")";
		db.execSQL(DATABASE_CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
}
