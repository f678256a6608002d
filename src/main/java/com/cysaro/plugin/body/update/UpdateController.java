/*
 * Drives the update flow. checkUpdate sends the plugin version, the app version and a JSON of
 * device details to HostUpdateModel. A result with what 1 stores the update fields and shows
 * UpdateDialog on the UI thread. Confirming sets needPermissionCheck and asks the
 * UserSpaceActivity to check permissions. The public startDownload shows DownloadDialog, whose
 * callback either installs the saved apk through ApkInstaller or finishes the activity.
 */
package com.cysaro.plugin.body.update;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.view.View;

import com.cysaro.plugin.manager.BaseManager;
import com.cysaro.plugin.body.ui.mine.UserSpaceActivity;
import com.cysaro.plugin.body.update.dialog.DownloadDialog;
import com.cysaro.plugin.body.update.dialog.UpdateDialog;
import com.cysaro.plugin.body.update2.HostUpdateModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateController {
    private HostUpdateModel updateChecker;
    /**
     * 需要检测权限，（安装权限）
     */
    public boolean needPermissionCheck = false;
    private DownloadDialog downloadDialog;
    private UpdateDialog updateDialog;
    /**
     * 升级说明
     */
    private String updateExplain;
    /**
     * 最新版本
     */
    private String latestVersion;

    /**
     * 下载地址
     */
    private String downloadUrl;

    private String extraInfo;

    /**
     * 是否强制升级
     */
    private String forceUpdate;

    private Activity mActivity;

    public UpdateController(Activity activity) {
        mActivity = activity;
    }

    public void checkUpdate() {
        // The model is created on first use and reused by later checks.
        if (updateChecker == null) {
            updateChecker = new HostUpdateModel();
        }
        // handleCheckResult switches to the UI thread before touching views, so this callback may
        // arrive on any thread.
        updateChecker.checkUpdate(getPluginVersion(), getAppVersionName(), buildDeviceInfoJson(mActivity), this::handleCheckResult);
    }

    /**
     * 版本更新检测结果，what 为 1 时有新版本
     */
    private void handleCheckResult(Message msg) {
        switch (msg.what) {
            case 1:
                //有新版本
                ArrayList<String> list = (ArrayList<String>) msg.obj;
                saveUpdateInfo(list);
                mActivity.runOnUiThread(this::showUpdateDialog);
                break;
            default:
                break;
        }
    }

    private String getPluginVersion() {
        // The lookup result, when present, supplies three parts that are joined with dots.
        com.qihoo360.replugin.b.a_2 mPluginInfo = com.qihoo360.replugin.a_2.X("com.cysaro.plugin");
        String version = "1.0.0";
        if (mPluginInfo != null) {
            // For example, parts 2, 3 and 10 give "2.3.10". A null lookup leaves the fallback
            // "1.0.0".
            version = mPluginInfo.jo() + "." + mPluginInfo.jn() + "." + mPluginInfo.getVersion();
        }
        return version;
    }

    private String getAppVersionName() {
        // Stays null if the package lookup throws.
        String versionName = null;
        PackageManager manager = mActivity.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private String buildDeviceInfoJson(Context context) {
        // If any put throws, the whole object is dropped and an empty string is sent instead of
        // partial JSON.
        String result = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("brand", BaseManager.getInstance().getBrand());
            obj.put("model", BaseManager.getInstance().getModel());
            obj.put("api_level", BaseManager.getInstance().getApiLevel());
            obj.put("version", BaseManager.getInstance().getSystemVersion());
            obj.put("imei", BaseManager.getImei(context));
            obj.put("imsi", BaseManager.getImsi(context));
            obj.put("network_type", BaseManager.getInstance().getNetworkType(context));
            obj.put("abis", BaseManager.getInstance().getAbis());
            obj.put("signature", BaseManager.getInstance().getSignature());
            obj.put("channel", BaseManager.getInstance().getAppConfig().getAPKChannel());
            result = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void saveUpdateInfo(ArrayList<String> list) {
        updateExplain = list.get(0);
        latestVersion = list.get(1);
        downloadUrl = list.get(2);
        extraInfo = list.get(3);
        forceUpdate = list.get(4);
        // For example, latest "3.1.0" with plugin "2.3.10" gives the key
        // "3.1.0_2.3.10_compatible", which stores the sixth list entry in the shared-preference
        // config.
        String key = latestVersion + "_" + getPluginVersion() + "_compatible";
        String isSupport = list.get(5);
        BaseManager.getInstance().getAppConfig().getSpConfig().put(key, isSupport);
    }

    private void showUpdateDialog() {
        // The fields are applied only when the dialog is first built, so later calls reshow it
        // with those first values.
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(mActivity);
            updateDialog.setAppVersion(latestVersion);
            updateDialog.setExplain(updateExplain);
            updateDialog.getUpdateExplainView().setVisibility(View.GONE);
            // "1" means a forced update: the cancel button is hidden, and since UpdateDialog
            // cannot be cancelled, confirm is the only way out.
            if (forceUpdate.equals("1")) {
                updateDialog.getCancelButton().setVisibility(View.GONE);
            } else {
                updateDialog.getCancelButton().setVisibility(View.VISIBLE);
            }
            updateDialog.getCancelButton().setOnClickListener(this::onCancelClick);
            updateDialog.getConfirmButton().setOnClickListener(this::onConfirmClick);
        }
        updateDialog.show();
    }

    private void onCancelClick(View view) {
        updateDialog.dismiss();
    }

    private void onConfirmClick(View view) {
        needPermissionCheck = true;//需要请求权限
        updateDialog.dismiss();
        // The activity passed to the constructor must be a UserSpaceActivity, or this cast throws
        // ClassCastException.
        UserSpaceActivity activity = (UserSpaceActivity) mActivity;
        activity.checkPermission();//触发请求权限
    }

    public void startDownload() {
        // The dialog is built once, but every show() starts a new download, so each call downloads
        // again.
        if (downloadDialog == null) {
            downloadDialog = new DownloadDialog(mActivity);
            downloadDialog.setUrl(downloadUrl);
            downloadDialog.setCancelable(false);
            downloadDialog.setCallback(this::onDownloadFinished);
        }
        downloadDialog.show();
    }

    private void onDownloadFinished(Message message) {
        downloadDialog.dismiss();
        // 0 is a successful download, which installs the saved apk. 1 is a failure, which closes
        // the activity.
        if (message.what == 0) {
            // 安装
            new ApkInstaller(mActivity).install();
        } else if (message.what == 1) {
            mActivity.finish();
        }
    }
}
