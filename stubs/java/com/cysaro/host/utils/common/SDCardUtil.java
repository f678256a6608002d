// Stand-in for the host app's library.
package com.cysaro.host.utils.common;

import android.os.Environment;

public class SDCardUtil {
    /** The external storage path. */
    public static String getESDString() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
