/*
 * Hands the downloaded update package to the system installer by firing an ACTION_VIEW intent with
 * the apk MIME type. The path is fixed here and is the same one DownloadDialog saves to, so
 * install() is only meaningful after that download has finished.
 */
package com.cysaro.plugin.body.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.cysaro.host.utils.common.SDCardUtil;

import java.io.File;

public class ApkInstaller {
    public static int apkVersion = 2018;
    private String apkPath;
    private Activity activity;

    public ApkInstaller(Activity activity) {
        this.activity = activity;
        // Must stay identical to the save path in DownloadDialog.startDownload, or the installer
        // is pointed at a file that was never written.
        apkPath= SDCardUtil.getESDString()+"/Download/jm.apk";
    }

    public void install() {
        startInstallIntent();
    }

    private void startInstallIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7 on a file URI may not leave the app: the installer reads the apk through
        // the manifest's FileProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared in the manifest, and getUriForFile
            // throws IllegalArgumentException if the file lies outside that provider's configured
            // paths.
            intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(apkPath)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
        }
        // Lets the installer open as a new task from this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
