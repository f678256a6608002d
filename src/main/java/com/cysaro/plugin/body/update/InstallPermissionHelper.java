/*
 * Checks, on Android 8.0 and later, whether this app may install packages from unknown sources.
 * When it may not, it shows a custom confirm dialog whose confirm button opens the system settings
 * page for the given package. checkInstallPermission returns at once, and the user's choice only
 * comes back later to the activity's onActivityResult under request code 126. The dialog is built
 * once and reused, and dialogState and needOpenSettings decide what its buttons do.
 */
package com.cysaro.plugin.body.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cysaro.plugin.R;

public class InstallPermissionHelper {

    private Activity activity;
    /**
     * 确认后需要跳转到设置页
     */
    private boolean needOpenSettings;
    /**
     * dialog state
     * 1.show
     */
    private int dialogState;
    private AlertDialog dialog;
    private String packageName;
    private final String packagePrefix = "package:";

    public InstallPermissionHelper(Context context, String packageName) {
        // The context must be an Activity: the cast throws ClassCastException otherwise, and both
        // the dialog and startActivityForResult need one.
        activity = (Activity) context;
        this.packageName = packageName;
    }

    /**
     * 检测安装未知来源权限
     */
    public boolean checkInstallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//适配8.0
            boolean canInstall = activity.getPackageManager().canRequestPackageInstalls();
            if (!canInstall) {
                needOpenSettings = true;
                // Only this path sets needOpenSettings, so only this dialog's confirm button leads
                // to the settings page.
                showDialog("请点击“设置”按钮，设置“安装未知来源”权限为允许。", "设置");
                // False means the caller should not install yet, because the dialog is now on
                // screen.
                return false;
            }
            return true;
        }
        // Below 8.0 nothing is checked and installation is allowed to go ahead.
        return true;
    }

    /**
     * 跳转到设置 - 允许安装未知来源 - 页面
     */
    private void openInstallSettings() {
        // The "package:" URI scopes the settings page to this one package, e.g. "package:" +
        // "com.example.app".
        Uri packageURI = Uri.parse(packagePrefix + packageName);
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        activity.startActivityForResult(intent, 126);
    }

    private void showDialog(String second, String submit) {
        dialogState = 1;
        // The first call builds the dialog, and createDialog shows it itself. Later calls only
        // reshow that same instance, keeping its original texts.
        if (dialog == null) {
            dialog = createDialog("当前应用缺少安装未知来源权限。", second, submit, true);
        } else {
            dialog.show();
        }
    }

    private AlertDialog createDialog(String first, String second, String submit, boolean needCanceled) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.common_permissions_dialog_layout, null);

        TextView textFirst = (TextView) view.findViewById(R.id.common_permissions_text_tv);
        textFirst.setText(first);

        TextView textSecond = (TextView) view.findViewById(R.id.common_permissions_text_second_tv);
        textSecond.setText(second);

        View textCancel = view.findViewById(R.id.common_permissions_cancle_tv);
        TextView textSubmit = (TextView) view.findViewById(R.id.common_permissions_confim_tv);
        textSubmit.setText(submit);

        textCancel.setOnClickListener(this::onCancelClick);
        textSubmit.setOnClickListener(this::onConfirmClick);


        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(needCanceled);
        dialog.setCanceledOnTouchOutside(needCanceled);
        // show() comes before setContentView so that the dialog has already installed its own
        // layout. The custom view then replaces that layout instead of being overwritten by it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return dialog;
    }

    private void onCancelClick(View view) {
        dismissDialog();
    }

    private void onConfirmClick(View view) {
        dismissAndOpenSettings();
    }

    private void dismissDialog() {
        // dialogState is set to 1 only by showDialog, so the buttons do nothing until a dialog has
        // been shown.
        if (dialogState == 1) {
            dialog.dismiss();
        }
    }

    private void dismissAndOpenSettings() {
        if (dialogState == 1) {
            dialog.dismiss();
            if (needOpenSettings) {
                openInstallSettings();
            }
        }
    }
}
