/*
 * Wraps one SQLite file kept in the app's private files directory. The constructor makes sure the
 * file exists, and getDB opens or reopens the connection on demand. close releases the connection
 * so the next getDB opens it again. When the file is absent, a DB_ERROR message carrying the
 * context is posted to MainActivity.ErrorHandler. The fill helpers copy cursor columns into a
 * result map or into a bean's declared fields by name, caching each column's index in a keeper map
 * that the caller supplies and reuses across rows of one cursor.
 */
package com.tordera.brandapp.model;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.tordera.brandapp.tool.AppCrashHandler;
import com.tordera.brandapp.tool.Constants;
import com.tordera.brandapp.view.MainActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

public class BaseDAO
{
	private final Context mContext;
	
	/**
	 * Current connection: null until the first getDB and again after close.
	 */
	private SQLiteDatabase db;
	
	/**
	 * Absolute path fixed by the constructor; getDB and openDataBase recheck that this file still
	 * exists.
	 */
	private String db_path;

	private String dbName;

	/**
	 * Keeper value for a column the cursor lacks, equal to the -1 that Cursor.getColumnIndex
	 * returns.
	 */
	private  static final int NO_EXIST_INDEX = -1;
	
	private static final String SN = "sn";
	
	@SuppressWarnings("unused")
	private static final String TAG = BaseDAO.class.getSimpleName();

	public BaseDAO(Context context, String dbName, boolean createIfNotExist) throws Exception
	{
		this.dbName = dbName;
		
		this.mContext = context;
		
		File dbFile = mContext.getFileStreamPath(this.dbName);
		
		boolean dbExist = dbFile.exists();
		// A missing file is copied from the asset of the same name when createIfNotExist is set.
		// Otherwise MainActivity.ErrorHandler gets DB_ERROR and the constructor throws, so
		// db_path is set only for a file that exists.
		if (!dbExist && createIfNotExist)
		{
			createDataBase(this.mContext);
		}
		else if(!dbExist && !createIfNotExist)
		{
			AppCrashHandler.writeLogToText("!dbExist && !copy");
			
			Message errorMsg = new Message();
			
			errorMsg.what = Constants.DB_ERROR;
			
			errorMsg.obj = this.mContext;
			
			MainActivity.ErrorHandler handler = new MainActivity.ErrorHandler();
			
			handler.sendMessage(errorMsg);
			
			throw new Exception("SQLite file:" + this.dbName + " not exist in " +
					dbFile.getAbsolutePath());
		}
		
		this.db_path = dbFile.getAbsolutePath();
	}
	
	/**
	 * Reopens when the connection is null or was closed directly on the SQLiteDatabase, then
	 * checks the file again and returns null if it has gone, so callers must handle a null result.
	 */
	public synchronized SQLiteDatabase getDB()
	{
		if(this.db == null || !this.db.isOpen())
		{
			this.openDataBase();
		}
		
		File dbFile = new File(this.db_path);
		
		if(dbFile.exists() == false)
		{
			AppCrashHandler.writeLogToText("dbFile.exists() == false:1");
			
			Message errorMsg = new Message();
			
			errorMsg.what = Constants.DB_ERROR;
			
			errorMsg.obj = this.mContext;
			
			MainActivity.ErrorHandler handler = new MainActivity.ErrorHandler();
			
			handler.sendMessage(errorMsg);
			
			return null;
		}
		
		return db;
	}
	
	public synchronized void close()
	{
		if (this.db != null)
		{
			this.db.close();
			
			this.db = null;
		}
	}
	
	/**
	 * Opens read-write without localized collators; when the file is missing it only posts the
	 * error and leaves db unchanged.
	 */
	private void openDataBase() throws SQLException
    {
		File dbFile = new File(this.db_path);
		
		if(dbFile.exists() == false)
		{
			AppCrashHandler.writeLogToText("dbFile.exists() == false:2");
			
			Message errorMsg = new Message();
			
			errorMsg.what = Constants.DB_ERROR;
			
			errorMsg.obj = this.mContext;
			
			MainActivity.ErrorHandler handler = new MainActivity.ErrorHandler();
			
			handler.sendMessage(errorMsg);
		}
		else
		{
			db = SQLiteDatabase.openDatabase(db_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
    }
	   
	/**
	 * Streams the asset named dbName into a private file of the same name in 4096-byte chunks; an
	 * IOException from open, read or write is rethrown as an Error, which a catch of Exception
	 * does not stop.
	 */
	private void createDataBase(Context context) throws IOException
	{
		InputStream myInput = null;
		
	    OutputStream myOutput = null;
		    
		try
		{
			myInput = context.getAssets().open(this.dbName);
		    
		    myOutput = context.openFileOutput(this.dbName, Context.MODE_PRIVATE);
		       
		    byte[] buffer = new byte[4096];
	        
		    int length;
	        
		    while ((length = myInput.read(buffer)) > 0)
		    {
		    	myOutput.write(buffer, 0, length);
		    }
	            
		    myOutput.flush();
		       
		    myOutput.close();
		       
		    myInput.close();
		}
		catch (IOException e)
		{
		    throw new Error("Error copying database");
		}
		finally
		{
			// Closed on the error path too; a second close after success does nothing.
			if (myOutput != null) myOutput.close();
			if (myInput != null) myInput.close();
		}
	}
	
	/**
	 * An Integer column is read with getInt and stored as text, so 7 becomes "7"; any type other
	 * than Integer or String leaves result untouched.
	 */
	public void fillValueToResultByColumn(Cursor cursor, String column, Class<?> type,
			Map<String, Integer> keeper, Map<String, String> result)
	{
		int index = indexOfColumn(cursor, column, keeper);
		
		if (Integer.class.equals(type))
		{
			int value = cursor.getInt(index);
			result.put(column, String.valueOf(value));
		}
		else if (String.class.equals(type))
		{
			String value = cursor.getString(index);
			result.put(column, value);
		}
	}
	
	/**
	 * Each column is looked up once per keeper, and absent columns are cached as -1 too, so later
	 * rows skip getColumnIndex; a keeper must only be reused with cursors whose columns are in the
	 * same order.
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
			
			if (index != -1)
			{
				keeper.put(column, index);
			}
			else  //NOT EXIST.
			{
				keeper.put(column, -1);
			}
		}
		
		return index;
	}
	
	/**
	 * On the first call the keeper is empty, so every declared field name of the bean's class is
	 * probed as a column and the keeper's key set becomes the field list used on later rows.
	 */
	public void fillValuesToBean(Cursor cursor, Map<String, Integer> keeper, Object bean)
	{
		if (keeper.isEmpty())
		{
			Field fields[] = bean.getClass().getDeclaredFields();
			
			for (Field field : fields)
			{
				String propName = field.getName();
				
				indexOfColumn(cursor, propName, keeper);
			}
		}
		
		Class<?> clazz = bean.getClass();
		
		String propNames[] = keeper.keySet().toArray(new String[0]);
		
		for (String propName : propNames)
		{
			int indexOfProp = keeper.get(propName);
			
			if (indexOfProp == NO_EXIST_INDEX)  //NOT EXIST!
			{
				continue;
			}
			
			try
			{
				Field field = clazz.getDeclaredField(propName);
				
				field.setAccessible(true);
				
				// Matched by simple type name, so only String and Integer fields get cursor
				// values; other fields are set to null, and where that throws, as on a primitive
				// field, the exception is caught and the field skipped.
				String className = field.getType().getSimpleName();
				
				Object value = null;
			
				if (className.equals("String"))
				{
					value = cursor.getString(indexOfProp);
				}
				else if (className.equals("Integer"))
				{	
					value = cursor.getInt(indexOfProp);
				}
				
				field.set(bean, value);
			}
			catch(Exception ex)
			{
				//Fields that cannot be filled are skipped.
			}
		}
	}
}
