/*
 * Queries version information from the mobile endpoints: the remote data version, the app version
 * and the current content version. The data version takes two steps: it reads a path from the
 * download_version_url field, then fetches and parses that path. The other two parse the first
 * response directly. Each call blocks while BaseApi waits and yields null on any failure.
 */
package com.tordera.brandapp.api;

import android.content.Context;
import android.support.v4.util.Pair;

import com.tordera.brandapp.bean.AppVersionBean;
import com.tordera.brandapp.bean.DataVersionBean;
import com.tordera.brandapp.tool.Constants;
import com.tordera.brandapp.tool.LocaleTool;

import java.util.ArrayList;
import java.util.List;

public class VersionApi {
    public static final String EMB_VERSION_CHECK_URL = "api/mobile/getDownloadVersionUrl";
    public static final String EMB_VERSION_CHECK_KEY = "download_version_url";
    public static final String APP_VERSION = "api/mobile/mobileCodeVersion";
    public static final String CURRENT_CONTENT_VERSION = "api/mobile/getCurrentContentVersion";
    private static String TAG = VersionApi.class.getSimpleName();

    /**
     * If the first response lacks the field or is empty, no second request is made and the result
     * is null.
     */
    public static DataVersionBean getRemoteDataVersionBean(Context context) {
        List<Pair<String, String>> apiParams = new ArrayList<>();
        apiParams.add(new Pair<String, String>("route", EMB_VERSION_CHECK_URL));
        apiParams.add(new Pair<String, String>("brand", Constants.BRAND_NAME_CODE));
        apiParams.add(new Pair<String, String>("language_code", LocaleTool.getInstance(context).getLanguageCode()));
        return BaseApi.getInstance().sendHttpRequest(apiParams, EMB_VERSION_CHECK_KEY, DataVersionBean.class);
    }

    /**
     * Uses BRAND_APP_CODE and no language code, like MobileApi.getMarketUrlBean.
     */
    public static AppVersionBean getRemoteAppVersion() {
        List<Pair<String, String>> apiParams = new ArrayList<>();
        apiParams.add(new Pair<String, String>("route", APP_VERSION));
        apiParams.add(new Pair<String, String>("brand", Constants.BRAND_APP_CODE));
        return BaseApi.getInstance().sendHttpRequest(apiParams, AppVersionBean.class);
    }

    /**
     * Returns the same bean type as getRemoteDataVersionBean, but in one request keyed by area and
     * language, with BRAND_DATA_CODE as brand.
     */
    public static DataVersionBean getCurrentContentVersion(Context context) {
        List<Pair<String, String>> apiParams = new ArrayList<>();
        apiParams.add(new Pair<String, String>("route", CURRENT_CONTENT_VERSION));
        apiParams.add(new Pair<String, String>("brand", Constants.BRAND_DATA_CODE));
        apiParams.add(new Pair<String, String>("area_id", String.valueOf(LocaleTool.getInstance(context).getAreaId())));
        apiParams.add(new Pair<String, String>("language_code", LocaleTool.getInstance(context).getLanguageCode()));
        return BaseApi.getInstance().sendHttpRequest(apiParams, DataVersionBean.class);
    }

}
