/*
 * Moves brand content into the app's private storage. It downloads an image zip and SQLite files
 * over HTTP, copies the bundled SQLite and image assets into internal storage, and extracts zip
 * archives. Downloads go through buildApiUrl, then openHttpConnection, which rejects non-200
 * replies, then a save method that streams 4 KB chunks into a file. The no-argument
 * unImagesZipFile reads the same "images%s.zip" in the "temp" directory that saveZipFile writes,
 * so the download has to finish before extraction. Instance methods use the context held by the
 * single FileTool; the static ones take a context on each call.
 */
package com.tordera.brandapp.tool;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.support.v4.util.Pair;

import com.tordera.brandapp.api.BaseApi;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileTool {
	private static final String TAG = FileTool.class.getSimpleName();
    /**
     * The body of the reply to this route is saved unchanged as the images zip by
     * getRemoteImagesZipFile.
     */
    public static final String IMAGES_ZIP_URL = "api/mobile/getMobileImageUrl"; // For Remote Use
    public static final String IMAGES_ZIP_URL_KEY = "image_url";
    public static final String IMAGES_ZIP_SIZE_KEY = "zip_byte_size";

    public static final String EMB_SQLITE_URL = "api/mobile/getSqliteUrl"; // For Remote Use
    public static final String EMB_SQLITE_URL_KEY = "mobile_sqlite_url";

    private static FileTool instance = null;
    private Context mContext;

    private FileTool(Context context) {
        mContext = context;
    }

    /**
     * Creation is double-checked under the class lock. The context from the first call is kept for
     * good, and later arguments are ignored once the instance exists.
     */
    public static FileTool getInstance(Context context) {
        if (instance == null) {
            synchronized (FileTool.class) {
                if (instance == null) {
                    instance = new FileTool(context);
                }
            }
        }
        return (instance);
    }

    public static void unImagesZipFile(Context pContext,String afterZipName){
    	// Decompress is an inner class, so the shared FileTool must exist before one can be built.
    	// The zip is looked up by name inside the app's private "temp" directory.
    	Decompress d = getInstance(pContext).new Decompress(pContext, "temp" ,afterZipName);
		d.unzip();
    }

    public static void unImagesZipFile(Context pContext){
        // Reads the fixed name "images%s.zip", the same literal saveZipFile writes, so this
        // extracts the most recently downloaded image zip.
        Decompress d = getInstance(pContext).new Decompress(pContext, "temp" ,"images%s.zip");
        d.unzip();
    }

    /**
     * Requests the image zip for this brand, the current language and the content version, and
     * hands the reply to saveZipFile. The version is sent as its decimal string, so 7 becomes "7"
     * and a null Integer becomes "null".
     */
    public static void getRemoteImagesZipFile(Context pContext,Integer version) throws Exception{
        List<Pair<String, String>> apiParams = new ArrayList<Pair<String, String>>();
        apiParams.add(new Pair<String, String>("route", IMAGES_ZIP_URL));
        apiParams.add(new Pair<String, String>("brand", Constants.BRAND_NAME_CODE));
        apiParams.add(new Pair<String, String>("language_code", LocaleTool.getInstance(pContext).getLanguageCode()));
        apiParams.add(new Pair<String, String>("mobile_content_version", String.valueOf(version)));

        final String url = BaseApi.buildApiUrl(apiParams);
        BufferedInputStream bis = openHttpConnection(url);
        saveZipFile(pContext,bis);
    }

    /**
     * Builds the same request as the image download but without a content version. The body is
     * saved as record.sqlite in the app's files directory.
     */
    public static void getRemoteSQLiteFile(Context pContext) throws Exception {
        List<Pair<String, String>> apiParams = new ArrayList<Pair<String, String>>();
        apiParams.add(new Pair<String, String>("route", EMB_SQLITE_URL));
        apiParams.add(new Pair<String, String>("brand", Constants.BRAND_NAME_CODE));
        apiParams.add(new Pair<String, String>("language_code", LocaleTool.getInstance(pContext).getLanguageCode()));

        final String url = BaseApi.buildApiUrl(apiParams);
        BufferedInputStream bis = openHttpConnection(url);
        saveSQLiteFile(pContext,bis);
    }

    /**
     * No network traffic happens yet. The URL constructor checks the scheme, so an unknown
     * protocol throws MalformedURLException here.
     */
    public static URLConnection getUrlConnection(String pStrUrl) throws Exception {
        URL url = new URL(pStrUrl);
        return url.openConnection();
    }

    /**
     * Non-HTTP connections such as file: URLs are rejected. It sets a 5 s connect timeout and a 3
     * s read timeout and connects here, so callers can read the response code at once.
     */
    public static HttpURLConnection getHttpConnection(URLConnection pUrlConn) throws Exception {
        if (!(pUrlConn instanceof HttpURLConnection))
            throw new IOException("Not an HTTP connection");
        HttpURLConnection httpConn = (HttpURLConnection) pUrlConn;
        httpConn.setConnectTimeout(5000);
        httpConn.setAllowUserInteraction(false);
        httpConn.setInstanceFollowRedirects(true);
        httpConn.setReadTimeout(3000);
        httpConn.setRequestMethod("GET");
        httpConn.connect();
        return httpConn;
    }

    /**
     * Opens a GET connection; throws unless the response is HTTP 200, before any file is written.
     */
    private static BufferedInputStream openHttpConnection(String pStrUrl) throws Exception {
        BufferedInputStream inputStream = null;
        URLConnection conn = getUrlConnection(pStrUrl);
        HttpURLConnection httpConn = getHttpConnection(conn);

        if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            // The caller owns the returned stream; both save methods close it after copying.
            inputStream = new BufferedInputStream(httpConn.getInputStream(), 8192);
        } else {
            throw new IOException("HTTP " + httpConn.getResponseCode());
        }
        return inputStream;
    }

    private static void saveZipFile(Context context,InputStream pIS) throws IOException {
        int length;
        byte[] buffer = new byte[1024 * 4];

        // getDir creates the private "temp" directory if it is missing, so the output file can be
        // opened even on the first run.
        File f = context.getDir("temp", Context.MODE_PRIVATE);
        String basePath = f.getAbsolutePath();
        String zipFileName = "images%s.zip";
        // FileOutputStream truncates an earlier zip of the same name, so each download replaces
        // the previous one.
        FileOutputStream fout = new FileOutputStream(basePath + File.separator + zipFileName);

        // read returns -1 at end of stream, which ends the loop; each chunk is at most 4096 bytes.
        while ((length = pIS.read(buffer)) > 0) {
            fout.write(buffer, 0, length);
        }
        fout.flush();
        fout.close();
        pIS.close();
    }

    private static void saveSQLiteFile(Context context,InputStream pIS) throws IOException {
        int length;
        byte[] buffer = new byte[1024 * 4];

        // openFileOutput in private mode replaces any existing record.sqlite in the files
        // directory.
        OutputStream fout = context.openFileOutput("record.sqlite",Context.MODE_PRIVATE);

        while ((length = pIS.read(buffer)) > 0) {
            fout.write(buffer, 0, length);
        }
        fout.flush();
        fout.close();
        pIS.close();
    }


    /**
     * Children are deleted before their directory, because File.delete removes only an empty
     * directory.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        fileOrDirectory.delete();
    }

    /**
     * Copies the bundled brand/locale SQLite asset over the local.sqlite database, then unpacks
     * the bundled image zip into the files directory. Both copies overwrite what is already there,
     * and any asset or stream error propagates to the caller.
     */
    public void copyAssetsFileToInternal_Ver24() throws Exception {
        AssetManager assets = mContext.getAssets();
        LocaleTool tool = LocaleTool.getInstance(mContext.getApplicationContext());

        	//SQLite File To Internal -- InputStream<=Asset
	        InputStream is_sqlite = this.getAssetsSQLiteInputStream(assets, tool);
			
	    	// Opening and then closing local.sqlite makes sure the databases directory and the
	    	// file exist, so the FileOutputStream below can open that path.
	    	SQLiteDatabase database = mContext.openOrCreateDatabase("local.sqlite", Context.MODE_PRIVATE, null);
	    	database.close();
			
	        //create SQLite File -- OutputStream=>File
	        File file = mContext.getDatabasePath("local.sqlite");
	        // Truncates the database that was just created and fills it with the asset's bytes.
	        OutputStream fout_sqlite = new FileOutputStream(file);
			//SQLite IS=>OS
			byte[] buffer = new byte[1024 * 4];
			int length;
			while ((length = is_sqlite.read(buffer)) > 0) {
	            fout_sqlite.write(buffer, 0, length);
	        }
			fout_sqlite.flush();
			fout_sqlite.close();
			is_sqlite.close();

			//Image Zip Files To Internal -- ZipInputStream<=InputStream<=Asset
	        InputStream is_imageFiles = getAssetsImageZipInputStream(assets, tool);
	        ZipInputStream zin = new ZipInputStream(is_imageFiles);
	        ZipEntry ze = null;

	        // Directory entries are passed over. File entries are written flat into the files
	        // directory under their entry names.
	        while ((ze = zin.getNextEntry()) != null) {
                if (ze.isDirectory())
                    mContext.getFilesDir();
                else {
                    //create Image Zip Files -- OutputStream=>File
                    File image = mContext.getFileStreamPath(ze.getName());
                    FileOutputStream fout_images = new FileOutputStream(image);

                    //get Image data from ZipEntry zin to OutputStream -- ZipInputStream=>OS
                    while ((length = zin.read(buffer)) > 0) {
                        fout_images.write(buffer, 0, length);
                    }
                    // closeEntry moves the stream on to the next entry once this entry's bytes
                    // have been drained.
                    zin.closeEntry();
                    fout_images.flush();
                    fout_images.close();
                }
            }

	        zin.close();
	        is_imageFiles.close();
    }

	/**
	 * Opens the brand/locale SQLite asset, falling back to any .sqlite asset.
	 */
	private InputStream getAssetsSQLiteInputStream(AssetManager assets, LocaleTool tool) throws Exception {
        String countryCode = tool.getCountryCodeByDefaultContent();
        String languageCode = tool.getLanguageCodeByDefaultContent();
        // For example, country "US" and language "en" give "<BRAND_NAME>_US_en.sqlite".
        String assetsSQLiteName = String.format("%s_%s_%s.sqlite",Constants.BRAND_NAME, countryCode, languageCode);
        Trace.debug(TAG, "assetsSQLiteName:" + assetsSQLiteName);
        
        InputStream is = null;
		try {
			is =  assets.open(assetsSQLiteName);
		} catch (Exception e) {
			e.printStackTrace();
			// If the named asset cannot be opened, the first asset ending in .sqlite is used
			// instead. If there is none, findFileFromAsset throws and that exception reaches the
			// caller.
			String findSqliteFileName = findFileFromAsset(assets, ".sqlite");
			is =  assets.open(findSqliteFileName);
		}
		return is;
	}
    
	/**
	 * Returns the first asset whose name ends with the given extension.
	 */
    private String findFileFromAsset(AssetManager assets, String fileExtension) throws Exception {
        // Only the top-level asset directory is searched, in the order assets.list returns.
        String[] fileNameList = assets.list("");
        int fileExtensionLength = fileExtension.length();
    	for (String fileName:fileNameList) {
    		int lastIndexOf = fileName.lastIndexOf(fileExtension);
    		Trace.debug(TAG, String.format("%s:%d, %d",fileName, lastIndexOf, fileName.length() ));
    		// This is an ends-with test. "brand.sqlite" has length 12 and ".sqlite" length 7, so
    		// it needs lastIndexOf 5, which it has; "a.sqlite.bak" gives lastIndexOf 1, not 5, and
    		// is skipped.
    		if(lastIndexOf != -1 && lastIndexOf == fileName.length()-fileExtensionLength){
    			return fileName;
    		}
    	}
		throw new Exception("Not have any " + fileExtension);
    }

    /**
     * Opens the brand/locale image zip asset, falling back to any .zip asset.
     */
	private InputStream getAssetsImageZipInputStream(AssetManager assets,LocaleTool tool) throws Exception {
		String countryCode = tool.getCountryCodeByDefaultContent();
        String languageCode = tool.getLanguageCodeByDefaultContent();
        // Uses the same naming as the SQLite asset with a .zip extension, and the same fallback,
        // here to any .zip asset.
        String assetsImageZipName = String.format("%s_%s_%s.zip", Constants.BRAND_NAME,countryCode,languageCode);
        Trace.debug(TAG, "assetsImageZipName:" + assetsImageZipName);
     
        InputStream is = null;
		try {
			is = assets.open(assetsImageZipName);
		} catch (Exception e) {
			e.printStackTrace();
			String findZipFileName = findFileFromAsset(assets, ".zip");
			is = assets.open(findZipFileName);
		}
		return is;
    }
	
	/**
	 * Downloads sqlitePath on a pool thread into the server.sqlite database file while the calling
	 * thread sleeps and polls. The method returns once the worker finishes cleanly, rethrows the
	 * worker's exception, or throws when the wait runs out; after a timeout the worker keeps
	 * running.
	 */
	public void downloadSQLite_Ver24(final String sqlitePath) throws Exception {
		// Written by this call's worker and read by the polling loop below. A worker left from an
		// earlier timed-out call has its own pair, so it cannot report into this call.
    	final AtomicBoolean completed = new AtomicBoolean(false);
    	final AtomicReference<Exception> exception = new AtomicReference<Exception>();

        // executeThread returns false when the task is not accepted, and that case is reported as
        // the pool being full.
        boolean result = BaseApi.getInstance().executeThread(new Runnable() {
    		
    		@Override
    		public void run() {
				// One worker at a time writes server.sqlite, also when an earlier one outlived its call.
				synchronized (FileTool.class) {
					// The lock is FileTool.class, which getInstance also takes on first creation,
					// so that first creation waits while a download holds the lock.
					try {
						URLConnection conn = getUrlConnection(sqlitePath);
						HttpURLConnection loadSQLiteFileHttpConn = getHttpConnection(conn);
						BufferedInputStream in = null;			
					
						// Any other status fails here, before the previous server.sqlite is touched.
						if (loadSQLiteFileHttpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							in = new BufferedInputStream(loadSQLiteFileHttpConn.getInputStream(), 8192);
						} else {
							throw new IOException("HTTP " + loadSQLiteFileHttpConn.getResponseCode());
						}
					
				    	// Opening and then closing the database makes sure the databases directory
				    	// and server.sqlite exist before the file stream opens the path.
				    	SQLiteDatabase database = mContext.openOrCreateDatabase("server.sqlite", Context.MODE_PRIVATE, null);
				    	database.close();
					
				        //create SQLite File -- OutputStream=>File
				        File sqlite = mContext.getDatabasePath("server.sqlite");
				        // From here on the old server.sqlite is truncated, so a failure while
				        // reading leaves only the bytes copied so far.
				        OutputStream out = new FileOutputStream(sqlite);
						byte[] buffer = new byte[1024 * 4];
						int length;
					
						while ((length = in.read(buffer)) > 0) {
				            out.write(buffer, 0, length);
				        }
					
						out.flush();
						out.close();
						in.close();
					} catch (Exception e) {
						exception.set(e);
					} finally{
			    		// Set in finally so the poller sees completion on success and on failure
			    		// alike. The exception is stored before this flag, so a poller that sees
			    		// completed also sees it.
			    		completed.set(true);
					}
				}
    		}
        });
        
        if(!result){
        	throw new Exception("Thread Pool Fill!");
        }
        
        // poll once per second for up to 5 seconds
        for(int wCnt = 0; wCnt < Constants.NETWORK_TIMEOUT_COUNT; wCnt++){
        	// The total wait is NETWORK_TIMEOUT_COUNT times NETWORK_TIMEOUT_UNIT_TIME, and
        	// completion is checked only after each sleep.
        	SystemClock.sleep(Constants.NETWORK_TIMEOUT_UNIT_TIME);
        	
        	if(completed.get()){
        		if(exception.get() != null)
        			throw exception.get();
        		else
        			return;
        	}
        }
        // Reached when the worker has not finished within the wait. Nothing reads this call's
        // flags after it returns, so the worker's later result is dropped.
        throw new Exception("Network Wait Time Out!");
    }

    /**
     * Extracts a zip stored in a private app directory into that same directory, skipping entries
     * whose paths resolve outside it.
     */
    private class Decompress {
        private String _zipFile;
        private String _baseDir;
        private Context _context;

        public Decompress(Context context, String baseDir, String zipFile) {
            _context = context;
            _zipFile = zipFile;
            _baseDir = baseDir;
            // getDir creates the base directory so that unzip can resolve paths inside it.
            _dirChecker("");
        }

        /**
         * Any exception, a missing zip file included, ends extraction inside the catch below
         * without reaching the caller. Files written before the exception stay in place.
         */
        public void unzip() {
        	int length;
            byte[] buffer = new byte[1024 * 4];
            try {
                File f = _context.getDir(_baseDir, Context.MODE_PRIVATE);
                String basePath = f.getAbsolutePath();
                File zip = new File(basePath + File.separator + _zipFile);
                FileInputStream fin = new FileInputStream(zip);
                ZipInputStream zin = new ZipInputStream(fin);
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    // Entry names may contain sub-paths, so the target is built under the base
                    // directory and checked before anything is written.
                    File target = new File(basePath + File.separator + ze.getName());
                    // For example, an entry named "../x.png" resolves to the base directory's
                    // parent, so it is skipped.
                    if (!_isInside(f, target)) {
                        zin.closeEntry();
                        continue;
                    }
                    if (ze.isDirectory()) {
                    	File d = target;
                    	// mkdir creates only the last path level, so a nested directory entry
                    	// needs its parent's entry to come earlier in the zip.
                    	d.mkdir();
                    } else {
                        FileOutputStream fout = new FileOutputStream(target);

                        while ((length = zin.read(buffer)) > 0) {
                            fout.write(buffer, 0, length);
                        }
                        zin.closeEntry();
                        fout.flush();
                        fout.close();
                    }
                }
                zin.close();
            } catch (Exception e) {}
        }

        private boolean _isInside(File base, File target) throws IOException {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // Appending the separator stops a sibling directory whose name begins with the base
            // name from matching, and it counts the base itself as outside.
            return targetPath.startsWith(basePath + File.separator);
        }

        private void _dirChecker(String dir) {
            // Context.getDir creates the directory if it is missing; with an empty dir this is the
            // base directory itself.
            _context.getDir(_baseDir + dir, Context.MODE_PRIVATE);
        }
    }

}
