// Stand-in for the host app's library: chainable request parameters.
package com.cysaro.host.utils.mode;

import com.cysaro.host.utils.mvp.model.BaseApiParams;

public class CommonParams extends BaseApiParams {
    public CommonParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public CommonParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public CommonParams setApiType(int apiType) {
        this.apiType = apiType;
        return this;
    }

    public CommonParams setIsUseSession(boolean useSession) {
        this.useSession = useSession;
        return this;
    }
}
