// Stand-in for the host app's library.
package com.cysaro.host.utils.common;

import android.text.TextUtils;

public class CheckUtils {
    public static boolean stringIsEmpty(CharSequence value) {
        return TextUtils.isEmpty(value);
    }
}
