// Stand-in for the host app's library: what a request is sent to, and with what.
package com.cysaro.host.utils.mvp.model;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseApiParams {
    protected final Map<String, Object> params = new LinkedHashMap<>();
    protected String url = "";
    protected int apiType;
    protected boolean useSession = true;

    public Map<String, Object> getParamsMap() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public int getApiType() {
        return apiType;
    }

    public boolean isUseSession() {
        return useSession;
    }
}
