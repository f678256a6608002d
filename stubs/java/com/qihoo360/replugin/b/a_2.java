// Stand-in for the plug-in loader of the host program: a loaded plug-in's info, under the names
// the plug-in calls.
package com.qihoo360.replugin.b;

public class a_2 {
    private final int jo;
    private final int jn;
    private final int version;

    public a_2(int jo, int jn, int version) {
        this.jo = jo;
        this.jn = jn;
        this.version = version;
    }

    public int jo() {
        return jo;
    }

    public int jn() {
        return jn;
    }

    public int getVersion() {
        return version;
    }
}
