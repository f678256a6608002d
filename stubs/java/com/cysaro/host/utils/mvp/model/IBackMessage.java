// Stand-in for the host app's library.
package com.cysaro.host.utils.mvp.model;

import android.os.Message;

public interface IBackMessage {
    void returnMsg(Message msg);
}
