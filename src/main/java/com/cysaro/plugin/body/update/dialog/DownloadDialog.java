/*
 * Downloads the update apk to a fixed path with OkHttpUtil while showing a progress bar, then
 * reports the outcome to a DownloadCallback. Showing the dialog starts the download, so setUrl and
 * setCallback have to be called before show(). The network callbacks only store fields and post
 * status codes to a Handler, which applies them to the views. Code 0 sets the bar's maximum, 1 the
 * progress and text, 2 means success and 3 failure; success and failure reach the callback as 0
 * and 1.
 */
package com.cysaro.plugin.body.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cysaro.host.utils.common.MessageUtils;
import com.cysaro.host.utils.common.SDCardUtil;
import com.cysaro.host.utils.common.http.HttpCallback;
import com.cysaro.host.utils.common.http.HttpResult;
import com.cysaro.host.utils.common.http.OkHttpUtil;
import com.cysaro.host.utils.common.http.RequestBuilder;
import com.cysaro.plugin.R;

import org.json.JSONObject;

public class DownloadDialog extends Dialog {
    private final Window window;
    private final View mView;
    private String downloadUrl;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * These three fields are written by the download callback and read later when the Handler
     * runs. A message therefore displays whatever values are current at that moment, not those at
     * send time.
     */
    private int maxProgress;
    private int currentProgress;
    private int downloadSpeed;
    private DownloadCallback callback;

    public DownloadDialog(Context context) {
        super(context);

        this.mView = LayoutInflater.from(context).inflate(R.layout.download_dialog, null);
        this.setContentView(mView);

        this.window = this.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        bindViews(mView);
    }

    public void setUrl(String url) {
        downloadUrl = url;
    }

    private void bindViews(View mView) {
        progressBar = (ProgressBar) mView.findViewById(R.id.download_progressbar);
        progressText = (TextView) mView.findViewById(R.id.download_textView);
    }

    @Override
    public void show() {
        super.show();
        startDownload();
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public interface DownloadCallback {
        void finish(Message msg);
    }

    private void startDownload() {
        OkHttpUtil.getInstance().execute(RequestBuilder.create()
                .setUrl(downloadUrl)
                .setIsRepeat(true)
                .setRequestMethod(RequestBuilder.Method.GET)
                .setRequestType(RequestBuilder.RequestType.FILE)
                .setFileSavePath(SDCardUtil.getESDString()+"/Download/jm.apk")
                .setFileType(RequestBuilder.FileType.FILE)
                .setHttpCallback(new HttpCallback() {
                    @Override
                    public void onFinish(HttpResult result) {
                        // Codes 10002 and 10004 fail at once. 100001 also needs a JSON body with
                        // errcode 0 to count as success. Any other code posts nothing, and the
                        // dialog stays open.
                        switch (result.getResultCode()) {
                            case 10002://请求错误
                            case 10004://无网络
                                sendStatus(3);
                                break;
                            case 100001://请求成功
                                try {
                                    JSONObject jsonObject = new JSONObject(result.getResult());
                                    if (jsonObject.getInt("errcode") == 0) {
                                        sendStatus(2);
                                    } else {
                                        sendStatus(3);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    sendStatus(3);//下载失败
                                }
                                break;
                        }
                    }

                    @Override
                    public void downloadProgress(long finish, long total, float useTimes, long downSpeed) {
                        // Status 0 is posted before 1 on every tick, so the bar's maximum is set
                        // before progress is applied against it.
                        maxProgress = (int) total;
                        sendStatus(0);

                        downloadSpeed = (int) downSpeed;
                        currentProgress = (int) finish;
                        sendStatus(1);
                    }
                })
        );
    }

    private void sendStatus(int status) {
        mHandler.sendMessage(MessageUtils.getMessage(status));
    }

    /**
     * Built with the no-argument constructor while the dialog is being constructed, so it runs on
     * the constructing thread's looper. The dialog has to be created on the UI thread for these
     * view updates to land there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressBar.setMax(maxProgress);
                    break;
                case 1:
                    progressBar.setProgress(currentProgress);
                    // For example, 512000 of 2048000 gives 25%. downloadSpeed / 1024 uses integer
                    // division, so 153600 prints as 150.
                    float percentage = 100 * ((float) currentProgress / maxProgress);
                    progressText.setText("当前下载  " + (int) percentage + "%" + "    下载速度 " + downloadSpeed / 1024 + "kb/s");
                    break;
                case 2:
                    // On success the dialog closes itself before the callback runs. On failure it
                    // stays open and leaves dismissing to the callback.
                    dismiss();
                    if (callback != null) {
                        callback.finish(MessageUtils.getMessage(0));
                    }
                    break;
                case 3:
                    if (callback != null) {
                        callback.finish(MessageUtils.getMessage(1));
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
