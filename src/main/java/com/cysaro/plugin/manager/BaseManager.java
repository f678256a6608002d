/*
 * Holds one shared instance. Once init has run, it keeps the application, a preferences store on
 * it and a started Fresco pipeline. Later calls read preferences, hand out the host helper
 * singleton or report device facts. The device getters turn missing or refused values into empty
 * strings. getSharedPreferences needs init to have run first.
 */
package com.cysaro.plugin.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.plugin.prefs.SpStore;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.security.MessageDigest;

/**
 * The plug-in's one point of access to the host's library, its own preferences and the device
 * facts that the update check sends. init must run before any screen uses it.
 */
public class BaseManager {
    /**
     * Name of the preferences file that getSharedPreferences opens.
     */
    private static final String SP_NAME = "youxue_sp";
    private static final BaseManager INSTANCE = new BaseManager();

    private Application mApplication;
    private SpStore mSpStore;

    public static BaseManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the image library once per application, before any layout with a SimpleDraweeView
     * is inflated.
     */
    public synchronized void init(Application application) {
        // A second init with the same application does nothing, so Fresco starts once; a different
        // application replaces the store and initializes Fresco again.
        if (mApplication == application) {
            return;
        }
        mApplication = application;
        mSpStore = new SpStore(application);
        // The configuration keeps Fresco off native code: buffer memory chunks, the Java
        // transcoder, native code disabled, and useNativeCode false below. Downsampling decodes
        // large images at a smaller size.
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(application)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .setDownsampleEnabled(true);
        builder.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(application, builder.build(), null, false);
    }

    public SpStore getSpStore() {
        return mSpStore;
    }

    /** The same preferences that getSpStore writes. */
    public SharedPreferences getSharedPreferences() {
        // Before init, mApplication is null and this throws NullPointerException.
        return mApplication.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * This getter and the two after it return the same HostCommUtils singleton.
     */
    public HostCommUtils getHostCommUtils() {
        return HostCommUtils.getInstance();
    }

    public HostCommUtils getHostApi() {
        return HostCommUtils.getInstance();
    }

    public HostCommUtils getAppConfig() {
        return HostCommUtils.getInstance();
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getImei(Context context) {
        try {
            // A refused or unavailable lookup can throw; any RuntimeException, like a null id,
            // yields an empty string.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network this gives an empty string; otherwise it gives the type name, for
        // example WIFI.
        return info == null ? "" : info.getTypeName();
    }

    public String getAbis() {
        // For example arm64-v8a,armeabi-v7a, in the order the platform lists them.
        return String.join(",", Build.SUPPORTED_ABIS);
    }

    /** MD5 of the plug-in's signing certificate, in hex. */
    public String getSignature() {
        try {
            PackageInfo info = mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), PackageManager.GET_SIGNATURES);
            StringBuilder hex = new StringBuilder();
            // Only the first certificate is hashed. Each digest byte becomes two lowercase hex
            // digits (-1 gives ff), so the 16-byte MD5 makes 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure returns an empty string, including a missing signature or a call before
            // init.
            return "";
        }
    }
}
