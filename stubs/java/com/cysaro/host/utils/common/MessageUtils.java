// Stand-in for the host app's library.
package com.cysaro.host.utils.common;

import android.os.Message;

public class MessageUtils {
    public static Message getMessage(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        return msg;
    }

    public static Message getMessage(int what, Object obj) {
        Message msg = getMessage(what);
        msg.obj = obj;
        return msg;
    }

    public static Message getMessage(int what, int arg1) {
        Message msg = getMessage(what);
        msg.arg1 = arg1;
        return msg;
    }
}
