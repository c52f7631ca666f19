/*
 * Sends GET requests to the remote host and turns their bodies into strings, parsed beans or maps
 * while the caller blocks and waits. Each public request method hands a task to a shared
 * three-thread daemon pool, then polls a one-slot array at fixed intervals until the task fills it
 * or the poll count runs out. The worker builds a query string from the name-value pairs and runs
 * the request on a fresh OkHttp client. Any failure is reduced to an empty string, which parsing
 * then turns into null. The key-based variants first fetch a JSON object, read one field as a
 * path, and may fetch that path in turn.
 */
package com.tordera.brandapp.api;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tordera.brandapp.tool.Constants;
import com.tordera.brandapp.tool.DaemonThreadFactory;
import com.tordera.brandapp.tool.Trace;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BaseApi {
    private static final String TAG = BaseApi.class.getSimpleName();
    private static Gson gson = new Gson();
    /**
     * Created lazily by getInstance, and volatile so that the double-checked locking there
     * publishes a fully built instance to other threads.
     */
    private static volatile BaseApi Instance = null;
    /**
     * At most three requests run at once, on threads made by DaemonThreadFactory, and every caller
     * of the singleton shares this pool.
     */
    private ThreadPoolExecutor mExecutorService = (ThreadPoolExecutor) Executors.newFixedThreadPool(3, new DaemonThreadFactory());

    public static BaseApi getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance with its own pool.
        if (Instance == null) {
            synchronized (BaseApi.class) {
                if (Instance == null) {
                    Instance = new BaseApi();
                }
            }
        }
        return Instance;
    }

    private BaseApi() {
    }

    /**
     * Queues the task only while the number of tasks submitted but not yet finished is at most
     * WAIT_THREAD_MAX_COUNT. Otherwise the task is dropped and false tells the caller to give up
     * at once. ThreadPoolExecutor reports both counts as approximations, so the limit is loose
     * under load.
     */
    public boolean executeThread(Runnable runnable) {
        if (mExecutorService.getTaskCount() - mExecutorService.getCompletedTaskCount() <= Constants.WAIT_THREAD_MAX_COUNT) {
            mExecutorService.execute(runnable);
            return true;
        }
        return false;
    }

    /**
     * Targets index.php on Constants.remoteHost, and callers choose the endpoint with a route pair
     * in apiParams.
     */
    public <T> T sendHttpRequest(@NonNull final List<Pair<String, String>> apiParams, @NonNull Class bean) {
        final String apiUrl = Constants.remoteHost + "index.php";
        return sendHttpRequest(apiUrl, apiParams, bean);
    }

    public <T> T sendHttpRequest(@NonNull final String apiUrl, @NonNull final List<Pair<String, String>> apiParams, @NonNull final Class bean) {
        // A one-element array lets the anonymous worker hand its result back to this thread.
        final Object[] result = new Object[1];
        boolean join = executeThread(new Runnable() {
            @Override
            public void run() {
                result[0] = sendHttpRequest_(apiUrl, apiParams, bean);
            }
        });
        if (join) {
            // Sleeps before each check, so even a fast reply costs one NETWORK_TIMEOUT_UNIT_TIME,
            // and the wait is capped at NETWORK_TIMEOUT_COUNT times that. A result that parses to
            // null looks the same as one not ready yet, so it waits out the whole cap.
            for (int i = 0; i < Constants.NETWORK_TIMEOUT_COUNT; i++) {
                SystemClock.sleep(Constants.NETWORK_TIMEOUT_UNIT_TIME);
                if (result[0] != null) {
                    break;
                }
            }
            // After the cap the worker may still be running. Its later write lands in an array
            // nobody reads, and the caller gets null.
            return (T) result[0];
        }
        // Reached when executeThread refused the task because too many were pending.
        return null;
    }

    private <T> T sendHttpRequest_(String url, List<Pair<String, String>> apiParams, Class bean) {
        // Appends to the caller's list, so reusing one list for two calls sends mobile_type twice.
        // Each caller shown builds a fresh list.
        apiParams.add(new Pair<String, String>("mobile_type", "2"));
        String content = executeHttpGetRequest(url, apiParams);
        // Asking for String.class returns the raw body, including an empty one on failure. Any
        // other type goes through Gson, where an empty or non-JSON body gives null.
        Object result = content == null ? null : (bean.equals(String.class) ? content : fromJson(content, bean));
        return (T) result;
    }

    public <T> T sendHttpRequest(@NonNull final List<Pair<String, String>> apiParams, @NonNull final String key, @NonNull Class bean) {
        final String apiUrl = Constants.remoteHost + "index.php";
        return sendHttpRequest(apiUrl, apiParams, key, bean);
    }

    /**
     * Two-step fetch: the first request returns a JSON object whose field named key holds a path.
     * That path, appended to remoteHost, is then fetched and parsed into bean.
     */
    public <T> T sendHttpRequest(@NonNull final String apiUrl, @NonNull final List<Pair<String, String>> apiParams, @NonNull final String key, @NonNull final Class bean) {
        final Object[] result = new Object[1];
        boolean join = executeThread(new Runnable() {
            @Override
            public void run() {
                result[0] = sendHttpRequest_(apiUrl, apiParams, key, bean);
            }
        });
        if (join) {
            for (int i = 0; i < Constants.NETWORK_TIMEOUT_COUNT; i++) {
                SystemClock.sleep(Constants.NETWORK_TIMEOUT_UNIT_TIME);
                if (result[0] != null) {
                    break;
                }
            }
            return (T) result[0];
        }
        return null;
    }

    private <T> T sendHttpRequest_(String apiUrl, List<Pair<String, String>> apiParams, String key, Class bean) {
        String url = sendHttpRequest_(apiUrl, apiParams, key);
        Object content = null;
        // A missing field or a failed first request yields an empty path, which skips the second
        // request and returns null.
        if (url != null && !"".equals(url)) {
            content = sendHttpRequest_(Constants.remoteHost + url, bean);
        }
        return (T) content;
    }

    private <T> T sendHttpRequest_(String url, Class bean) {
        // The path already carries any query it needs, so no extra parameters are added here, not
        // even mobile_type.
        String content = executeHttpGetRequest(url, new ArrayList<Pair<String, String>>());
        Object result = content == null ? null : (bean.equals(String.class) ? content : fromJson(content, bean));
        return (T) result;
    }

    public String sendHttpRedirect(@NonNull final List<Pair<String, String>> apiParams, @NonNull final String key) {
        final String apiUrl = Constants.remoteHost + "index.php";
        return sendHttpRedirect(apiUrl, apiParams, key);
    }

    /**
     * Returns the field's text rather than following it. An empty string means the task was
     * refused, the field is missing or the request failed, while null means the wait ran out.
     */
    public String sendHttpRedirect(@NonNull final String apiUrl, @NonNull final List<Pair<String, String>> apiParams, @NonNull final String key) {
        final String[] result = new String[1];
        boolean join = executeThread(new Runnable() {
            @Override
            public void run() {
                result[0] = sendHttpRequest_(apiUrl, apiParams, key);
            }
        });
        if (join) {
            for (int i = 0; i < Constants.NETWORK_TIMEOUT_COUNT; i++) {
                SystemClock.sleep(Constants.NETWORK_TIMEOUT_UNIT_TIME);
                if (result[0] != null) {
                    break;
                }
            }
            return result[0];
        }
        return "";
    }

    private String sendHttpRequest_(String apiUrl, List<Pair<String, String>> apiParams, String key) {
        apiParams.add(new Pair<String, String>("mobile_type", "2"));
        String result = executeHttpGetRequest(apiUrl, apiParams);
        // executeHttpGetRequest returns an empty string rather than null on failure, so failures
        // usually reach the parse below, which gives a null map and hence an empty string.
        if (result == null) {
            return null;
        } else {
            // Gson reads JSON numbers into an Object map as Double, so a field holding 3 comes
            // back from toString as "3.0".
            Map<String, Object> map = (Map<String, Object>) fromJson(result, new TypeToken<Map<String, Object>>() {
            }.getType());
            // an empty response body parses to null
            return (map != null && map.containsKey(key) && map.get(key) != null) ? map.get(key).toString() : "";
        }
    }

    /**
     * Fetches a full URL with no added parameters and parses its body as a JSON object. A refused
     * task or a timeout gives an empty map. An empty or non-JSON body makes fromJson return null,
     * so callers can still receive null.
     */
    public Map<String, Object> sendHttpRedirect(final String url) {
        final String[] result = new String[1];
        boolean join = executeThread(new Runnable() {
            @Override
            public void run() {
                result[0] = executeHttpGetRequest(url, new ArrayList<Pair<String, String>>());
            }
        });
        if (join) {
            for (int i = 0; i < Constants.NETWORK_TIMEOUT_COUNT; i++) {
                SystemClock.sleep(Constants.NETWORK_TIMEOUT_UNIT_TIME);
                if (result[0] != null) {
                    break;
                }
            }
            return result[0] != null ? (Map<String, Object>) fromJson(result[0], new TypeToken<Map<String, Object>>() {
            }.getType()) : new HashMap<String, Object>();
        }
        return new HashMap<>();
    }

    /**
     * A body that is not JSON, such as an error or portal page, reads as null, like an empty one,
     * instead of throwing on the thread that parses it.
     */
    private static Object fromJson(String content, Type type) {
        try {
            return gson.fromJson(content, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs synchronously on the calling thread and never returns null: a failed connection, a
     * non-200 status or an unreadable body all become an empty string.
     */
    public static String executeHttpGetRequest(String url, @NonNull List<Pair<String, String>> params) {
        // A new client is made for each request, so no connection pool or settings are shared
        // between calls.
        OkHttpClient okHttpClient = createOkHttpClient();
        Request request = buildRequest(url, params);
        Response response = getResponse(okHttpClient, request);
        String result = getResult(response);
        Trace.debug(TAG, "result:" + result);
        return result;
    }

    @NonNull
    private static OkHttpClient createOkHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        // Only the connect timeout is set, so read and write timeouts keep OkHttp's defaults.
        okHttpClient.setConnectTimeout(8, TimeUnit.SECONDS);
        return okHttpClient;
    }

    private static Request buildRequest(String url, List<Pair<String, String>> params) {
        Request.Builder requestBuilder = new Request.Builder();
        String realUrl = getRealUrl(url, params);
        Trace.debug(TAG, "url:" + realUrl);
        requestBuilder.url(realUrl);
        return requestBuilder.build();
    }

    /**
     * Joins the pairs in list order, with "?" before the first and "&" before the rest. With url
     * "h/index.php" and pairs (brand,B),(route,api/store) the result is
     * "h/index.php?brand=B&route=api/store". Names and values are appended as given without
     * percent-encoding, a null value becomes the text "null", and url is expected to carry no
     * query of its own.
     */
    private static String getRealUrl(String url, List<Pair<String, String>> params) {
        StringBuilder urlBuilder = new StringBuilder(url);
        boolean hasAppend = false;
        for (Iterator<Pair<String, String>> iterator = params.iterator(); iterator.hasNext(); ) {
            Pair<String, String> param = iterator.next();
            if (hasAppend) {
                urlBuilder.append("&").append(param.first).append("=").append(param.second);
            } else {
                hasAppend = true;
                urlBuilder.append("?").append(param.first).append("=").append(param.second);
            }
        }
        return urlBuilder.toString();
    }

    private static Response getResponse(OkHttpClient okHttpClient, Request request) {
        Call call = okHttpClient.newCall(request);
        Response response = null;
        try {
            // An I/O failure is logged and leaves response null, which getResult turns into an
            // empty string.
            response = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @NonNull
    private static String getResult(Response response) {
        if (response == null) {
            return "";
        }
        Trace.debug(TAG, "getStatusCode:" + response.code());
        // isSuccessful is true only for 2xx codes, so a body is returned only for status 200.
        // Every other status gives the empty string below.
        if (response.isSuccessful()) {
            switch (response.code()) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                case HttpURLConnection.HTTP_FORBIDDEN:
                    return getResponseBody(response);
            }
        }
        // The unread body is closed, so its connection is released.
        try {
            response.body().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @NonNull
    private static String getResponseBody(Response response) {
        try {
            // string() reads the whole body into memory and closes it, so the connection is
            // released on success too.
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @NonNull
    public static String buildApiUrl(@NonNull List<Pair<String, String>> apiParams) {
        String apiUrl = Constants.remoteHost + "index.php";
        apiParams.add(new Pair<String, String>("mobile_type", "2"));
        return getRealUrl(apiUrl, apiParams);
    }

    /**
     * Exposes the shared pool, so work queued through it counts toward the pending limit checked
     * in executeThread.
     */
    public ThreadPoolExecutor getExecutorService() {
        return mExecutorService;
    }

    @Override
    protected void finalize() throws Throwable {
        mExecutorService.shutdown();
        try {
            mExecutorService.awaitTermination(1, TimeUnit.MILLISECONDS);
            mExecutorService.shutdownNow();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.finalize();
    }

}
