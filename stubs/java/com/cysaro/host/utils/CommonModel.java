// Stand-in for the host app's library: a model whose requests end with destroyModel().
package com.cysaro.host.utils;

import android.os.Handler;

import com.cysaro.host.utils.mode.BaseModel;

public class CommonModel extends BaseModel {
    public CommonModel(Handler handler) {
        super(handler);
    }

    public void destroyModel() {
        cancelAll();
    }
}
