package com.tordera.brandapp.tool;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Locale Tool
 */
public class LocaleTool {

    public static final String ELSE_AREA = "Else";
    public static final String CHM_AREA = "CHM";
    public static final String MALAYSIA_AREA = "Malaysia";
    public static final String TAIWAN_AREA = "Taiwan";

    public static final String HK = "HK";
    public static final String MO = "MO";
    public static final String CN = "CN";
    public static final String TW = "TW";
    public static final String MY = "MY";

    public static final int ELSE_AREA_ID = 0;
    public static final int CHM_AREA_ID = 1;
    public static final int MALAYSIA_AREA_ID = 2;
    public static final int TAIWAN_AREA_ID = 3;

    public static final String EN = "en";
    public static final String ZH_HK = "zh-HK";
    public static final String ZH_TW = "zh-TW";

    private Context mContext;
    private static LocaleTool instance = null;
    private static final String TAG = LocaleTool.class.getSimpleName();
    private Locale locale;
    private String country;

    /**
     * Constructor.
     *
     * @param context
     */
    private LocaleTool(Context context) {
        this.mContext = context;
    }

    /**
     * Get instance of Locale Tool.
     *
     * @param context
     * @return
     */
    public static LocaleTool getInstance(Context context) {
        // The first context passed is kept for the life of the instance. Later calls only refresh
        // the locale from the context they pass.
        if (instance == null) {
            synchronized (LocaleTool.class) {
                instance = new LocaleTool(context);
            }
        }
        // This runs on every call, so getCurrentCountry and getCurrentLanguage reflect the context
        // passed most recently.
        instance.locale = context.getResources().getConfiguration().locale;
        return instance;
    }

    /**
     * Get country code.
     *
     * @return country code.
     */
    public String getCountry() {
        // This is null until setLocale has been called.
        return this.country;
    }

    /**
     * Get the country code of the current system local.
     *
     * @return country code
     */
    public String getCurrentCountry() {
        return locale.getCountry();
    }

    /**
     * Get the language code of the current system local.
     *
     * @return language code
     */
    public String getCurrentLanguage() {
        return locale.getLanguage();
    }

    /**
     * Get the language code mapped from the country setting, or from the current system language.
     *
     * @return language code
     */
    public String getLanguageCode() {

        // An explicit country of MY or TW wins. Any other value, including null, falls back to the
        // system language.
        String country = getCountry();
        Trace.debug(TAG, "country:" + country);
        Map<String, String> countryMap = new ArrayMap<>();
        countryMap.put(MY, EN);
        countryMap.put(TW, ZH_TW);

        String language_code;

        if (countryMap.containsKey(country)) {
            language_code = getValueOfMap(countryMap, country, EN);
        } else {

            // Only the language is checked, so a system zh_TW with no country set gives zh-HK.
            // Languages other than zh and en give en.
            String currentLanguage = getCurrentLanguage();
            Trace.debug(TAG, "currentLanguage:" + currentLanguage);

            Map<String, String> languageMap = new ArrayMap<>();
            languageMap.put(Locale.CHINESE.getLanguage(), ZH_HK);
            languageMap.put(Locale.ENGLISH.getLanguage(), EN);
            language_code = getValueOfMap(languageMap, currentLanguage, EN);
        }

        return language_code;
    }

    private <T> T getValueOfMap(Map<String, T> map, String key, T defaultValue) {
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * Get area id by country code or language code automatically mapped to the content area.
     *
     * @return area id
     */
    public int getAreaId() {

        // MY maps to 2 and TW to 3. Otherwise the area follows getLanguageCode, whose country
        // check misses here as well, so the system language decides: zh-HK gives 1 and anything
        // else gives 0.
        String country = getCountry();

        Map<String, Integer> countryMap = new ArrayMap<>();
        countryMap.put(MY, MALAYSIA_AREA_ID);
        countryMap.put(TW, TAIWAN_AREA_ID);

        int areaId;
        if (countryMap.containsKey(country)) {
            areaId = getValueOfMap(countryMap, country, ELSE_AREA_ID);
        } else {
            String languageCode = getLanguageCode();

            Map<String, Integer> languageMap = new ArrayMap<>();
            languageMap.put(ZH_HK, CHM_AREA_ID);
            languageMap.put(ZH_TW, TAIWAN_AREA_ID);
            languageMap.put(EN, ELSE_AREA_ID);
            areaId = getValueOfMap(languageMap, languageCode, ELSE_AREA_ID);
        }

        return areaId;
    }

    /**
     * Get the country code(from switch country settings) that will mapping to a area for its default content of the init.
     *
     * @return the country code
     * ex:
     * "Else",
     * "CHM",
     * "Malaysia",
     * "Taiwan"
     * @see #ELSE_AREA, #CHM_AREA, #MALAYSIA_AREA, #TAIWAN_AREA
     */
    public String getCountryCodeByDefaultContent() {
        SparseArray<String> areaMap = new SparseArray<>();
        areaMap.put(ELSE_AREA_ID, ELSE_AREA);
        areaMap.put(CHM_AREA_ID, CHM_AREA);
        areaMap.put(MALAYSIA_AREA_ID, MALAYSIA_AREA);
        areaMap.put(TAIWAN_AREA_ID, TAIWAN_AREA);
        // getAreaId only returns 0 to 3, so every result has an entry in this map.
        return areaMap.get(getAreaId(), ELSE_AREA);
    }

    /**
     * Get the language code(from switch country settings) that will mapping to a language code for its default content of the init.
     *
     * @return the language code
     * ex:
     * "en",
     * "zh-HK",
     * "zh-TW"
     * @see #EN, #ZH_HK, #ZH_TW
     */
    public String getLanguageCodeByDefaultContent() {
        String languageCode = getLanguageCode();

        Set<String> languageSet = new HashSet<>();
        languageSet.add(EN);
        languageSet.add(ZH_HK);
        languageSet.add(ZH_TW);

        // getLanguageCode only yields en, zh-HK or zh-TW, so the value passes through unchanged.
        return getValueOfSet(languageSet, languageCode, EN);
    }

    private <T> T getValueOfSet(Set<T> set, T key, T defaultValue) {
        return set.contains(key) ? key : defaultValue;
    }

    /**
     * Set country code and the system locale.
     *
     * @param country code
     */
    public void setLocale(String country) {
        this.country = country;
        setCurrentLocale(country);
    }

    /**
     * TW, HK, MO and CN take the language "zh", while MY and any other code take "en". The country
     * is kept as given, e.g. "HK" gives zh_HK. A null country makes the Locale constructor throw
     * NullPointerException.
     */
    private void setCurrentLocale(String country) {
        Resources resources = mContext.getResources();
        Configuration conf = resources.getConfiguration();

        Map<String, String> countryMap = new ArrayMap<>();
        countryMap.put(MY, Locale.ENGLISH.getLanguage());
        countryMap.put(TW, Locale.TAIWAN.getLanguage());
        countryMap.put(HK, Locale.CHINESE.getLanguage());
        countryMap.put(MO, Locale.CHINESE.getLanguage());
        countryMap.put(CN, Locale.CHINESE.getLanguage());

        conf.locale = new Locale(getValueOfMap(countryMap, country, Locale.ENGLISH.getLanguage()), country);
        Trace.debug(TAG, "setCurrentLocale:" + conf.locale.toString());
        // This changes the configuration of the context captured by the first getInstance call,
        // not of the one passed most recently.
        resources.updateConfiguration(conf, resources.getDisplayMetrics());
    }

    /**
     * Update country code(from switch country settings) for preferences.
     */
    public void updateCountryCode() {
        // Stores the value last given to setLocale under the key "country_code".
        PreferenceUtility.saveSettingValue(mContext, "country_code", getCountry());
    }

    /**
     * Update language code(from switch country settings) for preferences.
     */
    public void updateLanguageCode() {
        // The stored value is one of en, zh-HK or zh-TW.
        PreferenceUtility.saveSettingValue(mContext, "language_code", getLanguageCode());
    }

    @Override
    public String toString() {
        return "Locale => country:" + getCountry() + ", language:" + getCurrentLanguage();
    }
}
