// Stand-in for the host app's library (com.cysaro.host.utils), which the host lends the plug-in.
// The host's own screens (live room, recharge, VIP) and its signaling are not rebuilt: those calls
// are recorded in getRecordedCalls() so that a run can see they arrived.
package com.cysaro.host.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HostCommUtils {
    private static final HostCommUtils INSTANCE = new HostCommUtils();

    private final UserMode userMode = new UserMode();
    private final List<String> recordedCalls = Collections.synchronizedList(new ArrayList<>());
    private String lastCallingUserId;
    // Paid membership and coin balance (billing): unpaid unless a test's own call sets them.
    private boolean vip = false;
    private double coins = 0.0;

    public static HostCommUtils getInstance() {
        return INSTANCE;
    }

    /** The host's preferences, in the host's own context. */
    public SpConfig getSpConfig() {
        return new SpConfig(com.qihoo360.replugin.a_2.iQ().getSharedPreferences("host_config", Context.MODE_PRIVATE));
    }

    public UserMode getmUserMode() {
        return userMode;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public double getCoins() {
        return coins;
    }

    public void setCoins(double coins) {
        this.coins = coins;
    }

    public String getLastCallingUserId() {
        return lastCallingUserId;
    }

    public void setLastCallingUserId(String userId) {
        lastCallingUserId = userId;
        record("setLastCallingUserId:" + userId);
    }

    public void setDisable() {
        record("setDisable");
    }

    public void startLiveActivity(HotBean bean) {
        record("startLiveActivity:" + bean.getLiveState());
    }

    public void checkSignalingAlive(int from) {
        record("checkSignalingAlive:" + from);
    }

    public void openRechargeActivity(Activity activity, int from) {
        record("openRechargeActivity:" + from);
    }

    public void openVipActivity(Activity activity) {
        record("openVipActivity");
    }

    public String getAPKChannel() {
        return System.getProperty("host.channel", "official");
    }

    public List<String> getRecordedCalls() {
        return new ArrayList<>(recordedCalls);
    }

    private void record(String call) {
        Log.i("HostCommUtils", call);
        recordedCalls.add(call);
    }

    public static class SpConfig {
        private final SharedPreferences sp;

        SpConfig(SharedPreferences sp) {
            this.sp = sp;
        }

        public int getInt(String key, int def) {
            return sp.getInt(key, def);
        }

        public void put(String key, String value) {
            sp.edit().putString(key, value).apply();
        }
    }
}
