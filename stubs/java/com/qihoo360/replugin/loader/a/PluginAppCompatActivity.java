// Stand-in for the plug-in loader of the host program: the base of the plug-in's screens. A plain
// Activity is enough here.
package com.qihoo360.replugin.loader.a;

import android.app.Activity;

public class PluginAppCompatActivity extends Activity {
}
