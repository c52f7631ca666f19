/*
 * Reads and writes the app's local SQLite catalog file local.sqlite, which holds the Storys,
 * ProductSeriesGroup, Products, ProductsVideo and ImageExist tables. Each public method opens the
 * database with openOrCreateDatabase, runs its query or statement, and closes it in a finally
 * block, so no connection stays open between calls. Rows become beans through fillValuesToBean,
 * which copies each cursor column into the bean field of the same name by reflection and caches
 * column indexes in a map built once per query. The difference methods attach server.sqlite under
 * the alias serverdb and use EXCEPT to find server rows with no identical local row. The replace
 * methods write beans of the same types back with REPLACE INTO. The display queries drop any row
 * whose image file is absent from the app's private files directory.
 */
package com.tordera.brandapp.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.tordera.brandapp.bean.ImageExistBean;
import com.tordera.brandapp.bean.ProductSeriesGroupBean;
import com.tordera.brandapp.bean.ProductsBean;
import com.tordera.brandapp.bean.ProductsVideoBean;
import com.tordera.brandapp.bean.StorysBean;
import com.tordera.brandapp.tool.Trace;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppRecordDAO {

    /**
     * Log tag passed to Trace.debug by the video and table-check methods.
     */
    private static final String  TAG                      = AppRecordDAO.class.getSimpleName();
    /**
     * I U D 系列分類索引小圖
     */
    public static final int      SERIES_IMAGE             = 2;
    /**
     * I U D 產品資訊大圖
     */
    public static final int      PRODUCTS_BIG_IMAGE       = 3;
    /**
     * I U D 產品資訊中圖
     */
    public static final int      PRODUCTS_MID_IMAGE       = 4;
    /**
     * I U D 產品資訊小圖
     */
    public static final int      PRODUCTS_SMALL_IMAGE     = 5;
    /**
     * I U D 產品影片索引圖
     */
    public static final int      PRODUCTS_VIDEO_IMAGE     = 6;
    /**
     * Image type code for story images, in the same numbering as the codes above, so the six codes
     * run from 1 to 6.
     */
    public static final int      STORYS_IMAGE             = 1;

    /**
     * Same value that Cursor.getColumnIndex returns for a column the cursor lacks. Storing it in
     * the keeper map marks a bean field as having no column, so fillValuesToBean skips that field
     * on every later row without asking the cursor again.
     */
    private static final int     NO_EXIST_INDEX           = -1;

    /**
     * The same name is given to getDatabasePath and to openOrCreateDatabase, so
     * isLocalSqliteExists checks exactly the file that every query opens.
     */
    public static final String   LOCAL_SQLITE_NAME        = "local.sqlite";
    /**
     * %s receives the absolute path of server.sqlite and is wrapped in single quotes. Every
     * difference query relies on the alias serverdb to reach the server copy of each table.
     */
    private static final String  ATTACH_SQL               = "attach database '%s' AS serverdb;";
    /**
     * Column and bean field name of the series id, the same name that the series and product
     * queries filter on.
     */
    public static final String   SERIES_ID                = "gID";

    /**
     * Shared instance, created on the first getInstance call. Every later call reuses the Context
     * given that first time.
     */
    private static AppRecordDAO  instance                 = null;
    private final Context        mContext;

    private AppRecordDAO(Context context)
    {
        this.mContext = context;
    }

    /**
     * Returns the shared DAO. Once the instance exists, the context argument of later calls is
     * ignored.
     */
    public static AppRecordDAO getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (AppRecordDAO.class)
            {
                instance = new AppRecordDAO(context);
            }
        }
        return instance;
    }

    /**
     * Tests only for the file and does not open it. Every other method goes through
     * openOrCreateDatabase, which would create an empty local.sqlite if none existed.
     */
    public boolean isLocalSqliteExists()
    {
        File localSqliteFile = mContext.getDatabasePath(LOCAL_SQLITE_NAME);
        return localSqliteFile.exists();
    }

    /**
     * I.取得所有品牌故事，依檢視順序。
     * 
     * @return
     */
    public List<StorysBean> getAllStorys()
    {
        // Stays empty if opening or querying fails, because every exception below is caught and
        // printed rather than passed to the caller.
        List<StorysBean> results = new ArrayList<StorysBean>();
        SQLiteDatabase db = null;
        try
        {
            // If the file is missing this creates an empty database, so the query then fails on
            // the absent Storys table and the method returns an empty list.
            db = mContext.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
            if (db == null)
            {
                return results;
            }
            // Only rows flagged as shown are selected, ordered by the sort column ascending, and
            // that order carries into the returned list.
            String querySql = "select * from Storys where isShow='1' order by sort;";
            Cursor cursor = db.rawQuery(querySql, null);
            // The map starts empty, so the first fillValuesToBean call fills it from StorysBean's
            // declared fields. Later rows reuse those indexes, which is valid because every row of
            // one cursor has the same column layout.
            HashMap<String, Integer> keeper = new HashMap<String, Integer>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                StorysBean result = new StorysBean();
                fillValuesToBean(cursor, keeper, result);
                // getFileStreamPath resolves the name inside the app's private files directory. A
                // story whose image file is not there is left out, so callers never receive an
                // entry they cannot draw.
                File imageFile = mContext.getFileStreamPath(result.getsImageName());
                if (imageFile.exists())
                {
                    results.add(result);
                }
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // Closes the connection whether the query succeeded or threw. After the early return
            // above db is null, so nothing is closed in that case.
            if (db != null)
            {
                db.close();
            }
        }
        return results;
    }

    /**
     * II.取得所有系列資訊，依檢視順序。
     * 
     * @return
     */
    public List<ProductSeriesGroupBean> getAllSerial()
    {
        List<ProductSeriesGroupBean> results = new ArrayList<ProductSeriesGroupBean>();
        SQLiteDatabase db = null;
        try
        {
            db = mContext.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
            if (db == null)
            {
                return results;
            }
            // The inner join on shown products removes every series with no shown product. For
            // example, a series with three shown products and one hidden one comes back with
            // prodCnt 3, while a series whose products are all hidden is absent. prodCnt reaches
            // the bean only if ProductSeriesGroupBean declares a field with that exact name.
            String querySql = "select a.sn,a.gID,a.gName,a.gSubName,a.gImageName,a.sort,count(b.sn) as prodCnt from ProductSeriesGroup a inner join Products b on b. gID=a.gID and b.isShow=1 where a.isShow=1 group by a.sn,a.gID,a.gName,a.gSubName,a.gImageName,a.sort having count(b.sn)>0 order by a.sort;";
            Cursor cursor = db.rawQuery(querySql, null);
            HashMap<String, Integer> keeper = new HashMap<String, Integer>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                ProductSeriesGroupBean result = new ProductSeriesGroupBean();
                fillValuesToBean(cursor, keeper, result);
                // Drops series whose index image has not been stored locally, in the same way
                // getAllStorys drops stories.
                File imageFile = mContext.getFileStreamPath(result.getgImageName());
                if (imageFile.exists())
                {
                    results.add(result);
                }
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        return results;
    }

    /**
     * III.取得某一系列下產品資訊，依檢視順序。
     * 
     * @param gid
     * @return
     */
    public List<ProductsBean> getOneSerialBySerialID(String gid)
    {
        List<ProductsBean> results = new ArrayList<ProductsBean>();
        SQLiteDatabase db = null;
        try
        {
            db = mContext.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
            if (db == null)
            {
                return results;
            }
            // gid is bound as a query argument instead of being pasted into the SQL text.
            String querySql = "select * from Products where isShow='1' and gID = ? order by sort;";
            Cursor cursor = db.rawQuery(querySql, new String[] { gid });
            HashMap<String, Integer> keeper = new HashMap<String, Integer>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                ProductsBean result = new ProductsBean();
                fillValuesToBean(cursor, keeper, result);
                File bigImageFile = mContext.getFileStreamPath(result.getpBigImgName());
                File midImageFile = mContext.getFileStreamPath(result.getpMidImgName());
                File smallImageFile = mContext.getFileStreamPath(result.getpSmallImgName());
                // A product is kept only when all three of its image files exist. If any one of
                // big, mid or small is missing, the whole product is dropped from the list.
                if (bigImageFile.exists() && midImageFile.exists()
                    && smallImageFile.exists())
                {
                    results.add(result);
                }
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        return results;
    }

    /**
     * IV.取得某一系列內容。
     * 
     * @param gid
     * @return
     */
    public ProductSeriesGroupBean getSerialDetailBySerialID(String gid)
    {
        ProductSeriesGroupBean result = null;
        SQLiteDatabase db = null;
        try
        {
            db = mContext.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
            if (db == null)
            {
                return result;
            }
            // Because of limit 1 the loop runs at most once. The result stays null when no shown
            // series has this gID or when the query fails.
            String querySql = "select * from ProductSeriesGroup where isShow='1' and gID = ? limit 1;";
            Cursor cursor = db.rawQuery(querySql, new String[] { gid });
            HashMap<String, Integer> keeper = new HashMap<String, Integer>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                result = new ProductSeriesGroupBean();
                fillValuesToBean(cursor, keeper, result);
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        return result;
    }

    /**
     * V.取得某一產品內容。
     * 
     * @param pid
     * @return
     */
    public ProductsBean getProductByProductID(String pid)
    {
        ProductsBean result = null;
        SQLiteDatabase db = null;
        try
        {
            db = mContext.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
            if (db == null)
            {
                return result;
            }
            // Unlike the list queries, this one has no isShow filter, so a hidden product is still
            // returned by id. The result is null only when no row matches or the query fails.
            String querySql = "select * from Products where pID = ? limit 1;";
            Cursor cursor = db.rawQuery(querySql, new String[] { pid });
            HashMap<String, Integer> keeper = new HashMap<String, Integer>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                result = new ProductsBean();
                fillValuesToBean(cursor, keeper, result);
            }
            cursor.close();
            db.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        return result;
    }

    /**
     * Returns every ProductsVideo row regardless of isShow and in no set order. Rows whose index
     * image file is missing are filtered out. The result is an empty array, never null, when there
     * are no rows or an error occurs.
     */
    public ProductsVideoBean[] getProductVideo()
    {
        List<ProductsVideoBean> results = new ArrayList<ProductsVideoBean>();
        SQLiteDatabase db = null;
        try
        {
            db = mContext.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
            if (db == null)
            {
                return new ProductsVideoBean[0];
            }
            String querySql = "select * from ProductsVideo;";
            Cursor cursor = db.rawQuery(querySql, null);
            HashMap<String, Integer> keeper = new HashMap<String, Integer>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                ProductsVideoBean result = new ProductsVideoBean();
                fillValuesToBean(cursor, keeper, result);
                File pvImageFile = mContext.getFileStreamPath(result.getPvImageName());
                if (pvImageFile.exists())
                {
                    results.add(result);
                }
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        Trace.debug(TAG, "getProductVideo => count:" + results.size());
        return results.toArray(new ProductsVideoBean[results.size()]);
    }

    /**
     * Returns the shown videos of one product, ordered by sort, with the same image-file filter as
     * getProductVideo.
     */
    public ProductsVideoBean[] getProductVideoByProductID(String pID)
    {
        Trace.debug(TAG, "getProductVideoByProductID => pID:"
            + pID);
        List<ProductsVideoBean> results = new ArrayList<ProductsVideoBean>();
        SQLiteDatabase db = null;
        try
        {
            db = mContext.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
            if (db == null)
            {
                return new ProductsVideoBean[0];
            }
            String querySql = "select * from ProductsVideo where isShow='1' and pID = ? order by sort;";
            Cursor cursor = db.rawQuery(querySql, new String[] { pID });
            HashMap<String, Integer> keeper = new HashMap<String, Integer>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                ProductsVideoBean result = new ProductsVideoBean();
                fillValuesToBean(cursor, keeper, result);
                File pvImageFile = mContext.getFileStreamPath(result.getPvImageName());
                if (pvImageFile.exists())
                {
                    results.add(result);
                }
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        Trace.debug(TAG, "getProductVideoByProductID => count:"
            + results.size());
        return results.toArray(new ProductsVideoBean[results.size()]);
    }

    /**
     * 取得Storys資料表與serverdb版本差異紀錄
     * 
     * @return
     */
    public List<StorysBean> getStorysDifference()
    {
        // Returns rows that exist on the server copy but not in identical form locally. These are
        // returned without any image-file check, unlike getAllStorys.
        List<StorysBean> results = new ArrayList<StorysBean>();
        SQLiteDatabase db = null;
        try
        {
            // server.sqlite is looked up in the same database directory as local.sqlite.
            File serverSqliteFile = mContext.getDatabasePath("server.sqlite");
            db = mContext.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
            if (db == null)
            {
                return results;
            }
            // Each call opens a new connection, and that connection is closed in finally.
            // Attaching serverdb here therefore never meets an alias left over from an earlier
            // call.
            String attachSql = String.format(ATTACH_SQL, serverSqliteFile.getAbsolutePath());
            db.execSQL(attachSql);
            // EXCEPT yields server rows that have no fully identical local row. For example, a
            // server row with sn 5 and sort 2 is returned when the local row with sn 5 has sort 1,
            // and it is also returned when the local row is absent. Rows present only locally
            // never appear. SQLite rejects the query if the two tables differ in column count, and
            // the error is then caught, leaving the list empty.
            String querySql = "select * from serverdb.Storys except select * from Storys;";
            Cursor cursor = db.rawQuery(querySql, null);
            HashMap<String, Integer> keeper = new HashMap<String, Integer>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                StorysBean result = new StorysBean();
                fillValuesToBean(cursor, keeper, result);
                results.add(result);
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        return results;
    }

    /**
     * 取得ProductSeriesGroup資料表與serverdb版本差異紀錄
     * 
     * @return
     */
    public List<ProductSeriesGroupBean> getSeriesDifference()
    {
        List<ProductSeriesGroupBean> results = new ArrayList<ProductSeriesGroupBean>();
        SQLiteDatabase db = null;
        try
        {
            // Same attach-and-EXCEPT pattern as getStorysDifference, applied to the series table.
            File serverSqliteFile = mContext.getDatabasePath("server.sqlite");
            db = mContext.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
            if (db == null)
            {
                return results;
            }
            String attachSql = String.format(ATTACH_SQL, serverSqliteFile.getAbsolutePath());
            db.execSQL(attachSql);
            // Any column that differs, including isShow or gImageName, makes the whole server row
            // part of the result.
            String querySql = "select * from serverdb.ProductSeriesGroup except select * from ProductSeriesGroup;";
            Cursor cursor = db.rawQuery(querySql, null);
            HashMap<String, Integer> keeper = new HashMap<String, Integer>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                ProductSeriesGroupBean result = new ProductSeriesGroupBean();
                fillValuesToBean(cursor, keeper, result);
                results.add(result);
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        return results;
    }

    /**
     * 取得Products資料表與serverdb版本差異紀錄
     * 
     * @return
     */
    public List<ProductsBean> getProductsDifference()
    {
        List<ProductsBean> results = new ArrayList<ProductsBean>();
        SQLiteDatabase db = null;
        try
        {
            // Same attach-and-EXCEPT pattern as getStorysDifference, applied to the product table.
            File serverSqliteFile = mContext.getDatabasePath("server.sqlite");
            db = mContext.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
            if (db == null)
            {
                return results;
            }
            String attachSql = String.format(ATTACH_SQL, serverSqliteFile.getAbsolutePath());
            db.execSQL(attachSql);
            // Returned rows hold the server values of every column. A caller can pass them
            // straight to replaceProducts to bring the local row in line.
            String querySql = "select * from serverdb.Products except select * from Products;";
            Cursor cursor = db.rawQuery(querySql, null);
            HashMap<String, Integer> keeper = new HashMap<String, Integer>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                ProductsBean result = new ProductsBean();
                fillValuesToBean(cursor, keeper, result);
                results.add(result);
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        return results;
    }

    /**
     * 取得ProductsVideo資料表與serverdb版本差異紀錄
     * 
     * @return
     */
    public List<ProductsVideoBean> getProductsVideoDifference()
    {
        // Starts from the plain EXCEPT result, then filters it further by comparing beans looked
        // up by pvID in both databases, as getCompareProductsVideoBeanResults describes.
        List<ProductsVideoBean> results = new ArrayList<ProductsVideoBean>();
        SQLiteDatabase db = null;
        try
        {
            File serverSqliteFile = mContext.getDatabasePath("server.sqlite");
            db = mContext.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
            if (db == null)
            {
                return results;
            }
            String attachSql = String.format(ATTACH_SQL, serverSqliteFile.getAbsolutePath());
            db.execSQL(attachSql);
            // One keeper map is shared by all three queries. It is filled from the first cursor
            // and reused for the local and server cursors, so the two ProductsVideo tables must
            // list their columns in the same order for the values to land in the right fields.
            HashMap<String, Integer> keeper = new HashMap<String, Integer>();
            // The EXCEPT query runs first and fills the keeper. The two map builders that follow
            // only read the indexes it stored.
            List<ProductsVideoBean> exceptProductsVideoBeanResults = getExceptProductsVideoBeanResults(db, keeper);
            SparseArray<ProductsVideoBean> localProductsVideoBeanMap = getLocalProductsVideoBeanMap(db, keeper);
            SparseArray<ProductsVideoBean> serverProductsVideoBeanMap = getServerProductsVideoBeanMap(db, keeper);
            results.addAll(getCompareProductsVideoBeanResults(exceptProductsVideoBeanResults, localProductsVideoBeanMap, serverProductsVideoBeanMap));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        return results;
    }

    @NonNull
    private List<ProductsVideoBean> getExceptProductsVideoBeanResults(SQLiteDatabase db, HashMap<String, Integer> keeper)
    {
        List<ProductsVideoBean> exceptResults = new ArrayList<ProductsVideoBean>();
        String querySql = "select * from serverdb.ProductsVideo except select * from ProductsVideo;";
        Cursor cursor = db.rawQuery(querySql, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
        {
            ProductsVideoBean result = new ProductsVideoBean();
            fillValuesToBean(cursor, keeper, result);
            exceptResults.add(result);
        }
        cursor.close();
        return exceptResults;
    }

    /**
     * Maps every local ProductsVideo row by pvID. If two rows share a pvID, the later row read
     * replaces the earlier one in the SparseArray.
     */
    @NonNull
    private SparseArray<ProductsVideoBean> getLocalProductsVideoBeanMap(SQLiteDatabase db, HashMap<String, Integer> keeper)
    {
        SparseArray<ProductsVideoBean> localProductsVideoBeans = new SparseArray<ProductsVideoBean>();
        String querySql = "select * from ProductsVideo;";
        Cursor cursor = db.rawQuery(querySql, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
        {
            ProductsVideoBean productsVideoBean = new ProductsVideoBean();
            fillValuesToBean(cursor, keeper, productsVideoBean);
            localProductsVideoBeans.put(productsVideoBean.getPvID(), productsVideoBean);
        }
        cursor.close();
        return localProductsVideoBeans;
    }

    /**
     * Same as the local map but reads the attached serverdb copy, so it must run while serverdb is
     * attached on this connection.
     */
    @NonNull
    private SparseArray<ProductsVideoBean> getServerProductsVideoBeanMap(SQLiteDatabase db, HashMap<String, Integer> keeper) throws Exception
    {
        SparseArray<ProductsVideoBean> serverProductsVideoBeans = new SparseArray<ProductsVideoBean>();
        String querySql = "select * from serverdb.ProductsVideo;";
        Cursor cursor = db.rawQuery(querySql, null);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
        {
            ProductsVideoBean productsVideoBean = new ProductsVideoBean();
            fillValuesToBean(cursor, keeper, productsVideoBean);
            serverProductsVideoBeans.put(productsVideoBean.getPvID(), productsVideoBean);
        }
        cursor.close();
        return serverProductsVideoBeans;
    }

    /**
     * Takes each row from the EXCEPT list and keeps it when its pvID is missing locally or when
     * the server and local beans are unequal under ProductsVideoBean's equals. Each EXCEPT row
     * came from serverdb.ProductsVideo, so the server map holds its pvID. For example, a server
     * row with pvID 7 is kept when no local row has pvID 7, and is also kept when both exist but
     * are unequal beans.
     */
    private List<ProductsVideoBean> getCompareProductsVideoBeanResults(List<ProductsVideoBean> exceptResults, SparseArray<ProductsVideoBean> localProductsVideoBeanMap, SparseArray<ProductsVideoBean> serverProductsVideoBeanMap) {
        List<ProductsVideoBean> results = new ArrayList<ProductsVideoBean>();
        for (int i = 0; i < exceptResults.size(); i++)
        {
            ProductsVideoBean productsVideoBean = exceptResults.get(i);
            int pvID = productsVideoBean.getPvID();
            ProductsVideoBean localProductsVideoBean = localProductsVideoBeanMap.get(pvID);
            ProductsVideoBean serverProductsVideoBean = serverProductsVideoBeanMap.get(pvID);
            // local不存在該筆資料，即為差異
            if (localProductsVideoBean == null)
            {
                results.add(productsVideoBean);
            }
            else if (!serverProductsVideoBean.equals(localProductsVideoBean))
            {
                // 資料不同，以每一欄位比對差異
                results.add(productsVideoBean);
            }
        }
        return results;
    }

    /**
     * Storys Table Replace Function
     * 
     * @param item
     */
    public void replaceStorys(StorysBean item)
    {
        // REPLACE INTO first removes any existing row that conflicts with the new one on a unique
        // constraint, then inserts. With no conflict it is a plain insert. Failures are printed
        // and not reported to the caller.
        SQLiteDatabase db = null;
        try
        {
            db = mContext.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
            if (db == null)
            {
                return;
            }
            Integer sn = item.getSn();
            String id = item.getsID();
            String name = item.getsName();
            String content = item.getsContent();
            String imageName = item.getsImageName();
            Integer sort = item.getSort();
            Integer isShow = item.getIsShow();
            Integer imageSize = item.getsImageSize();
            String sql = "replace into Storys(sn,sID,sName,sContent,sImageName,sort,isShow,sImageSize) values (?,?,?,?,?,?,?,?);";
            // The bound values must follow the column list in the SQL exactly. A null Integer or
            // String is bound as SQL NULL.
            db.execSQL(sql, new Object[] { sn, id, name, content, imageName, sort, isShow, imageSize });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
    }

    /**
     * ProductSeriesGroup Table Replace Function
     * 
     * @param item
     */
    public void replaceSeries(ProductSeriesGroupBean item)
    {
        // Same replace pattern as replaceStorys, using the series table's column set.
        SQLiteDatabase db = null;
        try
        {
            db = mContext.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
            if (db == null)
            {
                return;
            }
            Integer sn = item.getSn();
            String id = item.getgID();
            String name = item.getgName();
            String subName = item.getgSubName();
            String imageName = item.getgImageName();
            Integer sort = item.getSort();
            Integer isShow = item.getIsShow();
            Integer imageSize = item.getgImageSize();
            String sql = "replace into ProductSeriesGroup(sn,gID,gName,gSubName,gImageName,sort,isShow,gImageSize) values (?,?,?,?,?,?,?,?);";
            // Argument order mirrors the column list, ending with gImageSize.
            db.execSQL(sql, new Object[] { sn, id, name, subName, imageName, sort, isShow,
                    imageSize });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
    }

    /**
     * Products Table Replace Function
     * 
     * @param item
     */
    public void replaceProducts(ProductsBean item)
    {
        // Same replace pattern, with fourteen columns including the three product image names and
        // their sizes.
        SQLiteDatabase db = null;
        try
        {
            db = mContext.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
            if (db == null)
            {
                return;
            }
            Integer sn = item.getSn();
            String id = item.getpID();
            String name = item.getpName();
            String subName = item.getpSubName();
            String desc = item.getpDesc();
            String bigImageName = item.getpBigImgName();
            String midImageName = item.getpMidImgName();
            String smallImageName = item.getpSmallImgName();
            String gId = item.getgID();
            Integer sort = item.getSort();
            Integer isShow = item.getIsShow();
            Integer bigImageSize = item.getpBigImgSize();
            Integer midImageSize = item.getpMidImgSize();
            Integer smallImageSize = item.getpSmallImgSize();
            String sql = "replace into Products(sn,pID,pName,pSubName,pDesc,pBigImgName,pMidImgName,pSmallImgName,gID,sort,isShow,pBigImgSize,pMidImgSize,pSmallImgSize) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
            // Fourteen values in the order of the fourteen columns. Moving a column in the SQL
            // requires moving its value here as well.
            db.execSQL(sql, new Object[] { sn, id, name, subName, desc, bigImageName,
                    midImageName, smallImageName, gId, sort, isShow,
                    bigImageSize, midImageSize, smallImageSize });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
    }

    /**
     * ProductsVideo Table Replace Function
     * 
     * @param item
     */
    public void replaceProductsVideo(ProductsVideoBean item)
    {
        // Same replace pattern for video rows. Here the sn, pvID and pID values are Integers.
        SQLiteDatabase db = null;
        try
        {
            db = mContext.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
            if (db == null)
            {
                return;
            }
            Integer sn = item.getSn();
            Integer pvID = item.getPvID();
            Integer pID = item.getpID();
            String title = item.getPvTitle();
            String desc = item.getPvDesc();
            String imageName = item.getPvImageName();
            String youtubeUrl = item.getPvYoutubeUrl();
            String youkuUrl = item.getPvYoukuUrl();
            Integer sort = item.getSort();
            Integer isShow = item.getIsShow();
            Integer imageSize = item.getPvImageSize();
            String sql = "replace into ProductsVideo(sn,pvID,pID,pvTitle,pvDesc,pvImageName,pvYoutubeUrl,pvYoukuUrl,sort,isShow,pvImageSize) values (?,?,?,?,?,?,?,?,?,?,?);";
            db.execSQL(sql, new Object[] { sn, pvID, pID, title, desc, imageName,
                    youtubeUrl, youkuUrl, sort, isShow, imageSize });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
    }

    /**
     * Records an image as present by writing isExist = 1 for the given name and type. This is the
     * only writer here that rethrows its failure after printing it, so the caller learns when the
     * record was not written.
     */
    public void replaceImageExist(String imageName, int imageType) throws Exception
    {
        SQLiteDatabase db = null;
        try
        {
            db = mContext.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
            String sql = "replace into ImageExist (imageName, imageType, isExist) values (?, ?, 1);";
            db.execSQL(sql, new Object[] { imageName, imageType });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
    }

    /**
     * 取得未使用ImageList
     */
    public List<ImageExistBean> getNotUseImageList()
    {
        List<ImageExistBean> results = new ArrayList<ImageExistBean>();
        SQLiteDatabase db = null;
        try
        {
            File serverSqliteFile = mContext.getDatabasePath("server.sqlite");
            db = mContext.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
            if (db == null)
            {
                return results;
            }
            String attachSql = String.format(ATTACH_SQL, serverSqliteFile.getAbsolutePath());
            db.execSQL(attachSql);
            // Selects ImageExist rows whose name appears in none of the image columns of any
            // catalog table, local or server. For example, an image recorded in ImageExist that no
            // story, series, product or video still names is returned. If any of the unioned
            // columns holds NULL, NOT IN evaluates to NULL instead of true for unmatched names,
            // and no rows are returned.
            String querySql = "select * from ImageExist where imageName "
                    + "not in "
                    + "("
                    + "select sImageName from Storys "
                    + "union select sImageName from serverdb.Storys "
                    + "union select gImageName from ProductSeriesGroup "
                    + "union select gImageName from serverdb.ProductSeriesGroup "
                    + "union select pSmallImgName from Products "
                    + "union select pSmallImgName from serverdb.Products "
                    + "union select pMidImgName from Products "
                    + "union select pMidImgName from serverdb.Products "
                    + "union select pBigImgName from Products "
                    + "union select pBigImgName from serverdb.Products "
                    + "union select pvImageName from ProductsVideo "
                    + "union select pvImageName from serverdb.ProductsVideo "
                    + ");";
            Cursor cursor = db.rawQuery(querySql, null);
            HashMap<String, Integer> keeper = new HashMap<String, Integer>();
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                ImageExistBean result = new ImageExistBean();
                fillValuesToBean(cursor, keeper, result);
                results.add(result);
            }
            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        return results;
    }

    /**
     * 刪除一筆ImageExist紀錄。
     * 
     * @param imageName
     */
    public boolean deleteImageExistRecord(String imageName)
    {
        // Returns true only when at least one ImageExist row with this name was removed. It
        // returns false when nothing matched, when the database could not be opened, or when the
        // delete threw.
        SQLiteDatabase db = null;
        try
        {
            db = mContext.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
            if (db == null)
            {
                return false;
            }
            int delete = db.delete("ImageExist", "imageName = ?", new String[] { imageName });
            // The finally block still runs after this return, so the connection is closed before
            // the result reaches the caller.
            return (delete > 0) ? true : false;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        return false;
    }


    /**
     * Looks up a table named ProductsVideo in sqlite_master. The count is 1 when the table exists
     * and 0 otherwise.
     */
    public boolean isProductVideoTableExists()
    {
        SQLiteDatabase db = null;
        try
        {
            db = mContext.openOrCreateDatabase(LOCAL_SQLITE_NAME, Context.MODE_PRIVATE, null);
            if (db == null)
            {
                return false;
            }
            String querySql = "SELECT name FROM sqlite_master WHERE type='table' AND name='ProductsVideo';";
            Cursor cursor = db.rawQuery(querySql, null);
            int count = cursor.getCount();
            Trace.debug(TAG, "isProductVideoTableExists => count:" + count);
            cursor.close();
            db.close();
            return (count > 0) ? true : false;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }
        return false;
    }

    // ----------------------------------------------------------------------------
    // Common Function Section Begin
    // ----------------------------------------------------------------------------

    /**
     * Common fill values to bean.
     * 
     * @param cursor
     * @param bean
     */
    public void fillValuesToBean(Cursor cursor, Map<String, Integer> keeper, Object bean)
    {
        // 取得所有類別屬性
        if (keeper.isEmpty())
        {
            // keeper maps each bean field name to its cursor column index, or to NO_EXIST_INDEX
            // when the cursor has no such column. It is built only on the first call, while the
            // map is empty, from this bean's declared fields, so one map must only be reused with
            // the same bean class and cursor layout. For a StorysBean and a cursor whose columns
            // are sn and sID, the map holds sn at 0 and sID at 1, and every other field name maps
            // to -1.
            Field fields[] = bean.getClass().getDeclaredFields();
            for (Field field : fields)
            {
                String propName = field.getName();
                indexOfColumn(cursor, propName, keeper);
            }
        }
        // 透過已知的類別屬性取值
        Class<?> clazz = bean.getClass();
        // Walks the cached names rather than the class's fields again, so each later row costs one
        // reflective lookup per mapped field and no column-name searches.
        for (String propName : keeper.keySet())
        {
            int indexOfProp = keeper.get(propName);
            if (indexOfProp != NO_EXIST_INDEX)
            {
                try
                {
                    Field field = clazz.getDeclaredField(propName);
                    // Allows writing private bean fields, which is how the values are set without
                    // setters.
                    field.setAccessible(true);// used for private attributes
                    Object value = null;
                    // Only String and Integer fields receive cursor values. A field of any other
                    // type is set to null, and for a primitive field that set throws and is
                    // caught, leaving the field as it was.
                    String className = field.getType().getSimpleName();
                    if (className.equals("String"))
                    {
                        // getString returns null for an SQL NULL, so the field becomes null.
                        value = cursor.getString(indexOfProp);
                    }
                    else if (className.equals("Integer"))
                    {
                        value = cursor.getInt(indexOfProp);
                    }
                    field.set(bean, value);
                }
                catch (Exception ex)
                {
                    // A failure on one field is printed and the loop moves on, so the remaining
                    // fields of the row are still filled.
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the cached index when the name is known. Otherwise it asks the cursor and caches the
     * answer, including NO_EXIST_INDEX, so a missing column is looked up at most once per map.
     */
    public int indexOfColumn(Cursor cursor, String column, Map<String, Integer> keeper)
    {
        int index;
        if (keeper.containsKey(column))
        {
            index = keeper.get(column);
        }
        else
        {
            index = cursor.getColumnIndex(column);
            if (index != NO_EXIST_INDEX)
            {
                keeper.put(column, index);
            }
            else
            {
                keeper.put(column, NO_EXIST_INDEX);
            }
        }
        return index;
    }
}
