// Stand-in for the host app's library: downloads a FILE request to its save path over OkHttp,
// reporting progress, and ends with the result codes of HttpResult.
package com.cysaro.host.utils.common.http;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {
    private static final OkHttpUtil INSTANCE = new OkHttpUtil();
    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpUtil getInstance() {
        return INSTANCE;
    }

    public void execute(RequestBuilder builder) {
        final HttpCallback callback = builder.callback;
        Request request;
        try {
            request = new Request.Builder().url(builder.url).get().build();
        } catch (RuntimeException e) {
            callback.onFinish(new HttpResult(HttpResult.REQUEST_ERROR, e.toString()));
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                boolean offline = e instanceof ConnectException || e instanceof UnknownHostException;
                callback.onFinish(new HttpResult(offline ? HttpResult.NO_NETWORK : HttpResult.REQUEST_ERROR, e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        callback.onFinish(new HttpResult(HttpResult.REQUEST_ERROR, "HTTP " + r.code()));
                        return;
                    }
                    File file = new File(builder.fileSavePath);
                    file.getParentFile().mkdirs();
                    long total = r.body().contentLength();
                    long finish = 0;
                    long start = System.currentTimeMillis();
                    byte[] buffer = new byte[8192];
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            finish += n;
                            float useTimes = (System.currentTimeMillis() - start) / 1000f;
                            long speed = useTimes > 0 ? (long) (finish / useTimes) : finish;
                            callback.downloadProgress(finish, total < 0 ? finish : total, useTimes, speed);
                        }
                    }
                    JSONObject result = new JSONObject().put("errcode", 0).put("path", file.getAbsolutePath()).put("size", finish);
                    callback.onFinish(new HttpResult(HttpResult.SUCCESS, result.toString()));
                } catch (Exception e) {
                    callback.onFinish(new HttpResult(HttpResult.REQUEST_ERROR, e.toString()));
                }
            }
        });
    }
}
