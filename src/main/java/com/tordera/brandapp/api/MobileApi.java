/*
 * Fetches a MarketUrlBean and the app share link from the mobile endpoints on the default host.
 * The market request is parsed straight into a bean. The share request reads one field from a JSON
 * object and returns its text.
 */
package com.tordera.brandapp.api;

import android.content.Context;
import android.support.v4.util.Pair;

import com.tordera.brandapp.bean.MarketUrlBean;
import com.tordera.brandapp.tool.Constants;
import com.tordera.brandapp.tool.LocaleTool;
import com.tordera.brandapp.tool.Trace;

import java.util.ArrayList;
import java.util.List;

public class MobileApi {
    public static final String MARKET_URL = "api/mobile/mobileMarketUrl";
    public static final String SHARE_APP_URL = "api/mobile/getMobileShareUrl";
    public static final String SHARE_APP_URL_KEY = "mobile_share_url";
    private static final String TAG = MobileApi.class.getSimpleName();

    /**
     * Sends only route and brand (BRAND_APP_CODE), with no language. Returns null on a refused
     * task, a timeout or an unparseable body.
     */
    public static MarketUrlBean getMarketUrlBean() {
        List<Pair<String, String>> apiParams = new ArrayList<>();
        apiParams.add(new Pair<String, String>("route", MARKET_URL));
        apiParams.add(new Pair<String, String>("brand", Constants.BRAND_APP_CODE));
        return BaseApi.getInstance().sendHttpRequest(apiParams, MarketUrlBean.class);
    }

    /**
     * The result is the mobile_share_url field as text. It is empty when the task is refused, the
     * request fails or the field is missing, and null if the wait runs out.
     */
    public static String getShareAppUrl(Context context) {
        List<Pair<String, String>> apiParams = new ArrayList<>();
        apiParams.add(new Pair<String, String>("route", SHARE_APP_URL));
        apiParams.add(new Pair<String, String>("brand", Constants.BRAND_DATA_CODE));
        apiParams.add(new Pair<String, String>("language_code", LocaleTool.getInstance(context).getLanguageCode()));
        String result = BaseApi.getInstance().sendHttpRedirect(apiParams, SHARE_APP_URL_KEY);
        Trace.debug(TAG, "getShareAppUrl:" + result);
        return result;
    }

}
