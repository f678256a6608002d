// Stand-in for the host app's library: an anchor's live state (1 = live now).
package com.cysaro.host.utils;

public class HotBean {
    private int liveState;

    public int getLiveState() {
        return liveState;
    }
}
