/*
 * Builds query parameters for the catalog endpoints and fetches information, stores, categories,
 * product stock and videos as beans through the shared BaseApi request path. Most methods start
 * from buildSearchApiParams and append a route, and sometimes a store. They then either send the
 * request and wait for the parsed result, or, for the WsUrl methods, only return the URL that
 * request would use. Results are null when the request is refused, times out or the body does not
 * parse.
 */
package com.tordera.brandapp.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.tordera.brandapp.bean.CategoryBean;
import com.tordera.brandapp.bean.InfoBean;
import com.tordera.brandapp.bean.ProductStockBean;
import com.tordera.brandapp.bean.StoreBean;
import com.tordera.brandapp.bean.VideoBean;
import com.tordera.brandapp.tool.Constants;
import com.tordera.brandapp.tool.LocaleTool;

import java.util.ArrayList;
import java.util.List;

public class DataApi {
    public static final String SEARCH_INFO = "api/information";
    public static final String SEARCH_STORE = "api/store";
    public static final String SEARCH_CATEGORY = "api/category";
    public static final String SEARCH_PRODUCT_STOCK = "api/product";
    public static final String VIDEO_URL = "api/mobile/getVideoList";
    private static final String TAG = DataApi.class.getSimpleName();

    /**
     * Blocks the calling thread for up to the BaseApi wait limit and returns null on any failure.
     */
    public static InfoBean getInfoBean(LocaleTool language) {
        List<Pair<String, String>> apiParams = buildSearchApiParams(language);
        apiParams.add(new Pair<String, String>("route", SEARCH_INFO));
        return BaseApi.getInstance().sendHttpRequest(apiParams, InfoBean.class);
    }

    @NonNull
    public static List<Pair<String, String>> buildSearchApiParams(LocaleTool language) {
        List<Pair<String, String>> apiParams = new ArrayList<>();
        apiParams.add(new Pair<String, String>("brand", Constants.BRAND_NAME_CODE));
        apiParams.add(new Pair<String, String>("language_code", language.getLanguageCode()));
        return apiParams;
    }

    /**
     * The body is expected to be a JSON array; an object fails to parse and gives null.
     */
    public static StoreBean[] getStoreBeans(LocaleTool language) {
        List<Pair<String, String>> apiParams = buildSearchApiParams(language);
        apiParams.add(new Pair<String, String>("route", SEARCH_STORE));
        return BaseApi.getInstance().sendHttpRequest(apiParams, StoreBean[].class);
    }

    @NonNull
    public static String getStoreDataWsUrl(Context context) {
        LocaleTool language = LocaleTool.getInstance(context);
        List<Pair<String, String>> apiParams = DataApi.buildSearchApiParams(language);
        apiParams.add(new Pair<String, String>("route", DataApi.SEARCH_STORE));
        return BaseApi.buildApiUrl(apiParams);
    }

    /**
     * A null store is appended as the text "null" in the query, since getRealUrl does not skip
     * null values.
     */
    public static CategoryBean[] getCategoryBeans(LocaleTool language, String store) {
        List<Pair<String, String>> apiParams = buildSearchApiParams(language);
        apiParams.add(new Pair<String, String>("route", SEARCH_CATEGORY));
        apiParams.add(new Pair<String, String>("store", store));
        return BaseApi.getInstance().sendHttpRequest(apiParams, CategoryBean[].class);
    }

    public static ProductStockBean[] getProductStockBeans(LocaleTool language, String store) {
        List<Pair<String, String>> apiParams = buildSearchApiParams(language);
        apiParams.add(new Pair<String, String>("route", SEARCH_PRODUCT_STOCK));
        apiParams.add(new Pair<String, String>("store", store));
        return BaseApi.getInstance().sendHttpRequest(apiParams, ProductStockBean[].class);
    }

    /**
     * Uses the same parameters in the same order as getProductStockBeans, so the URL matches what
     * that method fetches.
     */
    public static String getProductStockDataWsUrl(Context context, String store) {
        LocaleTool language = LocaleTool.getInstance(context);
        List<Pair<String, String>> apiParams = DataApi.buildSearchApiParams(language);
        apiParams.add(new Pair<String, String>("route", DataApi.SEARCH_PRODUCT_STOCK));
        apiParams.add(new Pair<String, String>("store", store));
        return BaseApi.buildApiUrl(apiParams);
    }

    /**
     * Unlike the search methods, this sends BRAND_DATA_CODE as brand, adds area_id, and puts route
     * first in the query.
     */
    public static VideoBean[] getVideoBeans(Context context) {
        List<Pair<String, String>> apiParams = new ArrayList<>();
        apiParams.add(new Pair<String, String>("route", VIDEO_URL));
        apiParams.add(new Pair<String, String>("brand", Constants.BRAND_DATA_CODE));
        apiParams.add(new Pair<String, String>("area_id", String.valueOf(LocaleTool.getInstance(context).getAreaId())));
        apiParams.add(new Pair<String, String>("language_code", LocaleTool.getInstance(context).getLanguageCode()));
        return BaseApi.getInstance().sendHttpRequest(apiParams, VideoBean[].class);
    }
}
