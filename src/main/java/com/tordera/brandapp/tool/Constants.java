/*
 * Sets the app's server addresses and brand codes once, when the class is first loaded, and holds
 * fixed keys, file name patterns and limits. The static block reads a properties resource; if it
 * loads, its REMOTE_HOST_TYPE value picks one of two environment keys, which select the base, push
 * and web-service URLs from three parallel maps, and its brand keys fill the brand fields. If the
 * resource is missing or unreadable, the environment key comes from the build type instead and the
 * brand fields get hard-coded values. Any environment key outside the maps resolves to the
 * production URLs.
 */
package com.tordera.brandapp.tool;

import android.support.v4.util.ArrayMap;

import com.tordera.brandapp.BuildConfig;
import com.tordera.brandapp.view.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Constants {
	private static final String TAG = "Constants";
	
	public static final String GOOGLE_ACCOUNT            = "push.account@mail.example";
	public static final String SENDER_ID               	 = "YOUR_GCM_SENDER_ID";
	
	public static final boolean isDebug                = false;
	public static final boolean isDebug_community      = false;
	public static final boolean isDebug_api            = false;
	public static final boolean isDebug_video          = false;
	
	public static final int DB_ERROR                     = 2;
	public static final int IMAGE_ERROR                  = 1;
	
	private static final String REMOTE_HOST_PRODUCTION_TYPE	    = "prod";
	public static final String REMOTE_HOST_PRODUCTION           = "http://product.brandhost.example:8088/";
	private static final String PNS_REMOTE_HOST_PRODUCTION 		= "http://push.brandhost.example/PNSServer/";
	public static final String WS_URL_PRODUCTION                = "http://ws.brandhost.example:54321/map2pWS_WSS/services/ValidateService?wsdl";
	
	private static final String REMOTE_HOST_TEST_TYPE	    	= "test";
	public static final String REMOTE_HOST_TEST                 = "http://test.brandhost.example/opencart/";
	private static final String PNS_REMOTE_HOST_TEST 	    	= "http://test.brandhost.example/PNSServer/";
	public static final String WS_URL_TEST                      = "http://test.brandhost.example:54321/map2pWS_WSS/services/ValidateService?wsdl";
	
	/**
	 * Environment key and the three URLs derived from it; they are written only by the static
	 * block's setup methods, and remoteHost, pnsRemoteHost and wsUrl must be computed after
	 * remoteHostType because the lookup methods read it.
	 */
	public static String remoteHostType;
	public static String remoteHost;
	public static String pnsRemoteHost;
	public static String wsUrl;
	
	/**
	 * These null initializers run before the static block because it comes later in the source;
	 * moving the block above them would reset the brand fields to null after loading.
	 */
	public static String BRAND_NAME                = null;
	public static String BRAND_NAME_CODE           = null;
	public static String BRAND_APP_CODE            = null;
	public static String BRAND_DATA_CODE           = null;
	public static String WS_CODE                   = null;
	
	static {
		setAppConfigurations();		
	}

	private static void setAppConfigurations() {
		
		Properties prop = new Properties();
		InputStream is = null;
		
		// The leading slash makes getResourceAsStream resolve from the classpath root rather than
		// from the package of MainActivity.
		final String CONFIGURATION = "/assets/config/configurations.properties";
		try {
			is = MainActivity.class.getResourceAsStream(CONFIGURATION);
			// getResourceAsStream returns null instead of throwing when the resource is absent, so
			// this converts that case into an IOException and sends it down the same fallback path
			// as a read failure.
			if (is == null) {
				throw new IOException("Configuration not found: " + CONFIGURATION);
			}
			prop.load(is);
		} catch (IOException e) {
			e.printStackTrace();
			getDefaultConfigurationToSetAppConfigurations();
			setDefaultBrandCode();
			// Returning here skips the property-based setup, so fields are set by exactly one of
			// the two paths.
			return;
		}

		setRemoteHostConstant(prop, getRemoteHostMap(), getPnsRemoteHostMap(), getWsUrlMap());
		setBrandCode(prop);
	}
	
	private static void getDefaultConfigurationToSetAppConfigurations() {
		// If the build type is neither "release" nor "debug" this is null; the lookup methods then
		// find no key and fall back to production, e.g. a build type of "staging" yields the
		// production URLs.
		remoteHostType = getDefaultRemoteHostType(getRemoteHostTypeMap()); 
		Trace.debug(TAG, "remoteHostType:" + remoteHostType);
		remoteHost = getRemoteHost(getRemoteHostMap());
		Trace.debug(TAG, "remoteHost:" + remoteHost);
		pnsRemoteHost = getPnsRemoteHost(getPnsRemoteHostMap());
		Trace.debug(TAG, "pnsRemoteHost:" + pnsRemoteHost);
		wsUrl = getWsUrl(getWsUrlMap());
		Trace.debug(TAG, "wsUrl:" + wsUrl);
	}
	
	/**
	 * Maps a build type name to an environment key: "release" to "prod" and "debug" to "test".
	 */
	private static Map<String, String> getRemoteHostTypeMap() {
		Map<String, String> remoteHostTypeMap = new ArrayMap<>();
		remoteHostTypeMap.put("release", REMOTE_HOST_PRODUCTION_TYPE);
		remoteHostTypeMap.put("debug", REMOTE_HOST_TEST_TYPE);
		
		return remoteHostTypeMap;
	}
	
	private static String getDefaultRemoteHostType(Map<String, String> remoteHostTypeMap) {
		String buildType = getBuildType();
		Trace.debug(TAG, String.format("BuildType:%s", buildType));
		return remoteHostTypeMap.get(buildType);
	}
	
	private static String getBuildType() {
		String buildType;
		try {
			// Read through reflection so a missing field falls back to "release"
			Field field = BuildConfig.class.getField("BUILD_TYPE");
			// The field is static, so get takes null as its target.
			buildType = field.get(null).toString();
		} catch (Exception e) {
			e.printStackTrace();
			buildType = "release";
		}		
		return buildType;
	}
	
	private static Map<String, String> getRemoteHostMap() {
		Map<String, String> remoteHostMap = new HashMap<String, String>();
		remoteHostMap.put(REMOTE_HOST_PRODUCTION_TYPE, REMOTE_HOST_PRODUCTION);
		remoteHostMap.put(REMOTE_HOST_TEST_TYPE, REMOTE_HOST_TEST);
		
		return remoteHostMap;
	}
	
	/**
	 * Reads the static remoteHostType rather than a parameter, so it must be called after that
	 * field is assigned; a null or unrecognised key, e.g. "staging", makes containsKey false and
	 * returns the production base URL.
	 */
	private static String getRemoteHost(Map<String, String> remoteHostMap) {
		String remoteHost = 
				remoteHostMap.containsKey(remoteHostType) ? 
						remoteHostMap.get(remoteHostType) : REMOTE_HOST_PRODUCTION;
		return remoteHost;
	}
	
	private static Map<String, String> getPnsRemoteHostMap() {
		Map<String, String> pnsRemoteHostMap = new HashMap<String, String>();
		pnsRemoteHostMap.put(REMOTE_HOST_PRODUCTION_TYPE, PNS_REMOTE_HOST_PRODUCTION);
		pnsRemoteHostMap.put(REMOTE_HOST_TEST_TYPE, PNS_REMOTE_HOST_TEST);
		return pnsRemoteHostMap;
	}
	
	/**
	 * Same lookup rule as getRemoteHost, applied to the push server map, with the production push
	 * URL as fallback.
	 */
	private static String getPnsRemoteHost(Map<String, String> pnsRemoteHostMap) {
		String pnsRemoteHost = 
				pnsRemoteHostMap.containsKey(remoteHostType) ? 
						pnsRemoteHostMap.get(remoteHostType) : PNS_REMOTE_HOST_PRODUCTION;
		
		return pnsRemoteHost;
	}
	
	private static Map<String, String> getWsUrlMap() {
		Map<String, String> wsUrlMap = new HashMap<String, String>();
		wsUrlMap.put(REMOTE_HOST_PRODUCTION_TYPE, WS_URL_PRODUCTION);
		wsUrlMap.put(REMOTE_HOST_TEST_TYPE, WS_URL_TEST);
		return wsUrlMap;
	}
	
	/**
	 * Same lookup rule again for the web-service URL, with the production one as fallback.
	 */
	private static String getWsUrl(Map<String, String> wsUrlMap) {
		String wsUrl = 
				wsUrlMap.containsKey(remoteHostType) ? 
						wsUrlMap.get(remoteHostType) : WS_URL_PRODUCTION;
		
		return wsUrl;
	}
	
	/**
	 * Fallback brand values; they must stay equal to the defaults passed to getProperty in
	 * setBrandCode so both load paths agree.
	 */
	private static void setDefaultBrandCode() {
		BRAND_NAME = "Norvela";
		Trace.debug(TAG, "BRAND_NAME:" + BRAND_NAME);
		BRAND_NAME_CODE = "NORVELA";
		Trace.debug(TAG, "BRAND_NAME_CODE:" + BRAND_NAME_CODE);
		BRAND_APP_CODE = "5";
		Trace.debug(TAG, "BRAND_APP_CODE:" + BRAND_APP_CODE);
		BRAND_DATA_CODE = "8";
		Trace.debug(TAG, "BRAND_DATA_CODE:" + BRAND_DATA_CODE);
		WS_CODE = "5";
		Trace.debug(TAG, "WS_CODE:" + WS_CODE);
	}
	
	private static void setRemoteHostConstant(Properties prop, 
			Map<String, String> remoteHostMap, 
			Map<String, String> pnsRemoteHostMap, 
			Map<String, String> wsUrlMap) {
		
		// A REMOTE_HOST_TYPE in the file overrides the build type; the build-type default is still
		// computed on every call even when the property is present. A file value such as "test"
		// selects the test URLs, while a misspelt value falls through to production.
		remoteHostType = prop.getProperty("REMOTE_HOST_TYPE", getDefaultRemoteHostType(getRemoteHostTypeMap()));
		Trace.debug(TAG, "remoteHostType:" + remoteHostType);
		remoteHost = getRemoteHost(remoteHostMap);
		Trace.debug(TAG, "remoteHost:" + remoteHost);
		pnsRemoteHost = getPnsRemoteHost(pnsRemoteHostMap);
		Trace.debug(TAG, "pnsRemoteHost:" + pnsRemoteHost);
		wsUrl = getWsUrl(wsUrlMap);
		Trace.debug(TAG, "wsUrl:" + wsUrl);
	}

	/**
	 * Each property key matches the field name it fills, and a missing key takes the same value
	 * setDefaultBrandCode assigns, so a partial file only changes the keys it contains.
	 */
	private static void setBrandCode(Properties prop) {
		BRAND_NAME = prop.getProperty("BRAND_NAME", "Norvela");
		Trace.debug(TAG, "BRAND_NAME:" + BRAND_NAME);
		BRAND_NAME_CODE = prop.getProperty("BRAND_NAME_CODE", "NORVELA");
		Trace.debug(TAG, "BRAND_NAME_CODE:" + BRAND_NAME_CODE);
		BRAND_APP_CODE = prop.getProperty("BRAND_APP_CODE", "5");
		Trace.debug(TAG, "BRAND_APP_CODE:" + BRAND_APP_CODE);
		BRAND_DATA_CODE = prop.getProperty("BRAND_DATA_CODE", "8");
		Trace.debug(TAG, "BRAND_DATA_CODE:" + BRAND_DATA_CODE);
		WS_CODE = prop.getProperty("WS_CODE", "5");
		Trace.debug(TAG, "WS_CODE:" + WS_CODE);
	}

	public static final String BASE_DIR					 = "temp";
	public static final String INDEX_PAGE				 = "index.php";

	public static final int NETWORK_TIMEOUT_COUNT        = 5;
	public static final int NETWORK_TIMEOUT_UNIT_TIME    = 1000;

	public static final String BRAND                     = "NORVELA";
	
	
	public static final String PREFERENCE_FILE_NAME      = "Norvela_PREF";

	public static final String DATA_VERSION = "dataVersion";

	public static final String EMB_SQLITE_FILE           = "record.sqlite";
	public static final String SERVER_SQLITE_NAME        = "server.sqlite";

	/**
	 * Contains one %s placeholder, to be filled with String.format before use as a file name.
	 */
	public static final String IMAGES_ZIP_FILE           = "images%s.zip";

	public static final String NOTIFICATION_TITLE        = "message";
	public static final String NOTIFICATION_ID           = "notification_id";
	public static final String SHARE_APP_LINK            = "ShareAppLink";
	
	public static final String LANGUAGE_CODE             = "language_code";
	
	public static final String PREF_MOBILE_DATA_VERSION             = "mobile_data_version";
	public static final String PREF_INVENTORY_LAST_UPDATE_TIME      = "inventory_last_update_time";
	public static final int WAIT_THREAD_MAX_COUNT               = 10;
	
	public static final String pushMailMessage                  = "message";
	public static final String pushMailContent                  = "content";
	
	public static final String MOBILE_TYPE_KEY                  = "mobile_type";
	public static final String googleAccountType                = "com.google";
	public static final String goolgeAccount                    = "GoolgeAccount";
	public static final String goolgeC2DMId                     = "GoolgeC2DMId";
	
	public static final String c2dm_registration_id                = "registration_id";
	
	/**
	 * Integer division of Integer.MAX_VALUE (2147483647) by 2 gives 1073741823.
	 */
	public static final int INT_CENTER = Integer.MAX_VALUE/2;
	
	public static final String AREA_ID = "area_id";
	public static final String COUNTRY_CODE = "country_code";
	
	public static final String ROUTE = "route";
	public static final String STORE = "store";
	public static final String DIST_CODE = "DistCode";
	
	public static final String BRAND_KEY = "brand";
	/**
	 * Three %s placeholders, so String.format needs three arguments to build the asset file name;
	 * the zip pattern below has the same shape.
	 */
	public static final String ASSETS_SQLITE_NAME        = "%s_%s_%s.sqlite";
	public static final String ASSETS_IMAGES_ZIP_NAME    = "%s_%s_%s.zip";
	
}
