/*
 * Sends two kinds of GET request to the host in Constants.pnsRemoteHost: a push token registration
 * and a login log, each tagged with Constants.BRAND_NAME_CODE and OS "Android". Both return the
 * reply string from BaseApi.executeHttpGetRequest and pass on its exceptions to the caller. It
 * also lists the device's Google accounts.
 */
package com.tordera.brandapp.tool;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.support.v4.util.Pair;

import com.tordera.brandapp.api.BaseApi;

import java.util.ArrayList;
import java.util.List;

public class PushMailContainer {

    private static final String TAG = PushMailContainer.class.getSimpleName();
    public static final String REGISTER_URL = "insertToken.php";                                    //向 server 註冊 google id
    public static final String LOGINLOG_URL = "loginlog.php";                                    //通知 server 登入者 基本資料 與 廠商

    public static final String APP_CLASS = "appClass";
    public static final String EMAIL = "email";
    public static final String TOKEN = "token";
    public static final String UDID = "udid";
    public static final String OS = "os";


/*登入記錄 LOG*/
    public static final String DIST_CODE = "distCode";
    public static final String DIST_NAME = "distName";


    public static String registerIdToServer(String email, String token, String udid) throws Exception {


        String apiUrl = Constants.pnsRemoteHost + REGISTER_URL;

        // The parameter names are the public constants above, so the server receives appClass,
        // email, token, udid and os.
        List<Pair<String, String>> apiParams = new ArrayList<>();
        apiParams.add(new Pair<>(APP_CLASS, Constants.BRAND_NAME_CODE));
        apiParams.add(new Pair<>(EMAIL, email));
        apiParams.add(new Pair<>(TOKEN, token));
        apiParams.add(new Pair<>(UDID, udid));
        apiParams.add(new Pair<>(OS, "Android"));
        return BaseApi.executeHttpGetRequest(apiUrl, apiParams);

    }

    /*插入登入資料 LOG*/
    public static String loginlogToServer(String email, String distCode, String distName) throws Exception {


        String apiUrl = Constants.pnsRemoteHost + LOGINLOG_URL;

        // LoginDialogTool calls this with the "GoolgeAccount" preference as email and the NA02 and
        // NA03 values of the auth reply as distCode and distName.
        List<Pair<String, String>> apiParams = new ArrayList<>();
        apiParams.add(new Pair<>(APP_CLASS, Constants.BRAND_NAME_CODE));
        apiParams.add(new Pair<>(EMAIL, email));
        apiParams.add(new Pair<>(DIST_CODE, distCode));
        apiParams.add(new Pair<>(DIST_NAME, distName));
        apiParams.add(new Pair<>(OS, "Android"));
        return BaseApi.executeHttpGetRequest(apiUrl, apiParams);

    }

    /**
     * To retrieve the google accounts.
     */
    public static Account[] getGoogleAccounts(Context context) {
        context = context.getApplicationContext();
        // Returns only accounts of type "com.google", as an empty array when the device has none.
        Account[] phoneAccounts = AccountManager.get(context).getAccountsByType("com.google");

        return phoneAccounts;
    }
}
