/*
 * Player variant whose setOptions sets the player-category option "an" to 1 on the underlying
 * IjkMediaPlayer and does not call the parent's setOptions.
 */
package com.cysaro.plugin.body.ui.video1to1;

import android.content.Context;

import com.dueeeke.videoplayer.player.IjkPlayer;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class CustomIjkPlayer extends IjkPlayer
{
    public CustomIjkPlayer(Context context)
    {
        super(context);
    }

    @Override
    public void setOptions() {
         mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "an", 1L);
    }
}
