// Stand-in for the support library call that App.attachBaseContext makes; nothing to do here.
package android.support.c;

import android.content.Context;

public class a_2 {
    public static void a(Context context) {
    }
}
