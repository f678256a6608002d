/*
 * Base screen for the plugin's activities. On create it hides the title bar, marks the window
 * secure and initialises BaseManager with the application. It then defers subclass UI setup to
 * initUIandEvent until the first layout pass, and calls checkSignalingAlive with 0 on create and 1
 * on every resume. It also builds three dialogs: a recharge prompt, a VIP prompt and a timed
 * attention banner. Their confirm results land in the mIsRecharging and mIsGetVip flags, and their
 * cancel results reach the rechargeCancel and vipCancel hooks that subclasses override. finish
 * closes any of these dialogs still showing.
 */
package com.cysaro.plugin.body.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cysaro.host.utils.common.DpSpPxSwitch;
import com.cysaro.plugin.R;
import com.cysaro.plugin.body.update.dialog.RemindDialog;
import com.cysaro.plugin.body.ui.views.HorizontalMarqueeView;
import com.cysaro.plugin.body.utils.AppLog;
import com.cysaro.plugin.manager.BaseManager;
import com.qihoo360.replugin.loader.a.PluginAppCompatActivity;

public class BaseActivity extends PluginAppCompatActivity {

    private static final String TAG = "BaseActivity";

    private AlertDialog mAttentionDialog;
    private View mAttentionView;
    private RemindDialog mRemindDialog;
    private RemindDialog vipRemindDialog;
    /**
     * Set to true when the user confirms the recharge dialog. Nothing in this class sets it back
     * to false, so subclasses read and clear it.
     */
    protected boolean mIsRecharging = false;
    /**
     * Set to true when the user confirms the VIP dialog. Like mIsRecharging, it is never reset
     * here.
     */
    protected boolean mIsGetVip = false;
    /**
     * Latches on the first showAttentionDialog call, so the attention banner appears at most once
     * per activity instance.
     */
    private boolean mAttentionDialogIsShowed = false;

    @Override
    public void finish() {
        // A dialog still showing when its activity finishes would leak its window. Each dialog is
        // dismissed before super.finish runs.
        if (vipRemindDialog != null && vipRemindDialog.isShowing()) {
            vipRemindDialog.dismiss();
        }
        if (mRemindDialog != null && mRemindDialog.isShowing()) {
            mRemindDialog.dismiss();
        }
        if (mAttentionDialog != null && mAttentionDialog.isShowing()) {
            mAttentionDialog.dismiss();
        }
        super.finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        AppLog.e("live_lzf", "BaseActivity onCreate");

        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must come before any content is added to the window, so it
        // runs before super.onCreate.
        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots and keeps this window's content off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        BaseManager.getInstance().init(getApplication());

        //监听布局渲染完成
        final View contentView = findViewById(android.R.id.content);

        // The listener removes itself on its first callback. That way initUIandEvent runs exactly
        // once, after the subclass has set its content and the layout has been measured.
        // removeOnGlobalLayoutListener exists only from API 16, so older versions use the older
        // method name.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                initUIandEvent();
            }
        });

        //判断通道连接状态
        BaseManager.getInstance().getHostApi().checkSignalingAlive(0);

    }

    @Override
    protected void onResume() {
        super.onResume();

        //判断通道连接状态
        BaseManager.getInstance().getHostApi().checkSignalingAlive(1);

    }


    //初始化UI事件
    protected void initUIandEvent() {

    }

    /**
     * Called from onDestroy before super.onDestroy, so subclasses can release what initUIandEvent
     * set up.
     */
    protected void deInitUIandEvent() {

    }

    @Override
    protected void onDestroy() {
        deInitUIandEvent();
        super.onDestroy();
    }

    public void showRechargeDialog() {
        // Clears the stored purchase flag before the prompt appears, so any later read reflects
        // only a purchase made after this point.
        resetRechargeResult();
        mRemindDialog = new RemindDialog(this);
        mRemindDialog.setTipText("你的银币不足，请充值");
        mRemindDialog.setListener(new RemindDialog.RemindListener() {
            @Override
            public void onConfirmed() {
                // The flag is set after the host recharge screen has been requested, recording
                // that the user went to recharge.
                BaseManager.getInstance().getHostApi().openRechargeActivity(BaseActivity.this, 2);
                mIsRecharging = true;
            }

            @Override
            public void onCancelled() {
                rechargeCancel();
            }
        });
        // Showing a dialog on a finishing activity fails for lack of a valid window. The dialog is
        // still stored, and finish only dismisses dialogs that are showing.
        if (!isFinishing()) {
            mRemindDialog.show();
        }
    }

    protected void rechargeCancel() {

    }


    public void showVIPRemindDialog(String message, String cancelText, String confirmText) {
        vipRemindDialog = new RemindDialog(this);
        vipRemindDialog.setTipBackground(R.mipmap.pop_vip_bg);
        vipRemindDialog.setTipIconVisibility(View.VISIBLE);
        vipRemindDialog.setTipIconResource(R.mipmap.pop_vip_icon_crown);
        // A null or empty message falls back to the default text. The cancel and confirm labels
        // are passed through unchanged.
        if (TextUtils.isEmpty(message)) {
            message = "开通VIP，看她所有内容";
        }
        vipRemindDialog.setTipText(message);
        vipRemindDialog.setTipTextColor(Color.WHITE);
        vipRemindDialog.setCancelText(cancelText);
        vipRemindDialog.setConfirmText(confirmText);
        vipRemindDialog.setConfirmTextColor(getResources().getColor(R.color.subject_color));
        vipRemindDialog.setConfirmBackground(R.drawable.vip_dialog_right_radius_shape);
        vipRemindDialog.setListener(new RemindDialog.RemindListener() {
            @Override
            public void onConfirmed() {
                BaseManager.getInstance().getHostApi().openVipActivity(BaseActivity.this);
                mIsGetVip = true;
            }

            @Override
            public void onCancelled() {
                vipCancel();
            }
        });
        vipRemindDialog.show();
    }

    protected void vipCancel() {

    }

    protected void resetRechargeResult() {
        // The preferences come from the Context returned by iQ, not from this activity, so the
        // "local_yh" file written here belongs to that context. commit writes synchronously, so
        // false is stored before the method returns.
        Context remoteContext = com.qihoo360.replugin.a_2.iQ();
        SharedPreferences sp = remoteContext.getSharedPreferences("local_yh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("TalkBuyCoinSuccess", false);
        editor.commit();
    }

    public void showAttentionDialog() {
        if (mAttentionDialogIsShowed) {
            return;
        }
        mAttentionDialogIsShowed = true;
        HorizontalMarqueeView hmvDialog;
        // The dialog and its view are built only once and reused on later calls. The window
        // background is removed so only the inflated layout shows, and the window is sized to 326
        // by 34 dp.
        if (mAttentionDialog == null) {
            mAttentionDialog = new AlertDialog.Builder(this).create();
            mAttentionView = LayoutInflater.from(this).inflate(R.layout.layout_call_dialog_warning, null);
            hmvDialog = mAttentionView.findViewById(R.id.dialog_warn_text);
            hmvDialog.setAnimDuration(10);
            ImageView ivClose = mAttentionView.findViewById(R.id.dialog_warn_close);
            ivClose.setOnClickListener(v -> mAttentionDialog.dismiss());
            WindowManager.LayoutParams params = mAttentionDialog.getWindow().getAttributes();
            mAttentionDialog.getWindow().setBackgroundDrawable(null);
            params.width = DpSpPxSwitch.dp2px(this, 326);
            params.height = DpSpPxSwitch.dp2px(this, 34);
            mAttentionDialog.getWindow().setAttributes(params);
            mAttentionDialog.setCanceledOnTouchOutside(false);
        } else {
            hmvDialog = mAttentionView.findViewById(R.id.dialog_warn_text);
        }

        if (!isFinishing()) {
            mAttentionDialog.show();
            // AlertDialog installs its own layout during its first show, which would replace a
            // view set earlier. The custom view is therefore set after show.
            mAttentionDialog.setContentView(mAttentionView);
            hmvDialog.startAnimation();

            // A background thread sleeps 10 seconds, then posts the dismissal to the UI thread so
            // the banner closes on its own. If the thread is interrupted, the dismissal is
            // skipped.
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(10 * 1000);
                        runOnUiThread(() -> dismissAttentionDialog());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                private void dismissAttentionDialog() {
                    mAttentionDialog.dismiss();
                }
            }.start();
        }
    }
}
