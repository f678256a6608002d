// Stand-in for the host app's library.
package com.cysaro.host.utils.common;

import android.content.Context;
import android.widget.Toast;

public class OtherUtilities {
    public static void showToastText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
