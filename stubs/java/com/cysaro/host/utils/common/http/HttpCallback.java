// Stand-in for the host app's library.
package com.cysaro.host.utils.common.http;

public interface HttpCallback {
    void onFinish(HttpResult result);

    void downloadProgress(long finish, long total, float useTimes, long speed);
}
