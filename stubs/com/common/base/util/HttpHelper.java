// Stand-in for the app maker's base library (not published): its HTTP helper (HttpHelper /
// HttpUtils), handing on to OkHttp 3.
package com.common.base.util;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpHelper {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpHelper() {
    }

    /**
     * GETs the URL and returns the response body as text. An empty or invalid URL throws
     * IllegalArgumentException; a failed request or a non-2xx answer throws IOException.
     */
    public static String get(String url) throws IOException {
        if (url == null || url.trim().isEmpty()) {
            throw new IllegalArgumentException("empty URL");
        }
        Request request = new Request.Builder().url(url).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            return body != null ? body.string() : "";
        }
    }
}
