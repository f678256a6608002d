// Stand-in for the host app's library: the signed-in user. Sign-in is not rebuilt; the user's id
// comes from the setting host.user.id.
package com.cysaro.host.utils;

public class UserMode {
    private String rcId = "";

    public String getId() {
        return System.getProperty("host.user.id", "");
    }

    public String getRcId() {
        return rcId;
    }

    public void setRcId(String rcId) {
        this.rcId = rcId;
    }
}
