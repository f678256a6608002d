/*
 * A dialog that shows the latest version and scrollable release notes, with cancel and confirm
 * buttons handed out through getters so the caller attaches their behaviour. Neither the back key
 * nor an outside touch closes it, so a caller that hides the cancel button leaves confirm as the
 * only exit.
 */
package com.cysaro.plugin.body.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cysaro.plugin.R;

public class UpdateDialog extends Dialog {
    private final Window window;
    private final View mView;
    private Context mContext;
    private TextView versionText;
    private TextView sizeText;
    private TextView explainText;
    private TextView updateExplainText;
    private TextView cancelButton;
    private TextView confirmButton;

    public UpdateDialog(Context context) {
        super(context);
        mContext = context;

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        this.mView = LayoutInflater.from(context).inflate(R.layout.yx_common_app_update_dialog_layout, null);
        this.setContentView(mView);

        this.window = this.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bindViews(mView);
    }

    private void bindViews(View mView) {
        versionText = (TextView) mView.findViewById(R.id.yx_common_app_update_dialog_version_tv);
        sizeText = (TextView) mView.findViewById(R.id.yx_common_app_update_dialog_size_tv);
        // The size line is always hidden, and nothing in this class fills it.
        sizeText.setVisibility(View.GONE);
        updateExplainText = (TextView) mView.findViewById(R.id.yx_common_app_update_dialog_update_explain_tv);
        explainText = (TextView) mView.findViewById(R.id.yx_common_app_update_dialog_explain_tv);
        // Lets long release notes scroll inside the text view instead of stretching the dialog.
        explainText.setMovementMethod(ScrollingMovementMethod.getInstance());
        cancelButton = (TextView) mView.findViewById(R.id.yx_common_app_update_dialog_cancle_tv);
        confirmButton = (TextView) mView.findViewById(R.id.yx_common_app_update_dialog_submit_tv);
    }

    public void setAppVersion(String version) {
        // Prefixes a fixed label, so "3.1.0" is shown after that label.
        versionText.setText("最新版本：" + version);
    }

    public void setExplain(String content) {
        explainText.setText(content);
    }

    /**
     * The dialog sets no click listeners itself; pressing a button does nothing until the caller
     * attaches one through these getters.
     */
    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }

    /**
     * Exposed so the caller can hide or fill this second explanation line, which UpdateController
     * hides.
     */
    public TextView getUpdateExplainView() {
        return updateExplainText;
    }
}
