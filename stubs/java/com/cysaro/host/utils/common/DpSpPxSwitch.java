// Stand-in for the host app's library.
package com.cysaro.host.utils.common;

import android.content.Context;

public class DpSpPxSwitch {
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
