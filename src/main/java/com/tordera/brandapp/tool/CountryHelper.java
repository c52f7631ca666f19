/*
 * Works out the device's country as an upper-case code by trying three sources in a fixed order:
 * the mobile network's country ISO, a reverse-geocoded last known location, and the country
 * reported by LocaleTool. The first source giving a non-empty code wins; empty strings are mapped
 * to null so the next source is tried. The location step only uses fixes already cached by the
 * LocationManager and requests no updates, and geocoding is attempted only while NetworkTool
 * reports a connection. All methods are static and keep no state between calls.
 */
package com.tordera.brandapp.tool;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryHelper {
	private static String TAG = CountryHelper.class.getSimpleName();
	
	/**
	 * Telephone first, then GPS, then locale; the locale branch needs no upper-casing here because
	 * getCountryCodeByLocale already does it.
	 */
	public static String getCurrentCountryCode(Context context) {
		String currentCountryCode;
		currentCountryCode = getCountryCodeByTelephone(context);
		if (currentCountryCode != null) {
			currentCountryCode = currentCountryCode.toUpperCase();
		}
		else {		
			currentCountryCode = getCountryCodeByGPS(context);
			if (currentCountryCode != null) {
				currentCountryCode = currentCountryCode.toUpperCase();
			}
			else {
				currentCountryCode = getCountryCodeByLocale(context);
			}
		}
		
		return currentCountryCode;
	}

	private static String getCountryCodeByTelephone(Context context) {
		String currentCountryCode = null;
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE );  
		currentCountryCode = tm.getNetworkCountryIso();
		Trace.debug(TAG, "getCountryCodeByTelephone:" + currentCountryCode);
		// Comparing with the literal first handles a null return as well, and turning "" into null
		// makes the caller move on to the location source.
		if ("".equals(currentCountryCode)) {
			currentCountryCode = null;
		}
		return currentCountryCode;
	}
	
	private static String getCountryCodeByGPS(Context context) {
		String currentCountryCode = null;
		Location location = getCurrentLocation(context);
		if (location != null) {
			Address address = getAddressFromLocation(context, location);
			if (address != null) {
				currentCountryCode = address.getCountryCode();
				Trace.debug(TAG, "getCountryCodeByGPS:" + currentCountryCode);
				// An empty country code from the geocoder is treated as unknown so the locale
				// fallback runs.
				if ("".equals(currentCountryCode)) {
					currentCountryCode = null;
				}
			}
		}
		
		return currentCountryCode;
	}
	
	private static String getCountryCodeByLocale(Context context) {
		String currentCountryCode = null;		
		String currentCountry = LocaleTool.getInstance(context).getCurrentCountry();
		// Upper-cases the LocaleTool country directly; unlike the other two sources there is no
		// empty-string check, so "" is returned as is.
		currentCountryCode = currentCountry.toUpperCase();
		Trace.debug(TAG, "getCountryCodeByLocale => CurrentCountry:" + currentCountryCode + ", CurrentLanguage:" + LocaleTool.getInstance(context).getCurrentLanguage());
		
		return currentCountryCode;
	}
	
    private static Location getCurrentLocation(Context context) {
        LocationManager lms = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Tries the provider chosen by criteria first and falls back to checking GPS and network
        // providers explicitly.
        Location location = getCurrentLocationByCriteria(lms);
        if (location == null) {
        	location = getCurrentLocation(lms);
        }
        
        Trace.debug(TAG, "getCurrentLocation => Location:" + location);
        return location;
    }
    
    private static Location getCurrentLocationByCriteria(LocationManager lms) {
        Criteria criteria = new Criteria();
        // An empty Criteria sets no requirements, and true limits the choice to enabled providers,
        // so null means no provider is enabled.
        String bestProvider = lms.getBestProvider(criteria, true);
        Trace.debug(TAG, "getCurrentLocationByCriteria => BestProvider:" + bestProvider);
        if (bestProvider == null) {
        	return null;
        }
        // Returns only a cached fix, which is null if that provider has none yet.
        Location location = lms.getLastKnownLocation(bestProvider);
        
        return location;
    }

	/**
	 * Overload taking the LocationManager; GPS is preferred, and the network provider is consulted
	 * only when GPS is disabled or has no cached fix.
	 */
	private static Location getCurrentLocation(LocationManager lms) {
        // Get the last known location from the gps location manager
        Location location = null;
        
        Trace.debug(TAG, "getCurrentLocation => " + lms.isProviderEnabled(LocationManager.GPS_PROVIDER) + ", gps");
		if (lms.isProviderEnabled(LocationManager.GPS_PROVIDER))
			location = lms.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		if (location != null) {
			return location;
		}

        // nothing found from the gps so let's try the network location manager
		Trace.debug(TAG, "getCurrentLocation => " + lms.isProviderEnabled(LocationManager.NETWORK_PROVIDER) + ", network");
		if (lms.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			location = lms.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		if (location != null) {
			return location;
		}
		
        return null;
    }
    
    @Nullable
    public static Address getAddressFromLocation(Context context, Location location) {
    	Address address = null;
    	// Without a connection the geocoder is not called and the method returns null.
    	if (NetworkTool.checkNetworkConnected(context)) {
    		List<Address> addressList = getAddressListFromLocation(context, location.getLatitude(), location.getLongitude());
    		Trace.debug(TAG, "getAddressFromLocation => " + addressList);
    		if (addressList.size() != 0) {
    			// Of the up to five results, only the first is used.
    			address = addressList.get(0);
    		}
    	}

    	return address;
    }

    private static List<Address> getAddressListFromLocation(Context context, double latitude, double longitude) {
    	Trace.debug(TAG, "getAddressListFromLocation => latitude:" + latitude + ", longitude:" + longitude);
    	Geocoder geocoder = new Geocoder(context, Locale.getDefault());
    	List<Address> addressList;
    	try {
    		addressList = geocoder.getFromLocation(latitude, longitude, 5); // Maximum number of addresses to retrieve
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		addressList = new ArrayList<Address>();
    	}        

    	return addressList;
    }
}
