package com.cysaro.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.plugin.body.ui.mine.UserSpaceActivity;
import com.cysaro.stub.server.ApiServer;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Starts the server stand-in on a free loopback port and signs the host in as user 10001. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    protected static final String SELF = "10001";
    protected ApiServer server;
    /**
     * Set only by replyAlways; stays null when a test never calls it.
     */
    private HttpServer fixed;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("host.server", server.baseUrl());
        System.setProperty("host.user.id", SELF);
        HostCommUtils.getInstance().setVip(false);
        // HostCommUtils is a shared singleton, so VIP and coins are reset to keep one test's
        // changes out of the next.
        HostCommUtils.getInstance().setCoins(0.0);
    }

    /** Points the host at a server that gives every request the same reply body. */
    protected void replyAlways(String body) throws IOException {
        fixed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fixed.createContext("/", exchange -> {
            // Content-Length is the UTF-8 byte count, not the character count; {"errcode":0} is 13
            // bytes.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fixed.start();
        // The trailing slash matches the base URL form that paths are appended to.
        System.setProperty("host.server", "http://127.0.0.1:" + fixed.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        if (fixed != null) {
            fixed.stop(0);
        }
        // Shutting Fresco down lets the next test's init start a new pipeline.
        Fresco.shutDown();
    }

    /** Runs the main looper until the condition holds, up to ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a looper run plus a 20 ms sleep, about ten seconds; the sleep
        // gives network threads time to post their results.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last run delivers anything posted during the final sleep before the check.
        shadowOf(getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Opens the profile screen as the host app does. */
    protected static ActivityController<UserSpaceActivity> open(int type, String userId) {
        Bundle data = new Bundle();
        data.putInt("type", type);
        data.putString("userId", userId);
        data.putBoolean("isFromLive", false);
        data.putString("city", "杭州");
        // The screen reads its arguments from a Bundle under the extra "data".
        Intent intent = new Intent().putExtra("data", data);
        return Robolectric.buildActivity(UserSpaceActivity.class, intent).setup();
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
