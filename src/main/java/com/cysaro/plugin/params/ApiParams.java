package com.cysaro.plugin.params;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.mode.CommonParams;

/**
 * 此类用于 api 请求的总包装
 */
public class ApiParams extends CommonParams {
    /**
     * The first put also adds cysaroVer and isVip, and never overwrites them, so later puts keep
     * the first values.
     */
    @Override
    public CommonParams put(String key, Object value) {
        if (!getParamsMap().containsKey("cysaroVer")) {
            getParamsMap().put("cysaroVer", HostCommUtils.getInstance().getSpConfig().getInt("cysaro_version", 0) + "");
        }

        if (!getParamsMap().containsKey("isVip")) {
            getParamsMap().put("isVip", HostCommUtils.getInstance().isVip() ? "1" : "0");
        }

        return super.put(key, value);
    }
}
