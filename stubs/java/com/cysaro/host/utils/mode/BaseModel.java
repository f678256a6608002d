// Stand-in for the host app's library: sends a request over HTTP (OkHttp) to the API server, whose
// address is the setting host.server, and answers through IModelCallback. The signed-in user goes
// along as sessionId unless the params say setIsUseSession(false).
package com.cysaro.host.utils.mode;

import android.os.Handler;
import android.os.Message;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.mvp.model.BaseApiParams;
import com.cysaro.host.utils.mvp.model.IModelCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseModel {
    public static final int RESOLVE_ERROR = -1;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler handler;
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    public BaseModel() {
        this(null);
    }

    public BaseModel(Handler handler) {
        this.handler = handler;
    }

    public void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @SuppressWarnings("unchecked")
    public String request(final BaseApiParams params, final IModelCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.getParamsMap().entrySet()) {
            form.add(e.getKey(), String.valueOf(e.getValue()));
        }
        if (params.isUseSession()) {
            form.add("sessionId", HostCommUtils.getInstance().getmUserMode().getId());
        }
        final String id = UUID.randomUUID().toString();
        Call call = CLIENT.newCall(new Request.Builder()
                .url(System.getProperty("host.server", "http://127.0.0.1:8090/") + params.getUrl())
                .post(form.build()).build());
        calls.put(id, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                calls.remove(id);
                if (!call.isCanceled()) {
                    callback.callbackHttpSystemError(params, 0);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                calls.remove(id);
                String body;
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        callback.callbackHttpSystemError(params, r.code());
                        return;
                    }
                    body = r.body().string();
                }
                JSONObject reply;
                try {
                    reply = new JSONObject(body);
                    reply.getInt("errcode");
                } catch (JSONException e) {
                    callback.callbackResolveError(params, RESOLVE_ERROR);
                    return;
                }
                int errcode = reply.optInt("errcode");
                if (errcode != 0) {
                    callback.callbackError(params, errcode);
                    return;
                }
                try {
                    callback.callbackOk(params, params.getApiType(), reply);
                } catch (JSONException e) {
                    callback.callbackResolveError(params, RESOLVE_ERROR);
                }
            }
        });
        return id;
    }

    public void cancelRequest(String id) {
        Call call = id == null ? null : calls.remove(id);
        if (call != null) {
            call.cancel();
        }
    }

    protected void cancelAll() {
        for (String id : calls.keySet()) {
            cancelRequest(id);
        }
    }
}
