/*
 * Sends HTTP GET and POST requests asynchronously through one shared OkHttp client and reports
 * each outcome as an EventBus event rather than a return value. The caller names a BaseResponse
 * subclass. When the call finishes, that class's (int, String, Bundle) constructor is called by
 * reflection with the status code, the body text and the caller's Bundle, and the new object is
 * posted to the default EventBus. When the connection itself fails, the object is built with code
 * 0 and a null body instead.
 */
package com.peltera.CaringStar.web;

import android.os.Bundle;
import android.support.v4.util.Pair;

import com.peltera.CaringStar.web.response.BaseResponse;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * An enum with one constant, so the JVM builds INSTANCE, and with it the client, exactly once;
 * every request shares that client's connection pool and timeouts.
 */
public enum ConnectionManager {
    INSTANCE;
    public static final int CODE_OK = 200;
    /**
     * Both timeouts are in milliseconds (12000 ms = 12 s) and are applied to the builder in the
     * constructor.
     */
    private static final int CONNECTION_TIMEOUT = 12000;
    private static final int READ_TIMEOUT = 12000;
    private OkHttpClient client;

    private ConnectionManager() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
            builder.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
    }

    /**
     * Returns at once, and the result arrives later as an event. getConstructor finds only a
     * public (int, String, Bundle) constructor; if the class has none, the exception is caught and
     * printed, and no event is posted.
     */
    public void newGetCall(String url, List<Pair<String, String>> headers, final Bundle params, final Class<? extends BaseResponse> classType) {
        Request.Builder builder = new Request.Builder().url(url);
        // Null means no extra headers. addHeader keeps repeated names instead of replacing them.
        if (headers != null) {
            for (Pair<String, String> h : headers) {
                builder.addHeader(h.first, h.second);
            }
        }

        Request request = builder.build();
        System.out.println(url);

        // enqueue runs the callbacks on OkHttp's worker threads, so the event is posted from a
        // background thread, not the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                try {
                    // Code 0 is not CODE_OK, so BaseResponse skips parsing and subscribers see
                    // only the code and the echoed Bundle.
                    EventBus.getDefault().post(classType.getConstructor(int.class, String.class, Bundle.class).newInstance(0, null, params));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int responseCode = response.code();
                // string() reads the whole body into memory and closes it. The body must be read
                // here because the Response object itself is not passed on.
                final String responseBody = response.body().string();
                try {
                    // Every status is posted, 404 and 500 included. Only 200 makes the response
                    // class parse the body.
                    EventBus.getDefault().post(classType.getConstructor(int.class, String.class, Bundle.class).newInstance(responseCode, responseBody, params));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The pairs are sent as a form-encoded body. If bodyParams is null, no body is set and the
     * request goes out as a GET.
     */
    public void newPostCall(String url, List<Pair<String, String>> headers, List<Pair<String, String>> bodyParams, final Bundle params, final Class<? extends BaseResponse> classType) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Pair<String, String> h : headers) {
                builder.addHeader(h.first, h.second);
            }
        }
        if (bodyParams != null) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (Pair<String, String> p : bodyParams) {
                bodyBuilder.add(p.first, p.second);
            }
            builder.post(bodyBuilder.build());
        }

        // Sends the request to the server even when a cached response is available.
        builder.cacheControl(CacheControl.FORCE_NETWORK);

        Request request = builder.build();

        System.out.println(url);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                try {
                    EventBus.getDefault().post(classType.getConstructor(int.class, String.class, Bundle.class).newInstance(0, null, params));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int responseCode = response.code();

                final String responseBody = response.body().string();
                System.out.println(responseBody);

                try {
                    // A null classType is allowed here: the request is still sent, but its
                    // response is only printed and never posted.
                    if (classType != null)
                        EventBus.getDefault().post(classType.getConstructor(int.class, String.class, Bundle.class).newInstance(responseCode, responseBody, params));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
