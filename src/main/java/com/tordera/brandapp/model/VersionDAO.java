/*
 * Records, per content version number, whether that version was obtained successfully, in the
 * version table kept by VersionSQLite. One shared instance owns the helper; each method opens the
 * database through it, runs one statement, closes the cursor and then the helper.
 * changeVersionStatus writes a status by first asking existRecordByVersion whether a row exists,
 * then calling updateVersionStatus or appendVersionStatus. Success is written as a boolean and
 * read back by comparing success with '1' or '0', so the read queries depend on booleans being
 * stored as 1 and 0.
 */
package com.tordera.brandapp.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VersionDAO {
	@SuppressWarnings("unused")
	private static final String TAG = VersionDAO.class.getSimpleName();
	/** 没有index的情况 */
	private static final int NO_EXIST_INDEX = -1;

	public static final String VERSION = "version";
	public static final String SUCCESS = "success";

	/**
	 * Created once in the constructor and reused by every method; closing it after a call does not
	 * prevent the next call from reopening the database.
	 */
	private VersionSQLite dbHelper = null;
	private static volatile VersionDAO instance = null;

	private VersionDAO(Context context) {
		this.dbHelper = new VersionSQLite(context);
	}

	/**
	 * 单例模式
	 * 
	 * @param context
	 * @return
	 */
	public static VersionDAO getInstance(Context context) {
		if (instance == null) {
			synchronized (VersionDAO.class) {
				if (instance == null)
					instance = new VersionDAO(context);
			}
		}
		return instance;
	}

	/**
	 * 版本控制:获取最新的版本号
	 * 
	 * 
	 */
	public int getLatestVersion() throws Exception {
		// Stays 0 when no version is marked successful or no database is available.
		int latestVersion = 0;
		// Picks the highest successful version; for rows (3,1), (5,0), (4,1) the result is 4,
		// since 5 is not marked successful.
		String sql = "SELECT " + VERSION + " FROM version WHERE " + SUCCESS
				+ "='1'" + " ORDER BY " + VERSION + " DESC LIMIT 1;";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				latestVersion = cursor.getInt(0);
			} else {
				latestVersion = 0;
			}
			cursor.close();
			dbHelper.close();
		}
		return latestVersion;
	}

	/**
	 * 获取所有下载出错时的版本号的列表
	 * 
	 * @return
	 * @throws Exception
	 */
	public List getFailVersionList() throws Exception {
		// Each element is a map holding "version" as an Integer and "success" as a String, one per
		// failed row.
		List results = new ArrayList();
		String sql = "SELECT * FROM version WHERE " + SUCCESS + "='0';";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, null);
			// 获取字段的索引
			HashMap<String, Integer> keeper = new HashMap<String, Integer>();
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				Map<String, Object> result = new HashMap<String, Object>();
				fillObjectValueToResultByColumn(cursor, VERSION, Integer.class,
						keeper, result);
				fillObjectValueToResultByColumn(cursor, SUCCESS, String.class,
						keeper, result);
				results.add(result);
			}
			cursor.close();
			dbHelper.close();
		}
		return results;
	}

	/**
	 * 成功获取到的版本个数（已经下载到本地的版本个数）
	 * 
	 * @return
	 * @throws Exception
	 */
	public int getSuccessVersionCount() throws Exception {
		int count = 0;
		// COUNT(*) always yields exactly one row, so reading column 0 after moveToFirst needs no
		// row-count check.
		String sql = "SELECT COUNT(*) FROM version WHERE " + SUCCESS + "='1';";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
			dbHelper.close();
		}
		return count;
	}

	/**
	 * 改变某个版本的状态
	 * 
	 * @param version
	 * @param success
	 * @return
	 * @throws Exception
	 */
	public boolean changeVersionStatus(int version, boolean success)
			throws Exception {
		// Remains true unless the update touches no row or the insert returns 0 or less;
		// SQLiteDatabase.insert returns -1 when the insert fails.
		boolean bool = true;
		if (existRecordByVersion(version)) {
			if (updateVersionStatus(version, success) <= 0) {
				bool = false;
			}
		} else {
			if (appendVersionStatus(version, success) <= 0L) {
				bool = false;
			}
		}
		return bool;
	}

	/**
	 * 清空版本数据
	 * 
	 * @throws Exception
	 */
	public void clearVersionData() throws Exception {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db != null) {
			// onUpgrade drops and recreates the table, so every version row is removed; the
			// version arguments are not used by it.
			dbHelper.onUpgrade(db, 1, 1);
		}
	}

	/**
	 * 获取一个版本的状态
	 * 
	 * @param version
	 * @return
	 */
	public boolean getVersionStatus(int version) {
		// Ends true only when a row exists and its stored value is 1; a missing row or no database
		// gives false.
		boolean success = true;
		String sql = "SELECT " + SUCCESS + " FROM version WHERE " + VERSION
				+ "=?;";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, new String[] { String
					.valueOf(version) });
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				success = cursor.getInt(0) == 1;
			} else {
				success = false;
			}
			cursor.close();
			dbHelper.close();
		} else {
			success = false;
		}
		return success;
	}

	/**
	 * 改变某一个版本的状态
	 * 
	 * @param version
	 * @param success
	 * @return
	 */
	private int updateVersionStatus(int version, boolean success) {
		int count = 0;
		// 取得版本数据库数据连接
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db != null) {
			ContentValues cv = new ContentValues();
			// A Boolean value is bound to SQLite as 1 or 0, which is what the '1'/'0' comparisons
			// in the queries expect.
			cv.put(SUCCESS, success);
			String whereClause = VERSION + " = ?";
			String[] whereArgs = new String[] { String.valueOf(version) };
			// count is the number of rows changed; because version is UNIQUE in the table it is 0
			// or 1.
			count = db.update(VersionSQLite.TABLE_NAME, cv, whereClause,
					whereArgs);
			dbHelper.close();
		}
		return count;
	}

	/**
	 * 加载一个版本状态到数据库中
	 * 
	 * @param version
	 * @param success
	 * @return
	 */
	private long appendVersionStatus(int version, boolean success) {
		// 取得版本数据库数据连接
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db == null) {
			// 0 is treated as a failed write by changeVersionStatus.
			return 0;
		} else {
			ContentValues cv = new ContentValues();
			cv.put(VERSION, version);
			cv.put(SUCCESS, success);
			// The version column is UNIQUE, so inserting a version that already exists fails and
			// returns -1.
			long insertId = db.insert(VersionSQLite.TABLE_NAME, null, cv);
			dbHelper.close();
			return insertId;
		}
	}

	/**
	 * 判断某一个版本的数据是否存在
	 * 
	 * @param version
	 * @return
	 */
	private boolean existRecordByVersion(int version) {
		boolean exist = false;
		String sql = "SELECT * FROM version WHERE version = ?;";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, new String[] { String
					.valueOf(version) });
			exist = cursor.getCount() <= 0 ? false : true;
			cursor.close();
			dbHelper.close();
		}
		return exist;
	}

	/**
	 * 根据列，将游标中的值保存到Map中
	 * 
	 * @param cursor
	 *            游标
	 * @param column
	 *            定义的常量
	 * @param type
	 *            值的类型
	 * @param keeper
	 *            保存索引值
	 * @param result
	 *            保存map
	 */
	public void fillObjectValueToResultByColumn(Cursor cursor, String column,
			Class type, Map<String, Integer> keeper, Map<String, Object> result) {
		// The index comes from keeper when the column was already looked up; a type other than
		// Integer, String, Float or Double leaves result unchanged.
		int index = indexOfColumn(cursor, column, keeper);
		// 判断值的类型
		if (Integer.class.equals(type)) {
			int value = cursor.getInt(index);
			result.put(column, value);
		} else if (String.class.equals(type)) {
			String value = cursor.getString(index);
			result.put(column, value);
		} else if (Float.class.equals(type)) {
			float value = cursor.getFloat(index);
			result.put(column, value);
		} else if (Double.class.equals(type)) {
			double value = cursor.getDouble(index);
			result.put(column, value);
		}
	}

	/**
	 * 查询游标中中列的索引位置,如为-1,则不存在
	 * 
	 * @param cursor
	 *            游标
	 * @param column
	 *            查询的列
	 * @param keeper
	 *            保存索引
	 * @return 索引值
	 */
	public int indexOfColumn(Cursor cursor, String column,
			Map<String, Integer> keeper) {
		// The first lookup of a column asks the cursor and stores the answer; later lookups return
		// the stored value. For example, if "version" is at index 0, the first row's call stores 0
		// and every following row gets 0 from the map; a missing column is stored and returned as
		// -1.
		int index = 0;
		if (keeper.containsKey(column)) {
			index = keeper.get(column);
		} else {
			index = cursor.getColumnIndex(column);
			if (index != -1) {
				keeper.put(column, index);
			} else {
				keeper.put(column, NO_EXIST_INDEX);
			}
		}
		return index;
	}
}
