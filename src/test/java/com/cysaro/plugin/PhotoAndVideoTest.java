package com.cysaro.plugin;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.cysaro.host.utils.HostCommUtils;
import com.cysaro.host.utils.ImageData;
import com.cysaro.plugin.body.ui.mine.PhotoDetailActivity;
import com.cysaro.plugin.body.ui.mine.VideoDetailActivity;
import com.cysaro.plugin.body.update.dialog.RemindDialog;
import com.cysaro.plugin.body.utils.photoview.HackyViewPager;
import com.cysaro.plugin.body.utils.photoview.PhotoView;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;

import static com.cysaro.plugin.UserSpaceTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoAndVideoTest extends PluginTestBase {

    private ImageData image(String file, String type) throws Exception {
        String url = server.baseUrl() + "files/" + file;
        return new ImageData(new JSONObject().put("img_id", "1").put("small_img", url).put("big_img", url).put("img_type", type));
    }

    /**
     * The pager keeps neighbouring pages as children. This returns the PhotoView of the first page
     * that already holds a drawable, or null while none has loaded.
     */
    private static PhotoView loadedPhoto(HackyViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            PhotoView photo = pager.getChildAt(i).findViewById(R.id.yh_user_photo_detail_item_img);
            if (photo.getDrawable() != null) {
                return photo;
            }
        }
        return null;
    }

    @Test
    public void photoPagerShowsThePhotoAndAsksNonVipsAboutPrivateOnes() throws Exception {
        ArrayList<ImageData> photos = new ArrayList<>();
        photos.add(image("photo_3.png", "1"));
        photos.add(image("photo_4.png", "2"));
        photos.add(image("photo_5.png", "1"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoDetailActivity.jumpToMe(host, photos, 0);
        // getNextStartedActivity takes the intent that jumpToMe started, so the screen gets
        // exactly those extras.
        PhotoDetailActivity a = Robolectric.buildActivity(PhotoDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("1/3", text(a, R.id.yh_user_photo_detail_top_tx));

        HackyViewPager pager = a.findViewById(R.id.yh_user_photo_detail_viewpager);
        waitFor(() -> loadedPhoto(pager) != null);
        View page = (View) loadedPhoto(pager).getParent();
        // Once the bitmap is in, the placeholder drawee and the loading indicator are hidden.
        assertEquals(View.GONE, page.findViewById(R.id.yh_user_photo_detail_item_sdvimg).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.yh_user_photo_detail_item_loading).getVisibility());
        // fitted to the screen, keeping the photo's 3:4
        BitmapDrawable shownPhoto = (BitmapDrawable) loadedPhoto(pager).getDrawable();
        assertEquals(0.75, shownPhoto.getBitmap().getWidth() / (double) shownPhoto.getBitmap().getHeight(), 0.01);

        pager.setCurrentItem(1);
        assertEquals("2/3", text(a, R.id.yh_user_photo_detail_top_tx));
        // The private photo is expected to load with the blur processing query appended. When that
        // exact URI sits in Fresco's bitmap cache, the blurred version has been fetched.
        String blurred = photos.get(1).getmBigImg() + "?x-oss-process=image/blur,r_50,s_50";
        waitFor(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(blurred)));
        // PluginTestBase starts every test without VIP, so a VIP reminder is expected here.
        RemindDialog vip = shown(RemindDialog.class);
        TextView confirm = vip.findViewById(R.id.remind_dialog_confirm_tv);
        assertEquals(a.getResources().getColor(R.color.subject_color), confirm.getCurrentTextColor());
        confirm.performClick();
        // Confirming is expected to ask the host to open its VIP screen.
        assertTrue(HostCommUtils.getInstance().getRecordedCalls().contains("openVipActivity"));
    }

    @Test
    public void videoPlayerShowsTheThumbnailUntilPreparedAndPausesAndResumes() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String uri = server.baseUrl() + "files/video_3.mp4";
        // The arguments 4 and 2 appear in the counter as 2/4.
        VideoDetailActivity.JumpToMe(host, uri, server.baseUrl() + "files/video_thumb_3.png", 4, 2);
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("2/4", text(a, R.id.video_detail_index_tv));
        View loading = a.findViewById(R.id.video_detail_loading);
        View thumb = a.findViewById(R.id.video_detail_pic);
        View play = a.findViewById(R.id.video_detail_play);
        // Before preparation, the loading indicator and the thumbnail are both shown.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, thumb.getVisibility());

        VideoView video = a.findViewById(R.id.video_detail_vv);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(uri, shadow.getVideoURIString());
        // The test calls the registered listener itself, passing a fresh MediaPlayer.
        shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, thumb.getVisibility());
        assertTrue(video.isPlaying());

        // Tapping the video pauses it and shows the play button; tapping play resumes playback and
        // hides the button.
        video.performClick();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, play.getVisibility());

        // When playback completes, the play button shows again.
        shadow.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals(View.VISIBLE, play.getVisibility());
    }
}
