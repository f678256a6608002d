/*
 * Opens the call screen through jumpToMe, which packs the call's details into intent extras;
 * onCreate then fills the avatar, nickname and city views from those extras and wires the hang-up
 * button, and initUIandEvent shows the attention dialog. Hanging up only finishes this screen.
 */
package com.cysaro.plugin.body.ui.video1to1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cysaro.host.utils.common.imageloader.ImageLoader;
import com.cysaro.plugin.R;
import com.cysaro.plugin.body.ui.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The one-to-one call screen: shows who is called and the call warning, and hangs up from its
 * button. Media and signaling belong to the host.
 */
public class VideoChatViewActivity extends BaseActivity {

    /**
     * Each argument travels as an extra under the parameter's own name; of these, onCreate reads
     * only avatar, nickName and city.
     */
    public static void jumpToMe(Activity activity, String userId, String nickName, String avatar, String liveId, int callType, String rcId, String city) {
        Intent intent = new Intent(activity, VideoChatViewActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("liveId", liveId);
        intent.putExtra("callType", callType);
        intent.putExtra("rcId", rcId);
        intent.putExtra("city", city);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_chat_view);
        ImageLoader.getInstance().displayHeadPhoto((SimpleDraweeView) findViewById(R.id.video_chat_avatar), getIntent().getStringExtra("avatar"));
        ((TextView) findViewById(R.id.video_chat_nickname)).setText(getIntent().getStringExtra("nickName"));
        ((TextView) findViewById(R.id.video_chat_city)).setText(getIntent().getStringExtra("city"));
        findViewById(R.id.video_chat_hang_up).setOnClickListener(v -> finish());
    }

    @Override
    protected void initUIandEvent() {
        // PartsTest expects the base screen to call this once, even after repeated layout
        // requests.
        showAttentionDialog();
    }
}
