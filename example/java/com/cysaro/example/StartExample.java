package com.cysaro.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysaro.plugin.body.ui.mine.UserSpaceActivity;
import com.cysaro.stub.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, and no more: starts the server stand-in, signs the host in as the data's user
 * and points it at the server, then opens UserSpaceActivity with the "data" bundle built from the
 * settings start.type, start.userId and start.city, lets the replies arrive, and prints what the
 * screen shows; a PNG of the screen goes to target/start-screen.png.
 * Run: mvn -B test -Dtest=StartExample -Dstart.type=1 -Dstart.userId=10002
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(Integer.getInteger("start.port", 0));
        System.setProperty("host.server", server.baseUrl());
        System.setProperty("host.user.id", System.getProperty("start.signedIn", "10001"));

        Bundle data = new Bundle();
        data.putInt("type", Integer.getInteger("start.type", 0));
        data.putString("userId", System.getProperty("start.userId", ""));
        data.putBoolean("isFromLive", false);
        data.putString("city", System.getProperty("start.city", ""));
        Activity activity = Robolectric.buildActivity(UserSpaceActivity.class, new Intent().putExtra("data", data)).setup().get();
        for (int i = 0; i < 150; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        System.out.println("== UserSpaceActivity (server " + server.baseUrl() + ")");
        View root = activity.getWindow().getDecorView();
        print(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Fresco fades images in from their first draw on: draw once, let the fade run, draw again.
        root.draw(new Canvas(bitmap));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen saved to " + png);
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getResources().getResourceEntryName(view.getId() == View.NO_ID ? android.R.id.text1 : view.getId()) + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
