// Stand-in for the plug-in loader of the host program, under the names the plug-in calls.
package com.qihoo360.replugin;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class a_2 {
    /** The host's Context: here the running application. */
    public static Context iQ() {
        return ActivityThread.currentApplication();
    }

    /**
     * The loaded plug-in's info, read from its installed package (major and minor of its version
     * name, and its version code); null for a plug-in the loader doesn't know.
     */
    public static com.qihoo360.replugin.b.a_2 X(String name) {
        try {
            PackageInfo info = iQ().getPackageManager().getPackageInfo(name, 0);
            String[] parts = (info.versionName + ".0.0").split("\\.");
            return new com.qihoo360.replugin.b.a_2(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), info.versionCode);
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            return null;
        }
    }
}
