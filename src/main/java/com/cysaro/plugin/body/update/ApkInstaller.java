package com.cysaro.plugin.body.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cysaro.host.utils.common.SDCardUtil;

public class ApkInstaller {
    public static int apkVersion = 2018;
    private String apkPath;
    private Activity activity;

    public ApkInstaller(Activity activity) {
        this.activity = activity;
        apkPath= SDCardUtil.getESDString()+"/Download/jm.apk";
    }

    public void install() {
        startInstallIntent();
    }

    private void startInstallIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
