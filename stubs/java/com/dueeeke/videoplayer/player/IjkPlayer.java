// Stand-in for the native video player library (not served): the player holds its media player
// from the moment it is made.
package com.dueeeke.videoplayer.player;

import android.content.Context;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayer {
    protected IjkMediaPlayer mMediaPlayer;

    public IjkPlayer(Context context) {
        mMediaPlayer = new IjkMediaPlayer();
    }

    public void setOptions() {
    }

    public IjkMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }
}
