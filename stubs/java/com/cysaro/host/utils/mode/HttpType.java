// Stand-in for the host app's library: api types of the plug-in's requests.
package com.cysaro.host.utils.mode;

public class HttpType {
    public static final int GET_USER_INFO = 10001;
    public static final int FOLLOW_OR_NOT = 10002;
}
