/*
 * Reads product series groups, products and stories from the "record.sqlite" database through one
 * lazily created shared instance. Each query method gets a database from getDB(), walks the cursor
 * from the first row to past the last, and hands each row with a bean to fillValuesToBean, passing
 * one fresh keeper map per query that is reused for every row of that query. After the rows are
 * read the cursor is closed and close() is called, so every call opens the database again through
 * getDB().
 */
package com.tordera.brandapp.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordera.brandapp.bean.ProductSeriesGroupBean;
import com.tordera.brandapp.bean.ProductsBean;
import com.tordera.brandapp.bean.StorysBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 记录表数据层
 */
public class RecordDAO extends BaseDAO {

	/** 产品系列ID列名 */
	public static final String GID = "gID";

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed object
	 * to other threads.
	 */
	private static volatile RecordDAO instance = null;

	/**
	 * 信息表对象初始化
	 * 
	 * @param context
	 * @throws Exception
	 */
	private RecordDAO(Context context) throws Exception {
		super(context, "record.sqlite", false);
	}

	/**
	 * 单例模式
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static RecordDAO getInstance(Context context) throws Exception {
		// The first check skips locking once the instance exists; the second, inside the lock,
		// stops two threads that both saw null from each constructing one. The context from the
		// first successful call is the one kept; later contexts are ignored.
		if (instance == null) {
			synchronized (RecordDAO.class) {
				if (instance == null)
					instance = new RecordDAO(context);
			}
		}
		return instance;
	}
	
	
	/**
	 * 获取产品系列列表
	 * 
	 * @return
	 */
	public List<ProductSeriesGroupBean> getAllSerial() {
		// Stays empty when getDB() returns null or the table has no rows.
		ArrayList<ProductSeriesGroupBean> results = new ArrayList<ProductSeriesGroupBean>();
		String sql = "select * from ProductSeriesGroup order by " + GID;
		SQLiteDatabase db = getDB();
		// When no database is available the query is skipped and the empty list is returned.
		if (db != null) {
			Cursor cursor = db.rawQuery(sql, null);
			// On an empty result moveToFirst leaves the cursor past the last row, so the loop body
			// never runs.
			cursor.moveToFirst();
			HashMap<String, Integer> keeper = new HashMap<String, Integer>();
			while (!cursor.isAfterLast()) {
				ProductSeriesGroupBean result = new ProductSeriesGroupBean();
				// 填充数据
				fillValuesToBean(cursor, keeper, result);
				results.add(result);

				cursor.moveToNext();
			}
			cursor.close();
			close();
		}
		return results;

	}

	/**
	 * 根据系列ID，获取该系列所有产品列表
	 * @param gid		系列ID
	 * @return
	 */
	public List<ProductsBean> getOneSerialBySerialID(String gid) {
		ArrayList<ProductsBean> results = new ArrayList<ProductsBean>();
		String sql = "select * from Products where gID = ? order by pID";
		SQLiteDatabase db = getDB();
		// The series ID is bound as a selection argument rather than joined into the SQL text.
		Cursor cursor = db.rawQuery(sql, new String[]{gid});
		cursor.moveToFirst();
		HashMap<String, Integer> keeper = new HashMap<String, Integer>();
		while (!cursor.isAfterLast()) {
			ProductsBean result = new ProductsBean();
			// 填充数据
			fillValuesToBean(cursor, keeper, result);
			results.add(result);

			cursor.moveToNext();
		}
		cursor.close();
		close();
		return results;
	}
	
	
	/**
	 * 根据系列ID，获取该系列详细信息
	 * @param gid		系列ID
	 * @return
	 */
	public ProductSeriesGroupBean getSerialDetailBySerialID(String gid) {
		// At most one row is read; when no series has this ID the method returns null.
		String sql = "select * from ProductSeriesGroup where gID = ? limit 1";
		SQLiteDatabase db = getDB();
		Cursor cursor = db.rawQuery(sql, new String[]{gid});
		cursor.moveToFirst();
		HashMap<String, Integer> keeper = new HashMap<String, Integer>();
		ProductSeriesGroupBean result = null;
		if (!cursor.isAfterLast()) {
			result = new ProductSeriesGroupBean();
			// 填充数据
			fillValuesToBean(cursor, keeper, result);
		}
		cursor.close();
		close();
		return result;
	}

	/**
	 * 获取产品详情
	 * @param pid
	 * @return
	 */
	public ProductsBean getProductByProductID(String pid) {
		// Returns null when no product has this ID, otherwise only the first matching row.
		String sql = "select * from Products where pID = ? limit 1";
		SQLiteDatabase db = getDB();
		Cursor cursor = db.rawQuery(sql, new String[]{pid});
		cursor.moveToFirst();
		HashMap<String, Integer> keeper = new HashMap<String, Integer>();
		ProductsBean result = null;
		if (!cursor.isAfterLast()) {
			result = new ProductsBean();
			// 填充数据
			fillValuesToBean(cursor, keeper, result);
		}
		cursor.close();
		close();
		return result;
	}

	
	/**
	 * 获取所有故事情况
	 * @return
	 */
	public List<StorysBean> getAllStory() {
		ArrayList<StorysBean> results = new ArrayList<StorysBean>();
		// Rows come back ordered by sID, so the list order follows the story IDs.
		String sql = "select * from Storys order by sID";
		Cursor cursor = getDB().rawQuery(sql , null);
		cursor.moveToFirst();
		HashMap<String, Integer> keeper = new HashMap<String, Integer>();
		while(!cursor.isAfterLast()){
			StorysBean result = new StorysBean();
			//填充数据
			fillValuesToBean(cursor, keeper, result);
			results.add(result);
			
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return results;
	}
	

}
