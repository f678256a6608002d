package com.cysaro.plugin.body.session;

import android.os.Handler;

import com.cysaro.host.utils.CommonModel;

/**
 * The viewer's side of a one-to-one call; its replies go to the screen's handler.
 */
public class SpectatorCallModel extends CommonModel {
    public SpectatorCallModel(Handler handler) {
        super(handler);
    }
}
