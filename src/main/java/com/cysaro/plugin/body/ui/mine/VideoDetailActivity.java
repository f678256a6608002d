/*
 * Plays one video full screen over its thumbnail. JumpToMe packs the address, thumbnail, item
 * count and 1-based index into the Intent, and onCreate reads them back. onCreate then shows the
 * thumbnail and a looping loading animation and starts playback once the player is prepared. Pause
 * state is held in a flag and a saved position: taps on the video and onPause store the position
 * and pause, while the play button and onResume seek back to it and continue. Completion sets
 * mIsFinish, which stops onPause from saving a position until play is pressed again.
 */
package com.cysaro.plugin.body.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysaro.host.utils.common.imageloader.ImageLoader;
import com.cysaro.plugin.R;
import com.cysaro.plugin.body.ui.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

public class VideoDetailActivity extends BaseActivity
{
    private FullScreenVideoView mVideoView = null;
    private ImageView mPlayBtn = null;
    private SimpleDraweeView mPicView = null;
    private ImageView mLoadingView = null;
    private ImageView mBackBtn = null;
    private TextView mIndexTv = null;

    private boolean mIsFinish = false;
    private boolean mIsPause;
    /**
     * Milliseconds into the video, recorded whenever playback is paused by a tap or by onPause,
     * and used for the next seek.
     */
    private int mPausePosition;
    private AnimationDrawable mLoadingAnimation = null;

    int mVideoWidth;
    int mVideoHeight;
    /**
     * Video width divided by height, set when the player reports a size; it stays 0 until then.
     */
    float scale;
    private int showVideoWidth;
    private int showVideoHeight;


    public static void JumpToMe(Activity activity, String uri, String thumb, int count, int index)
    {
        Intent intent = new Intent(activity, VideoDetailActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("thumb", thumb);
        intent.putExtra("count", count);
        intent.putExtra("index", index);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_detail);

        String uri = getIntent().getStringExtra("uri");
        mPlayBtn = (ImageView) findViewById(R.id.video_detail_play);
        mVideoView = (FullScreenVideoView) findViewById(R.id.video_detail_vv);
        mPicView = (SimpleDraweeView) findViewById(R.id.video_detail_pic);
        mLoadingView = (ImageView) findViewById(R.id.video_detail_loading);

        // The loading view's drawable must be an AnimationDrawable for this cast; it is made to
        // loop until the player is prepared.
        mLoadingAnimation = (AnimationDrawable) mLoadingView.getDrawable();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingAnimation.setOneShot(false);
        mLoadingAnimation.start();

        mPlayBtn.setOnClickListener(view ->
        {
            if(mIsPause)
            {
                mIsPause = false;
                mVideoView.seekTo(mPausePosition);
            }
            mIsFinish = false;
            mVideoView.start();
            mPlayBtn.setVisibility(View.GONE);
        });

        mVideoView.setVideoURI(Uri.parse(uri));
        mVideoView.setOnCompletionListener(mediaPlayer ->
        {
            mIsFinish = true;
            mPlayBtn.setVisibility(View.VISIBLE);
        });

        // On prepare, the loading animation and thumbnail are hidden and playback starts without a
        // tap. The size listener is attached to the prepared player here, so the view is resized
        // on each reported video size.
        mVideoView.setOnPreparedListener(mediaPlayer ->
        {
            mLoadingAnimation.stop();
            mLoadingView.setVisibility(View.GONE);
            mPicView.setVisibility(View.GONE);

            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener()
            {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
                {
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();

                    //根据视频的属性调整播放视图的大小
                    scale = (float) mVideoWidth / (float) mVideoHeight;
                    refreshPortraitScreen();
                }
            });

            mVideoView.start();
        });

        ImageLoader.getInstance().displayImage(mPicView, getIntent().getStringExtra("thumb"));
        mPicView.setVisibility(View.VISIBLE);

        mBackBtn = (ImageView) findViewById(R.id.video_detail_back);
        mBackBtn.setOnClickListener((v) -> finish());

        mIndexTv = (TextView) findViewById(R.id.video_detail_index_tv);
        int count = getIntent().getIntExtra("count", 0);
        int index = getIntent().getIntExtra("index", 0);
        // Missing extras default to 0, which shows 0/0.
        mIndexTv.setText(index + "/" + count);

        mVideoView.setOnClickListener(view ->
        {
            if(mVideoView.isPlaying())
            {
                mIsPause = true;
                mPausePosition = mVideoView.getCurrentPosition(); //获取当前播放进度
                mVideoView.pause();
                mPlayBtn.setVisibility(View.VISIBLE);
            }
        });

    }

    public void refreshPortraitScreen()
    {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int dmWidth = dm.widthPixels;
        int dmHeight = dm.heightPixels;
        // Example: on a 1080x1920 screen, a 1920x1080 video (scale about 1.78) fails the test
        // below and fills the width at 1080x607. A 480x960 video (scale 0.5) passes it and fills
        // the height at 960x1920.
        int widthAtFullHeight = (int) (dmHeight * scale);
        int heightAtFullWidth = (int) (dmWidth / scale);

        // A screen that is relatively wider than the video is limited by its height, otherwise by
        // its width, so the whole frame fits and keeps its aspect ratio.
        if((float) dmWidth / (float) dmHeight > scale)
        {
            showVideoWidth = widthAtFullHeight;
            showVideoHeight = dmHeight;
        } else
        {
            showVideoWidth = dmWidth;
            showVideoHeight = heightAtFullWidth;
        }

        mVideoView.setMeasure(showVideoWidth, showVideoHeight);
        mVideoView.requestLayout();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Only playback that onPause or a tap stopped is resumed; a finished video stays on the
        // play button.
        if(mIsPause)
        {
            mIsPause = false;
            mVideoView.seekTo(mPausePosition);
            mVideoView.start();
            mPlayBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // After completion (until the play button replays) there is no position to save.
        if(!mIsFinish)
        {
            mIsPause = true;
            mPausePosition = mVideoView.getCurrentPosition(); //获取当前播放进度
            mVideoView.pause();
            mPlayBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(!mIsFinish)
        {
            mVideoView.pause();
        }
    }
}
