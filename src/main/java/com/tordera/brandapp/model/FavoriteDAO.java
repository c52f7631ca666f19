/*
 * Keeps the user's favorites in a private favorite.sqlite that is copied from assets on first use.
 * It holds a Favorite table of gID/pID rows with a YES/NO status, plus local copies of the
 * matching Products and ProductSeriesGroup rows. A single shared instance is built lazily by
 * getInstance and replaced by resetInstance. Nearly every method takes the connection from getDB
 * and closes it when done, so helpers such as existFavorite can run between the steps of
 * addToFavorites. Reads build beans through fillValuesToBean, and the synchronize and sync methods
 * refresh the copied rows from AppRecordDAO or from a given bean.
 */
package com.tordera.brandapp.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tordera.brandapp.bean.FavoriteBean;
import com.tordera.brandapp.bean.ProductSeriesGroupBean;
import com.tordera.brandapp.bean.ProductsBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FavoriteDAO extends BaseDAO
{
	/**
	 * Status text stored in Favorite.status; true maps to YES and false to NO throughout.
	 */
	private static final String STATUS_NO = "NO";

	private static final String STATUS_YES = "YES";

	/**
	 * Key of the pID string in the map passed to addToFavorites.
	 */
	public final static String PID = "pID";
	
	private static final String TAG = FavoriteDAO.class.getSimpleName();
	
	private static final String FAVORITE_DB = "favorite.sqlite";

	/**
	 * Volatile so the unlocked first check in getInstance sees a fully constructed instance.
	 */
	private static volatile FavoriteDAO instance = null;
	
	/**
	 * Used by getAllFavorite to find local.sqlite in the app's databases directory.
	 */
	private Context mContext;
	
	/**
	 * PRODUCTS and PRODUCT_SERIES_GROUP are the keys both of the map addToFavorites reads and of
	 * the maps the favorite queries return.
	 */
	public final static String PRODUCTS = "Products";
	
	public final static String PRODUCT_SERIES_GROUP = "ProductSeriesGroup";
	
	private FavoriteDAO(Context context) throws Exception
	{		
		//Copy from assets if the database file does not exist.
		super(context, FAVORITE_DB, true);
		
		mContext = context;
	}
	
	/**
	 * Double-checked locking: only the context given on the first successful call is kept, and
	 * later arguments are ignored until resetInstance.
	 */
	public static FavoriteDAO getInstance(Context context) throws Exception
	{
		if (instance == null)
		{
			synchronized(FavoriteDAO.class)
			{
				if (instance == null)
					instance = new FavoriteDAO(context);
			}
		}
		
		return instance;
	}

	@SuppressWarnings("rawtypes")
	public boolean addToFavorites(Map favorite)
	{
		boolean result = true;
		
		String pID = (String) favorite.get(PID);
		
		boolean status = true;
		
		if (this.existFavorite(pID, status))
		{
			return false;
		}
		
		ProductSeriesGroupBean productSeriesGroup = (ProductSeriesGroupBean) favorite.get(PRODUCT_SERIES_GROUP);
		
		if (!existProductSeriesGroup(productSeriesGroup.getgID()))
		{	
			insertProductSeriesGroup(productSeriesGroup.getgID(), productSeriesGroup.getgName(), 
					productSeriesGroup.getgSubName(), productSeriesGroup.getgImageName());
		}
		
		ProductsBean products = (ProductsBean) favorite.get(PRODUCTS);
		
		if (!existProducts(products.getpID()))
		{	
			insertProducts(products.getpID(), products.getpName(), products.getpSubName(), 
					products.getpDesc(), products.getpBigImgName(), products.getpMidImgName(), 
					products.getgID(), products.getpSmallImgName());
		}
		
		// A row set to NO earlier is flipped back to YES rather than duplicated.
		if (existFavorite((String)favorite.get(PID), false))
		{
			changeStatusOfFavorite((String)favorite.get(PID), true);
		}
		else
		{
			insertFavorite(products.getgID(), products.getpID(), status);
		}
		
		return result;
	}
	
	/**
	 * Group by f.pID yields one row per product. Each row becomes a ProductsBean, but a
	 * ProductSeriesGroupBean is added only the first time its gID is seen. Rows come sorted by
	 * gID, so for favorites in groups A, A, B the result holds three products and two series.
	 */
	public Map getAllFavorites(boolean status)
	{
		Map result = new HashMap();
		
		String sql = "select * from Favorite" 
				+ " as f left join ProductSeriesGroup" 
				+ " as pg on (f.gID = pg.gID) left join " 
				+ "Products as p on (p.pID = f.pID) where f.status = ? "
				+ "group by f.pID order by f.gID, f.pID";
		
		List<ProductsBean> products = new ArrayList<ProductsBean>();
		result.put(PRODUCTS, products);
		
		List<ProductSeriesGroupBean> productSeriesGroup = new ArrayList<ProductSeriesGroupBean>();
		result.put(PRODUCT_SERIES_GROUP, productSeriesGroup);
		
		Set<String> gSet = new HashSet<String>();
		
		SQLiteDatabase db = this.getDB();
		
		Cursor cursor = db.rawQuery(sql, new String[]{status ? STATUS_YES : STATUS_NO});
		
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop does
		// not run and both lists stay empty.
		cursor.moveToFirst();
		
		// Two keepers because each caches the column positions for a different bean class read
		// from the same cursor.
		Map<String, Integer> productKeeper = new HashMap<String, Integer>();
		Map<String, Integer> seriesKeeper = new HashMap<String, Integer>();
		
        while(!cursor.isAfterLast())
        {
    		ProductsBean productsBean = new ProductsBean();
    		
    		fillValuesToBean(cursor, productKeeper, productsBean);
    		
    		products.add(productsBean);
    		
    		String gID = productsBean.getgID();
    		
    		if (!gSet.contains(gID))
    		{
    			gSet.add(gID);
    			
    			ProductSeriesGroupBean productSeriesGroupBean = new ProductSeriesGroupBean();
    			
    			fillValuesToBean(cursor, seriesKeeper, productSeriesGroupBean);
    			
    			productSeriesGroup.add(productSeriesGroupBean);
    		}
    
            cursor.moveToNext();            
        }
        
        cursor.close();

        // Releases the connection; the next getDB opens it again.
        this.close();
		
		return result;
	}
	
	/**
	 * 读取收藏夹中的全部套系记录。
	 */
	public List<ProductSeriesGroupBean> getAllSerial()
	{
		// Returns every series row of the favorites database, or an empty list when the table is
		// empty.
		List<ProductSeriesGroupBean> results = new ArrayList<ProductSeriesGroupBean>();

		String sql = "select * from ProductSeriesGroup";

		SQLiteDatabase db = this.getDB();

		Cursor cursor = db.rawQuery(sql, null);

		cursor.moveToFirst();

		Map<String, Integer> keeper = new HashMap<String, Integer>();

		while (!cursor.isAfterLast())
		{
			ProductSeriesGroupBean result = new ProductSeriesGroupBean();

			fillValuesToBean(cursor, keeper, result);

			results.add(result);

			cursor.moveToNext();
		}

		cursor.close();

		this.close();

		return results;
	}

	/**
	 * 读取收藏夹中的全部单品记录。
	 */
	public List<ProductsBean> getAllProduct()
	{
		// Returns every product row of the favorites database, or an empty list when the table is
		// empty.
		List<ProductsBean> results = new ArrayList<ProductsBean>();
		
		String sql = "select * from Products";
		
		SQLiteDatabase db = this.getDB();
		
		Cursor cursor = db.rawQuery(sql, null);
		
		cursor.moveToFirst();
		
		Map<String, Integer> keeper = new HashMap<String, Integer>();
		
        while(!cursor.isAfterLast())
        {
            ProductsBean result = new ProductsBean();
            
    		fillValuesToBean(cursor, keeper, result);
            
            results.add(result);
            
            cursor.moveToNext();            
        }
		
        cursor.close();
        
        this.close();
        
		return results;
	}
	
	/**
	 * Fills at most the first matching row and returns an empty FavoriteBean, never null, when
	 * none matches; the filter is on the product row's sn.
	 */
	public FavoriteBean getFavorite(String sn)
	{
		FavoriteBean result = new FavoriteBean();
		
		String sql = "SELECT Favorite.sn, Favorite.gID, Favorite.pID, Favorite.status, " +
				"Products.pName, Products.pSubName,Products.pDesc, Products.pBigImgName, " +
				"Products.pMidImgName, Products.pSmallImgName FROM Favorite LEFT JOIN Products " +
				"ON (Favorite.pID = Products.pID) WHERE Products.sn = ? ORDER BY Favorite.gID";
		
		
		SQLiteDatabase db = this.getDB();
		
		Cursor cursor = db.rawQuery(sql, new String[]{sn});
		
		cursor.moveToFirst();
		
		Map<String, Integer> keeper = new HashMap<String, Integer>();
		
        if (!cursor.isAfterLast())
        {
    		fillValuesToBean(cursor, keeper, result);        
        }
        
        cursor.close();
		
		this.close();
		
		return result;
	}
	
	/**
	 * Updates every Favorite row with this pID and returns true whatever the number of rows
	 * changed.
	 */
	public boolean changeStatusOfFavorite(String pID, boolean status)
	{
		ContentValues data = new ContentValues();
		
		data.put("status", status ? STATUS_YES: STATUS_NO);
		
		SQLiteDatabase db = this.getDB();
	
		db.update("Favorite", data, "pID = ?", new String[]{pID});	
		
		this.close();
		
		return true;
	}
	
	/**
	 * True when any row matches both the pID and the YES/NO status.
	 */
	private boolean existFavorite(String pID, boolean status)
	{
		String sql = "SELECT sn FROM Favorite WHERE pID = ? AND status = ?";
		
		SQLiteDatabase db = this.getDB();
		
		Cursor cursor = db.rawQuery(sql, new String[]{pID, status ? STATUS_YES: STATUS_NO});
		
		boolean result = cursor.getCount() == 0 ? false : true;
		
		cursor.close();		
				
		this.close();
		
		return result;
	}
	
	/**
	 * True when a copied product row with this pID exists; addToFavorites uses it to avoid
	 * inserting the product twice.
	 */
	private boolean existProducts(String pID)
	{
		String sql = "SELECT pID FROM Products WHERE pID = ?";
		
		SQLiteDatabase db = this.getDB();
		
		Cursor cursor = db.rawQuery(sql, new String[]{pID});
		
		boolean result = cursor.getCount() == 0 ? false : true;
		
		cursor.close();		
		
		this.close();
		
		return result;
	}		
	
	/**
	 * True when a copied series row with this gID exists.
	 */
	private boolean existProductSeriesGroup(String gID)
	{
		String sql = "SELECT gID FROM ProductSeriesGroup WHERE gID = ?";
		
		SQLiteDatabase db = this.getDB();
		
		Cursor cursor = db.rawQuery(sql, new String[]{gID});
		
		boolean result = cursor.getCount() == 0 ? false : true;
		
		cursor.close();		
		
		this.close();
		
		return result;
	}	
	
	/**
	 * sn is not supplied here; the other columns come from the caller.
	 */
	private void insertFavorite(String gID, String pID, boolean status)
	{
		ContentValues data = new ContentValues();
		
		data.put("gID", gID);
		
		data.put("pID", pID);
		
		data.put("status", status ? STATUS_YES : STATUS_NO);
		
		SQLiteDatabase db = this.getDB();
	
		db.insert("Favorite", null, data);
		
		this.close();
	}
	
	/**
	 * Inserts one copied product row; the row id returned by insert is not used.
	 */
	public void insertProducts(String pID, String pName, String pSubName, 
			String pDesc, String pBigImgName, String pMidImgName,
			String gID, String pSmallImgName)
	{
		ContentValues data = new ContentValues();
		
		data.put("pID", pID);
	
		data.put("pName", pName);
		
		data.put("pSubName", pSubName);
		
		data.put("pDesc", pDesc);
		
		data.put("pBigImgName", pBigImgName);
		
		data.put("pMidImgName", pMidImgName);
		
		data.put("pSmallImgName", pSmallImgName);
		
		data.put("gID", gID);
		
		SQLiteDatabase db = this.getDB();
	
		db.insert("Products", null, data);
		
		this.close();
	}
	
	public void insertProductSeriesGroup(String gID, String gName, String gSubName, String gImageName)
	{
		
		ContentValues data = new ContentValues();
		
		data.put("gID", gID);
	
		data.put("gName", gName);
		
		data.put("gSubName", gSubName);
		
		data.put("gImageName", gImageName);
		
		SQLiteDatabase db = this.getDB();
	
		db.insert("ProductSeriesGroup", null, data);
		
		this.close();
	}
	
	/**
	 * The synchronize methods call this before reinserting fresh product data.
	 */
	public void deleteProductsWithPID(String pID)
	{
		SQLiteDatabase db = this.getDB();
		
		db.delete("Products", "pID = ?", new String[]{pID});	
		
		this.close();
	}
	
	
	public void deleteProductSeriesGroupWithGID(String gID)
	{
		SQLiteDatabase db = this.getDB();
		
		db.delete("ProductSeriesGroup", "gID = ?", new String[]{gID});
		
		this.close();
	}
	
	/**
	 * 用本地记录数据库中的套系数据更新收藏夹中的套系记录。
	 * @param context
	 * @throws Exception 
	 */
	public void synchronizeFavoriteSerialData(Context context) throws Exception
	{
		AppRecordDAO dao = AppRecordDAO.getInstance(context.getApplicationContext());
		List<ProductSeriesGroupBean> favoriteSerialRows = FavoriteDAO.this.getAllSerial();
		
		if (favoriteSerialRows !=null && favoriteSerialRows.size() > 0)
		{
			for (int i =0; i < favoriteSerialRows.size(); i ++)
			{
				ProductSeriesGroupBean favoriteSerialRow = favoriteSerialRows.get(i);
				String favoriteSerialId = favoriteSerialRow.getgID();
				
				ProductSeriesGroupBean serialData = dao.getSerialDetailBySerialID(favoriteSerialId); 
			
				if (serialData !=null)
				{	
					FavoriteDAO.this.deleteProductSeriesGroupWithGID(favoriteSerialId);
					FavoriteDAO.this.insertProductSeriesGroup(serialData.getgID(), serialData.getgName(), 
							serialData.getgSubName(), serialData.getgImageName());
				}
			}
		}
	}
	
	/**
	 * Same refresh as synchronizeFavoriteSerialData, applied to product copies keyed by pID.
	 */
	public void synchronizeFavoriteProductData(Context context) throws Exception
	{
		AppRecordDAO dao = AppRecordDAO.getInstance(context.getApplicationContext());
		List<ProductsBean> favoriteProductRows = FavoriteDAO.this.getAllProduct();
		if (favoriteProductRows !=null && favoriteProductRows.size() > 0)
		{
			for (int i =0; i < favoriteProductRows.size(); i ++)
			{
				ProductsBean favoriteProductRow = favoriteProductRows.get(i);
				String favoriteProductId = favoriteProductRow.getpID(); 
				ProductsBean productData = dao.getProductByProductID(favoriteProductId); 
			
				if (productData!=null)
				{	
					FavoriteDAO.this.deleteProductsWithPID(favoriteProductId);
					FavoriteDAO.this.insertProducts(productData.getpID(), productData.getpName(), productData.getpSubName(), 
							productData.getpDesc(), productData.getpBigImgName(), productData.getpMidImgName(), 
							productData.getgID(), productData.getpSmallImgName());
				}
			}
		}
	}
	
	/**
	 * 从同步过的本地数据库中，提取收藏夹中的产品数据和套系数据
	 * @param status
	 * @return
	 */
	public Map getAllFavorite(boolean status)
	{
		Map result = new HashMap();
		
		
		List<ProductsBean> products = new ArrayList<ProductsBean>();
		result.put(PRODUCTS, products);
		
		List<ProductSeriesGroupBean> productSeriesGroup = new ArrayList<ProductSeriesGroupBean>();
		result.put(PRODUCT_SERIES_GROUP, productSeriesGroup);
		
		SQLiteDatabase db = this.getDB();
		
		//将本地数据库挂接为localdb，从中读取套系和单品数据。
		try 
		{
			File serverSqliteFile = mContext.getDatabasePath("local.sqlite");

			String attachSql = String.format("attach database '%s' AS localdb;", serverSqliteFile.getAbsolutePath());
			db.execSQL(attachSql);
		} catch (Exception ex) {
			ex.printStackTrace();
			return result;
		}
		
		String sql = "select * from Favorite" 
				+ " as f left join localdb.ProductSeriesGroup" 
				+ " as pg on (f.gID = pg.gID) left join " 
				+ "localdb.Products as p on (p.pID = f.pID) where f.status = ? "
				+ "group by f.pID order by pg.sort, p.sort";
		
		Set<String> gSet = new HashSet<String>();		
		Cursor cursor = db.rawQuery(sql, new String[]{status ? STATUS_YES : STATUS_NO});
		
		cursor.moveToFirst();
		
		Map<String, Integer> productKeeper = new HashMap<String, Integer>();
		Map<String, Integer> seriesKeeper = new HashMap<String, Integer>();
		
        while(!cursor.isAfterLast())
        {
    		ProductsBean productsBean = new ProductsBean();
    		
    		fillValuesToBean(cursor, productKeeper, productsBean);
    		
    		products.add(productsBean);
    		
    		String gID = productsBean.getgID();
    		
    		if (!gSet.contains(gID))
    		{
    			gSet.add(gID);
    			
    			ProductSeriesGroupBean productSeriesGroupBean = new ProductSeriesGroupBean();
    			
    			fillValuesToBean(cursor, seriesKeeper, productSeriesGroupBean);
    			
    			productSeriesGroup.add(productSeriesGroupBean);
    		}
    
            cursor.moveToNext();            
        }
        
        cursor.close();

        // Closing the connection also ends the attachment, so every call attaches again.
        this.close();
		return result;
	}
	
	/**
	 * 
	 * 根据套系id获取套系sn值。
	 * 
	 * @param gid 套系id。
	 * 
	 * @return 套系sn值。
	 * 如果数据库中没有记录，返回0.
	 */
	public int getSerialSn(String gid)
	{
		int sn = 0;
		
		try
		{
			SQLiteDatabase db = this.getDB();
			
			if (db != null)
			{
				String querySql = "select sn from ProductSeriesGroup where gID = ? limit 1;";
				Cursor cursor = db.rawQuery(querySql, new String[]{gid});
				
				cursor.moveToFirst();
				
		        while(!cursor.isAfterLast())
		        {
		        	sn = cursor.getInt(0);
		            
		            cursor.moveToNext();            
		        }
		        
		        cursor.close();
		        
		        // Closes the handle itself rather than through close, so the field keeps a closed
		        // handle; getDB sees isOpen false and reopens it next time.
		        db.close();
			}
	        
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return sn;
	}

	/**
	 * 
	 * 根据单品id获取单品sn值。
	 * 
	 * @param pid 单品id。
	 * @return 单品sn值。
	 * 如果数据库中没有记录，返回0。
	 */
	public int getProductSn(String pid)
	{
		int sn = 0;
		
		try
		{
			SQLiteDatabase db = this.getDB();
			
			if (db != null)
			{
				String querySql = "select sn from Products where pID = ? limit 1;";
				Cursor cursor = db.rawQuery(querySql, new String[]{pid});
				
				cursor.moveToFirst();
				
		        while(!cursor.isAfterLast())
		        {
		        	sn = cursor.getInt(0);
		            
		            cursor.moveToNext();            
		        }
		        
		        cursor.close();
		        
		        db.close();
			}
	        
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return sn;

	}
	
	
	/**
	 * 
	 * 同步收藏集中的套系数据表中的一条套系记录。
	 * 
	 * @param item 套系数据实体。
	 * 
	 * 使用sqlite的replace into按sn覆盖记录。
	 */
	public void syncSeriesData (ProductSeriesGroupBean item)
	{
		try {
			
			int sn = this.getSerialSn(item.getgID());
			
			if (sn > 0)
			{
				item.setSn(sn);
				SQLiteDatabase db = this.getDB();
				if (db !=null)
				{
					String id = item.getgID();
					String name = item.getgName();
					String subName = item.getgSubName();
					String imageName = item.getgImageName();
					
					String sql = "replace into ProductSeriesGroup(sn,gID,gName,gSubName,gImageName) values (?,?,?,?,?);";
					
					db.execSQL(sql, new Object[]{sn, id, name, subName, imageName});
					
					db.close();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 同步收藏集中的产品数据表中的一条产品记录。
	 * @param item 产品数据实体。
	 * 
	 * 使用sqlite的replace into按sn覆盖记录。
	 */
	public void syncProductData (ProductsBean item)
	{
		try
		{
			int sn = this.getProductSn(item.getpID());
			
			if (sn > 0)
			{
				item.setSn(sn);
				SQLiteDatabase db = this.getDB();
				if (db !=null)
				{
					String id = item.getpID();
					String name = item.getpName();
					String subName = item.getpSubName();
					String desc = item.getpDesc();
					String bigImgName = item.getpBigImgName();
					String midImgName = item.getpMidImgName();
					String smallImgName = item.getpSmallImgName();
					String gId = item.getgID();
					
					String sql = "replace into Products(sn,pID,pName,pSubName,pDesc,pBigImgName,pMidImgName,pSmallImgName,gID) values (?,?,?,?,?,?,?,?,?);";
					
					db.execSQL(sql, new Object[]{sn, id, name, subName, desc, bigImgName, midImgName, smallImgName, gId});
					
					db.close();					
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a fresh instance from the given context, which runs the constructor's file check and
	 * asset copy again.
	 */
	public static void resetInstance(Context context) throws Exception
	{
		if (instance != null)
		{
			instance = null;
		}
		
		instance = FavoriteDAO.getInstance(context);
	}
	
}
