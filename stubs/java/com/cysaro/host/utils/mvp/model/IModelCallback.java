// Stand-in for the host app's library: the four answers to a request.
package com.cysaro.host.utils.mvp.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface IModelCallback<T extends BaseApiParams> {
    /** errcode 0; result is the whole reply. */
    void callbackOk(T params, int apiType, JSONObject result) throws JSONException;

    /** errcode other than 0. */
    void callbackError(T params, int errorCode);

    /** A reply that can't be read. */
    void callbackResolveError(T params, int errorCode);

    /** Network or HTTP failure. */
    void callbackHttpSystemError(T params, int errorCode);
}
