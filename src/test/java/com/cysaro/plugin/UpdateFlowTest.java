/*
 * Follows the update flow that opening the profile screen sets off: the update dialog, the install
 * permission prompt, the download and the installer intent, plus forced, failing and up-to-date
 * variants. Each variant changes one input: the served data, the server's availability or the
 * installed version. The last test calls HostUpdateModel directly and checks the message codes it
 * sends back.
 */
package com.cysaro.plugin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.cysaro.host.utils.common.SDCardUtil;
import com.cysaro.plugin.body.ui.mine.UserSpaceActivity;
import com.cysaro.plugin.body.update.dialog.DownloadDialog;
import com.cysaro.plugin.body.update.dialog.UpdateDialog;
import com.cysaro.plugin.body.update2.HostUpdateModel;
import com.cysaro.stub.server.ApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.cysaro.plugin.UserSpaceTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateFlowTest extends PluginTestBase {

    private static PackageManager packageManager() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }

    @Test
    public void newerVersionAsksThenGetsPermissionDownloadsAndInstalls() throws Exception {
        ActivityController<UserSpaceActivity> controller = open(1, "10002");
        UserSpaceActivity a = controller.get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog update = shown(UpdateDialog.class);
        assertEquals("最新版本：1.1.0", ((TextView) update.findViewById(R.id.yx_common_app_update_dialog_version_tv)).getText().toString());
        assertEquals(View.VISIBLE, update.getCancelButton().getVisibility());
        // the plug-in's version (1.0.1) comes from the loader's info on it
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("host_config", Context.MODE_PRIVATE).getString("1.1.0_1.0.1_compatible", ""));

        // Installs from unknown sources are not yet allowed, so confirming is expected to show the
        // permission prompt instead of downloading.
        update.getConfirmButton().performClick();
        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission.isShowing());
        permission.findViewById(R.id.common_permissions_confim_tv).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.cysaro.plugin", settings.getDataString());

        shadowOf(packageManager()).setCanRequestPackageInstalls(true);
        // Pausing and resuming makes the screen check the permission again, which is now granted,
        // and start the download.
        controller.pause().resume();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(SDCardUtil.getESDString() + "/Download/jm.apk");
        // the installer gets a content URI it may read, not a file URI (refused from Android 7 on)
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] served = ApiServer.class.getResourceAsStream("files/jm-1.1.0.apk").readAllBytes();
        // The saved file and the content URI's stream must both have the served APK's length.
        assertEquals(served.length, apk.length());
        assertEquals(served.length, a.getContentResolver().openInputStream(install.getData()).readAllBytes().length);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DownloadDialog) {
                // The download dialog is expected to have reached 100% and then closed.
                assertTrue(((TextView) d.findViewById(R.id.download_textView)).getText().toString().startsWith("当前下载  100%"));
                assertTrue(!d.isShowing());
            }
        }
    }

    @Test
    public void forcedUpdateHasNoCancel() throws Exception {
        JSONObject data = ApiServer.loadData();
        // Status 1 in the served update data marks the update as forced.
        data.getJSONObject("update").put("status", "1");
        server.stop();
        // A new server on a free port serves the edited data, and host.server must follow its
        // address.
        server = new ApiServer(data, 0);
        System.setProperty("host.server", server.baseUrl());
        open(1, "10002");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals(View.GONE, shown(UpdateDialog.class).getCancelButton().getVisibility());
    }

    @Test
    public void aFailedDownloadFinishesTheScreen() throws Exception {
        // Permission is granted in advance, so confirming goes straight to the download.
        shadowOf(packageManager()).setCanRequestPackageInstalls(true);
        UserSpaceActivity a = open(1, "10002").get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // Stopping the server after the dialog appears makes the download fail, not the check.
        server.stop();
        shown(UpdateDialog.class).getConfirmButton().performClick();
        waitFor(a::isFinishing);
    }

    @Test
    public void noNewerVersionShowsNothing() throws Exception {
        shadowOf(packageManager()).getInternalMutablePackageInfo("com.cysaro.plugin").versionName = "1.1.0";
        UserSpaceActivity a = open(1, "10002").get();
        // The profile's nickname showing means the screen's requests have been answered.
        waitFor(() -> text(a, R.id.user_space_nickname_tv).equals("小雨"));
        // Extra time and a looper run let a late update reply surface before the test asserts that
        // no update dialog appeared.
        Thread.sleep(300);
        waitFor(() -> true);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(!(d instanceof UpdateDialog));
        }
    }

    @Test
    public void hostUpdateModelAnswersUpdateNoUpdateAndFailure() throws Exception {
        List<Message> answers = new CopyOnWriteArrayList<>();
        HostUpdateModel model = new HostUpdateModel();
        // Only the second version differs between the first two calls: 1.0.0 gets an update (what
        // 1), and the offered 1.1.0 gets what 3.
        model.checkUpdate("1.0.1", "1.0.0", "{}", answers::add);
        waitFor(() -> answers.size() == 1);
        assertEquals(1, answers.get(0).what);
        List<?> info = (List<?>) answers.get(0).obj;
        // An update answer carries a six-item list: index 1 is the version, 2 the download URL and
        // 4 the status, 0 when the update is not forced.
        assertEquals(6, info.size());
        assertEquals("1.1.0", info.get(1));
        assertEquals(server.baseUrl() + "files/jm-1.1.0.apk", info.get(2));
        assertEquals("0", info.get(4));

        model.checkUpdate("1.0.1", "1.1.0", "{}", answers::add);
        waitFor(() -> answers.size() == 2);
        assertEquals(3, answers.get(1).what);

        server.stop();
        // A stopped server and a reply without "result" both count as failure, what 2.
        model.checkUpdate("1.0.1", "1.0.0", "{}", answers::add);
        waitFor(() -> answers.size() == 3);
        assertEquals(2, answers.get(2).what);

        // a reply without "result"
        replyAlways("{\"errcode\":0}");
        model.checkUpdate("1.0.1", "1.0.0", "{}", answers::add);
        waitFor(() -> answers.size() == 4);
        assertEquals(2, answers.get(3).what);
    }
}
