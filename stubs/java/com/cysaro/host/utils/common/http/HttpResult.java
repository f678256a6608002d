// Stand-in for the host app's library: 100001 done, 10002 request error, 10004 no network.
package com.cysaro.host.utils.common.http;

public class HttpResult {
    public static final int SUCCESS = 100001;
    public static final int REQUEST_ERROR = 10002;
    public static final int NO_NETWORK = 10004;

    private final int resultCode;
    private final String result;

    public HttpResult(int resultCode, String result) {
        this.resultCode = resultCode;
        this.result = result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResult() {
        return result;
    }
}
