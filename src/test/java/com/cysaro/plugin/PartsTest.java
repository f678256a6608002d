package com.cysaro.plugin;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.mode.CommonParams;
import com.cysaro.plugin.body.codes.MessageCodes;
import com.cysaro.plugin.body.profile.ProfileModelImpl;
import com.cysaro.plugin.body.ui.BaseActivity;
import com.cysaro.plugin.body.ui.mine.FullScreenVideoView;
import com.cysaro.plugin.body.ui.video1to1.CustomIjkPlayer;
import com.cysaro.plugin.body.ui.views.HorizontalMarqueeView;
import com.cysaro.plugin.manager.BaseManager;
import com.cysaro.plugin.params.ApiParams;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class PartsTest extends PluginTestBase {

    /**
     * A minimal BaseActivity that counts how often the base class calls initUIandEvent.
     */
    public static class CountingActivity extends BaseActivity {
        int inits;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new TextView(this));
        }

        @Override
        protected void initUIandEvent() {
            inits++;
        }
    }

    @Test
    public void baseActivityLaysOutOnceSecuresChecksSignalingAndClosesDialogs() {
        CountingActivity a = Robolectric.buildActivity(CountingActivity.class).setup().get();
        // A second layout request must not run initUIandEvent again, so inits stays at 1.
        a.getWindow().getDecorView().requestLayout();
        waitForIdle();
        assertEquals(1, a.inits);
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        List<String> calls = HostCommUtils.getInstance().getRecordedCalls();
        // Only the last two recorded host calls are compared: the signaling check with 0, then
        // with 1.
        assertEquals(List.of("checkSignalingAlive:0", "checkSignalingAlive:1"), calls.subList(calls.size() - 2, calls.size()));

        a.showRechargeDialog();
        a.showVIPRemindDialog(null, "取消", "开通");
        a.finish();
        // Finishing must close both dialogs, so no dialog shown during the test may still be
        // showing.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void apiParamsAddVersionAndVipOnFirstPutOnly() {
        // The host's stored version 7 is expected to reach the parameters as the string "7" under
        // cysaroVer.
        RuntimeEnvironment.getApplication().getSharedPreferences("host_config", Context.MODE_PRIVATE).edit().putInt("cysaro_version", 7).commit();
        CommonParams params = new ApiParams().put("anchorId", "10002");
        // VIP is turned on only after the first put, yet isVip still reads 0. So version and VIP
        // are filled on the first put and not refreshed by later ones.
        HostCommUtils.getInstance().setVip(true);
        params.put("follow", "1");
        assertEquals("7", params.getParamsMap().get("cysaroVer"));
        assertEquals("0", params.getParamsMap().get("isVip"));
        assertEquals("1", params.getParamsMap().get("follow"));
    }

    @Test
    public void profileModelReportsEveryFailureWithItsErrorCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseManager.getInstance().init(app);
        List<Integer> whats = new CopyOnWriteArrayList<>();
        // Records the code of each message the model posts; waitFor pumps the main looper so the
        // codes arrive in call order.
        ProfileModelImpl model = new ProfileModelImpl(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                whats.add(msg.what);
            }
        });
        // Each call waits for its own message before the next starts, which fixes the order:
        // 101102 for a failed profile request, 101112 for a failed follow.
        model.requestUserInfo("99999");
        waitFor(() -> whats.size() == 1);
        model.followUser("99999", true);
        waitFor(() -> whats.size() == 2);
        assertEquals(List.of(101102, 101112), whats);

        // The next three cases all expect 101102: a body that is not JSON, JSON without profile
        // data, and a closed port.
        replyAlways("not json");
        model.requestUserInfo("10002");
        waitFor(() -> whats.size() == 3);
        replyAlways("{\"errcode\":0}");
        model.requestUserInfo(null);
        waitFor(() -> whats.size() == 4);
        server.stop();
        // Pointing back at the stopped server's address makes the request fail at connection
        // instead of at parsing.
        System.setProperty("host.server", server.baseUrl());
        model.requestUserInfo(null);
        waitFor(() -> whats.size() == 5);
        assertEquals(List.of(101102, 101112, 101102, 101102, 101102), whats);

        // nothing was cached: an empty profile; a malformed cache throws
        assertEquals("", model.getUserInfo().getUserId());
        // Malformed JSON under the key that getUserInfo reads makes its parsing throw.
        BaseManager.getInstance().getSpStore().put("user_info_json", "{");
        assertThrows(JSONException.class, model::getUserInfo);
    }

    @Test
    public void marqueeReadsItsAttributesAndAnimates() {
        Context context = RuntimeEnvironment.getApplication();
        // textSize 20 is read as sp, so the expected pixel size is 20 times scaledDensity, for
        // example 40 at a scaledDensity of 2.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.textSize, "20")
                .addAttribute(R.attr.textColor, "#FF0000")
                .addAttribute(R.attr.marqueeText, "hello")
                .addAttribute(R.attr.loopScroll, "false")
                .addAttribute(R.attr.scrollVertical, "true")
                .build();
        HorizontalMarqueeView vertical = new HorizontalMarqueeView(context, attrs);
        TextView text = (TextView) vertical.getChildAt(0);
        assertEquals("hello", text.getText().toString());
        assertEquals(0xFFFF0000, text.getCurrentTextColor());
        assertEquals(20 * context.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
        // With scrollVertical true, the text moves only along Y once it is laid out and animated.
        layOut(vertical);
        assertTrue(text.getTranslationY() != 0f);
        assertEquals(0f, text.getTranslationX(), 0f);

        // the default style loops sideways
        HorizontalMarqueeView looping = new HorizontalMarqueeView(context);
        layOut(looping);
        assertTrue(looping.getChildAt(0).getTranslationX() != 0f);
    }

    private static void layOut(View view) {
        // Lays the view out in a fixed 200 by 40 pixel box, then runs the main looper once so the
        // animations start.
        view.measure(makeMeasureSpec(200, EXACTLY), makeMeasureSpec(40, EXACTLY));
        view.layout(0, 0, 200, 40);
        waitForIdle();
    }

    private static void waitForIdle() {
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoViewIsSquareUntilGivenASize() {
        FullScreenVideoView view = new FullScreenVideoView(RuntimeEnvironment.getApplication());
        // Before setMeasure the view is square: a width spec of exactly 300 gives height 300 and
        // overrides the 100 height spec.
        view.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(100, EXACTLY));
        assertEquals(300, view.getMeasuredHeight());
        view.setMeasure(200, 120);
        // After setMeasure(200, 120), the same specs give exactly 200 by 120.
        view.measure(makeMeasureSpec(300, EXACTLY), makeMeasureSpec(100, EXACTLY));
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(120, view.getMeasuredHeight());
    }

    @Test
    public void messageCodesFollowDeclarationOrder() {
        // The codes are expected to equal their positions in declaration order, counting from 0.
        assertEquals(0, MessageCodes.MEET_LOGIN);
        assertEquals(3, MessageCodes.CALLING_PUSH);
        assertEquals(6, MessageCodes.SEND_GIFT);
        assertEquals(10, MessageCodes.MESSAGE_10);
    }

    @Test
    public void customPlayerTurnsAudioOff() {
        CustomIjkPlayer player = new CustomIjkPlayer(RuntimeEnvironment.getApplication());
        player.setOptions();
        // The test recognizes audio as off by the player-category option "an" set to 1.
        assertEquals(Long.valueOf(1L), player.getMediaPlayer().getOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "an"));
    }
}
