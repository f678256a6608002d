/*
 * Robolectric tests that drive the plug-in's user-space profile screen against the test server
 * held in the base class's server field. Most tests open the screen through open(mode, userId),
 * where mode 0 with no id is one's own page, and wait on the loaded nickname before asserting
 * anything. They then check the rendered texts, taps, started Intents, toasts, dialogs and the
 * calls HostCommUtils records. Several tests stop the server to force the cached or failing path.
 * The HostCommUtils singleton, with its coin balance and recorded calls, and the preference stores
 * are process-wide state that these checks read after the screen has written them.
 */
package com.cysaro.plugin;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.ImageData;
import com.cysaro.plugin.body.ui.mine.PhotoDetailActivity;
import com.cysaro.plugin.body.ui.mine.UserSpaceActivity;
import com.cysaro.plugin.body.ui.mine.VideoDetailActivity;
import com.cysaro.plugin.body.ui.video1to1.VideoChatViewActivity;
import com.cysaro.plugin.body.ui.views.HorizontalMarqueeView;
import com.cysaro.plugin.body.update.dialog.RemindDialog;
import com.cysaro.plugin.manager.BaseManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserSpaceTest extends PluginTestBase {

    @Test
    public void ownPageFetchesCachesAndThenRendersFromTheCache() throws Exception {
        // Mode 0 with a null id opens the signed-in user's own page, which has no follow button
        // and no fans row.
        UserSpaceActivity first = open(0, null).get();
        waitFor(() -> text(first, R.id.user_space_nickname_tv).equals("阿杰"));
        assertEquals("编辑", text(first, R.id.user_space_attention_btn));
        assertEquals(View.GONE, first.findViewById(R.id.user_space_fans_layout).getVisibility());
        // The profile's ry_id field becomes the rc id of the host's signed-in UserMode, so loading
        // one's own page also updates the host's user.
        assertEquals("ry_10001", HostCommUtils.getInstance().getmUserMode().getRcId());
        // The fetched profile is cached as JSON under user_info_json in the base manager's
        // preference store; the second opening below depends on this entry.
        assertEquals("10001", new JSONObject(BaseManager.getInstance().getSpStore().getString("user_info_json", "")).getString("user_id"));
        // "编辑" on one's own page follows nobody
        first.findViewById(R.id.user_space_attention_btn).performClick();

        // With the server stopped, only the cache can supply the profile. It is asserted right
        // after open with no waitFor, so the cached data must already be rendered by the time open
        // returns.
        server.stop();
        UserSpaceActivity second = open(0, null).get();
        assertEquals("阿杰", text(second, R.id.user_space_nickname_tv));
        assertEquals("10001", text(second, R.id.user_space_id_content_tv));
    }

    @Test
    public void anotherUsersPageShowsTheProfileTexts() throws Exception {
        // Mode 1 with a user id opens someone else's page and fetches that user's profile.
        UserSpaceActivity a = open(1, "10002").get();
        waitFor(() -> text(a, R.id.user_space_nickname_tv).equals("小雨"));
        assertEquals("23", text(a, R.id.user_space_age_tv));
        assertFalse(a.findViewById(R.id.user_space_sex_icon).isSelected());
        assertEquals(2, ((ImageView) a.findViewById(R.id.user_space_age_bg)).getDrawable().getLevel());
        assertEquals("可爱", text(a, R.id.user_space_personality_tv));
        assertEquals("签名：喜欢唱歌的女孩", text(a, R.id.user_space_sign_tv));
        assertEquals("双鱼座", text(a, R.id.user_space_constellation_tv));
        // The id row shows 880002 rather than the user id 10002, so a profile that has a live id
        // displays it; user 10003 below has none and falls back to its user id.
        assertEquals("880002", text(a, R.id.user_space_id_content_tv));
        assertEquals("单身", text(a, R.id.user_space_relationship_content_tv));
        // Height and weight are joined into one row in the form "165cm / 48kg".
        assertEquals("165cm / 48kg", text(a, R.id.user_space_body_content_tv));
        assertEquals("主播", text(a, R.id.user_space_job_content_tv));
        assertEquals("唱歌", text(a, R.id.user_space_hobby_content_tv));
        // A user who is not yet followed shows one fan and the "点赞" button; the follow test below
        // expects these to become "已点赞" and 2.
        assertEquals("1", text(a, R.id.user_space_fans_count_tv));
        assertEquals("点赞", text(a, R.id.user_space_attention_btn));

        // no live id, job or hobby: the user id, "保密", "无", and no follow button
        UserSpaceActivity b = open(1, "10003").get();
        waitFor(() -> text(b, R.id.user_space_nickname_tv).equals("木子"));
        assertEquals("10003", text(b, R.id.user_space_id_content_tv));
        assertEquals("保密", text(b, R.id.user_space_job_content_tv));
        assertEquals("无", text(b, R.id.user_space_hobby_content_tv));
        assertEquals(View.GONE, b.findViewById(R.id.user_space_attention_btn).getVisibility());
    }

    @Test
    public void followTurnsTheButtonAndRefreshesTheFansCount() throws Exception {
        UserSpaceActivity a = open(1, "10002").get();
        waitFor(() -> text(a, R.id.user_space_nickname_tv).equals("小雨"));
        a.findViewById(R.id.user_space_attention_btn).performClick();
        // Both conditions are awaited together because the button and the fans count change only
        // after the follow request returns, which happens off the click.
        waitFor(() -> text(a, R.id.user_space_attention_btn).equals("已点赞") && text(a, R.id.user_space_fans_count_tv).equals("2"));
        assertTrue(a.findViewById(R.id.user_space_attention_btn).isSelected());
    }

    @Test
    public void aFailedFollowToasts() throws Exception {
        UserSpaceActivity a = open(1, "10002").get();
        waitFor(() -> text(a, R.id.user_space_nickname_tv).equals("小雨"));
        // Stopping the server before the tap makes the follow request fail; the button must keep
        // its unfollowed text.
        server.stop();
        a.findViewById(R.id.user_space_attention_btn).performClick();
        waitFor(() -> "操作失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("点赞", text(a, R.id.user_space_attention_btn));
    }

    @Test
    public void albumIsSortedAndOpensThePhotoPagerExceptOnOnesOwnPage() throws Exception {
        UserSpaceActivity a = open(1, "10002").get();
        // The album fills in asynchronously, so the test waits until it holds 3 thumbnails before
        // tapping one.
        waitFor(() -> ((LinearLayout) a.findViewById(R.id.user_space_album_ll)).getChildCount() == 3);
        LinearLayout album = a.findViewById(R.id.user_space_album_ll);
        album.getChildAt(1).performClick();
        Intent pager = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), pager.getComponent().getClassName());
        // Tapping the second thumbnail passes its position 1 as "p", along with the whole list in
        // sorted order (photo_3, photo_4, photo_5), so the pager opens on photo_4.
        assertEquals(1, pager.getIntExtra("p", -1));
        ArrayList<ImageData> photos = pager.getParcelableArrayListExtra("listphoto");
        assertTrue(photos.get(0).getmBigImg().endsWith("photo_3.png"));
        assertTrue(photos.get(1).getmBigImg().endsWith("photo_4.png"));
        assertTrue(photos.get(2).getmBigImg().endsWith("photo_5.png"));

        // The first opening of one's own page fetches and caches 2 photos. The second opening
        // renders them from the cache, so its tap needs no wait, and the tap starts no activity.
        UserSpaceActivity fetched = open(0, null).get();
        waitFor(() -> ((LinearLayout) fetched.findViewById(R.id.user_space_album_ll)).getChildCount() == 2);
        UserSpaceActivity own = open(0, null).get();
        ((LinearLayout) own.findViewById(R.id.user_space_album_ll)).getChildAt(0).performClick();
        assertNull(shadowOf(own).getNextStartedActivity());

        UserSpaceActivity empty = open(1, "10003").get();
        waitFor(() -> text(empty, R.id.user_space_nickname_tv).equals("木子"));
        // When a user has no photos, the album holds a single text view reading "暂无照片" in place of
        // thumbnails.
        assertEquals("暂无照片", ((TextView) ((LinearLayout) empty.findViewById(R.id.user_space_album_ll)).getChildAt(0)).getText().toString());
    }

    @Test
    public void videosShowInTheGridSwitchByTabOrSwipeAndOpenThePlayer() throws Exception {
        UserSpaceActivity a = open(1, "10002").get();
        GridView grid = a.findViewById(R.id.user_space_video_layout);
        View profile = a.findViewById(R.id.user_space_profile_layout);
        // The video grid's adapter is set only after the profile loads; this user has 4 videos.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);

        // The two tab buttons toggle the grid and the profile layout opposite each other and mark
        // the chosen tab as selected.
        a.findViewById(R.id.user_space_video_btn).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, profile.getVisibility());
        assertTrue(a.findViewById(R.id.user_space_video_btn).isSelected());
        a.findViewById(R.id.user_space_profile_btn).performClick();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, profile.getVisibility());

        // a short drag snaps back to the profile; a tap after it is not taken as a swipe
        grid.setVisibility(View.VISIBLE);
        View switchLayout = a.findViewById(R.id.switch_layout);
        // This drag from x 300 to 240 moves only 60 px. The MOVE is consumed (true), and after UP
        // the second of looper time lets the snap-back animation finish at alpha 1 and translation
        // 0.
        a.onTouch(switchLayout, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        assertTrue(a.onTouch(switchLayout, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 240, 105, 0)));
        a.onTouch(switchLayout, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 240, 105, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, profile.getAlpha(), 0.01f);
        assertEquals(0f, profile.getTranslationX(), 0f);
        // A DOWN and UP at the same point return false, so a plain tap is not consumed by the
        // swipe handling.
        assertFalse(a.onTouch(switchLayout, MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, 100, 100, 0)));
        assertFalse(a.onTouch(switchLayout, MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 100, 100, 0)));

        // a left swipe over half the width moves the profile out and fades the videos in
        assertTrue(!a.onTouch(switchLayout, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0)));
        // Moving from x 300 to 20 drags the profile by the same 280 px, giving a translation of
        // -280 while the finger is still down.
        assertTrue(a.onTouch(switchLayout, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, 105, 0)));
        assertEquals(-280f, profile.getTranslationX(), 0.1f);
        // After UP the animation runs to the end: the profile fades to alpha 0 and the grid to
        // alpha 1.
        a.onTouch(switchLayout, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, 105, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, profile.getAlpha(), 0.01f);
        assertEquals(1f, grid.getAlpha(), 0.01f);

        // The item at adapter position 2 opens the player with index 3, count 4 and the fifth
        // video's uri (video_5.mp4), so the index passed is one above the adapter position.
        View item = grid.getAdapter().getView(2, null, grid);
        item.performClick();
        Intent player = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(3, player.getIntExtra("index", 0));
        assertEquals(4, player.getIntExtra("count", 0));
        assertTrue(player.getStringExtra("uri").endsWith("video_5.mp4"));
    }

    @Test
    public void callButtonAsksForCoinsThenOpensTheCallScreen() throws Exception {
        // Mode 2 shows the bottom call button, which the other modes are not checked for.
        UserSpaceActivity a = open(2, "10002").get();
        waitFor(() -> text(a, R.id.user_space_nickname_tv).equals("小雨"));
        View call = a.findViewById(R.id.user_space_bottom_btn);
        assertEquals(View.VISIBLE, call.getVisibility());

        // HostCommUtils starts with 0 coins, so the call is refused and a RemindDialog asks the
        // user to recharge.
        call.performClick();
        RemindDialog recharge = shown(RemindDialog.class);
        // The flag is read with a default of true, so false proves that the refused call wrote
        // TalkBuyCoinSuccess = false into local_yh.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("local_yh", Context.MODE_PRIVATE).getBoolean("TalkBuyCoinSuccess", true));
        // Confirming records openRechargeActivity with source 2 and starts no activity of the
        // plug-in.
        recharge.findViewById(R.id.remind_dialog_confirm_tv).performClick();
        assertTrue(HostCommUtils.getInstance().getRecordedCalls().contains("openRechargeActivity:2"));
        assertNull(shadowOf(a).getNextStartedActivity());

        HostCommUtils.getInstance().setCoins(20.0);
        // Once the balance is 20, the main looper's clock is moved two seconds ahead before the
        // second tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        call.performClick();
        // A successful call first records the callee as the last calling user and then starts the
        // chat screen, which is built here from that Intent.
        assertEquals("10002", HostCommUtils.getInstance().getLastCallingUserId());
        Intent intent = shadowOf(a).getNextStartedActivity();
        VideoChatViewActivity chat = Robolectric.buildActivity(VideoChatViewActivity.class, intent).setup().get();
        assertEquals("小雨", text(chat, R.id.video_chat_nickname));
        assertEquals("杭州", text(chat, R.id.video_chat_city));
        // Idling runs the work the chat screen posted, after which the newest dialog is the
        // warning with the marquee.
        shadowOf(getMainLooper()).idle();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        HorizontalMarqueeView marquee = warning.findViewById(R.id.dialog_warn_text);
        // the marquee's animator has moved its text: nothing else sets the translation
        assertTrue(marquee.getChildAt(0).getTranslationX() != 0f);
        // a second start replaces the first animator; closing the warning stops it
        int before = ValueAnimator.getCurrentAnimationsCount();
        marquee.startAnimation();
        marquee.startAnimation();
        // Two starts leave exactly one more running animator than before, and closing the warning
        // brings the count back to where it started.
        assertEquals(before + 1, ValueAnimator.getCurrentAnimationsCount());
        warning.findViewById(R.id.dialog_warn_close).performClick();
        assertEquals(before, ValueAnimator.getCurrentAnimationsCount());

        chat.findViewById(R.id.video_chat_hang_up).performClick();
        // Hanging up finishes the chat screen.
        assertTrue(chat.isFinishing());
    }

    @Test
    public void offlineShowsTheNetworkToastAndAsksNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report offline, so the screen toasts
        // the network-off text while opening.
        shadowOf(cm).setActiveNetworkInfo(null);
        UserSpaceActivity a = open(1, "10002").get();
        assertEquals(a.getString(R.string.plugin_aty_net_work_off), ShadowToast.getTextOfLatestToast());
        // The sleep and the idle give any background reply time to arrive and be posted; the empty
        // nickname shows that none did.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals("", text(a, R.id.user_space_nickname_tv));
    }

    /**
     * Walks ShadowDialog's shown dialogs from newest to oldest and returns the first that is of
     * the given type and still showing, so dialogs that were dismissed are skipped. If none
     * matches, it throws AssertionError, which fails the calling test.
     */
    static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }
}
