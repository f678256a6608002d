/*
 * Asks the server whether a host update exists. It sends the plugin version, app version, extra
 * data and current user id to "noss/checkHostUpdate.do" without a session, using API type 10011.
 * Results reach the caller's IBackMessage as MessageUtils messages: 1 with the parsed fields on
 * success, 3 for status 6114, and 2 for the other failures handled here.
 */
package com.cysaro.plugin.body.update2;

import com.cysaro.host.utils.common.MessageUtils;
import com.cysaro.host.utils.mode.BaseModel;
import com.cysaro.host.utils.mode.CommonParams;
import com.cysaro.host.utils.mvp.model.BaseApiParams;
import com.cysaro.host.utils.mvp.model.IBackMessage;
import com.cysaro.host.utils.mvp.model.IModelCallback;
import com.cysaro.plugin.manager.BaseManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HostUpdateModel extends BaseModel {

    public void checkUpdate(String pluginVersion, String appVersion, String extra, final IBackMessage backMessage) {
        request(new CommonParams()
                .put("pv", pluginVersion)
                .put("v", appVersion)
                .put("extra", extra)
                .put("userId", BaseManager.getInstance().getHostApi().getmUserMode().getId())
                .setIsUseSession(false)
                .setUrl("noss/checkHostUpdate.do")
                .setApiType(10011), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams data, int statusCode) {
                // Only status 6114 maps to message 3. Other error codes, parse errors and HTTP
                // system errors all map to message 2.
                if (statusCode == 6114)
                    backMessage.returnMsg(MessageUtils.getMessage(3));
                else {
                    backMessage.returnMsg(MessageUtils.getMessage(2));
                }
            }

            @Override
            public void callbackResolveError(BaseApiParams data, int statusCode) {
                backMessage.returnMsg(MessageUtils.getMessage(2));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams data, int statusCode) {
                backMessage.returnMsg(MessageUtils.getMessage(2));
            }

            @Override
            public void callbackOk(BaseApiParams data, int apiType, JSONObject result) throws JSONException {
                // getJSONObject throws if "result" is absent, and the exception leaves callbackOk
                // without sending a message. The list order is what the receiver relies on:
                // description, host version, download URL, file size, status, then compatible.
                // Each is a string, empty when its key is missing.
                List<Object> list = new ArrayList<>();
                JSONObject detailJson = result.getJSONObject("result");
                list.add(detailJson.optString("update_description"));
                list.add(detailJson.optString("host_version"));
                list.add(detailJson.optString("download_url"));
                list.add(detailJson.optString("file_size"));
                list.add(detailJson.optString("status"));
                list.add(detailJson.optString("compatible"));
                backMessage.returnMsg(MessageUtils.getMessage(1, list));
            }
        });
    }

}
