/*
 * A two-button confirmation dialog with a tip row made of an icon and text, styled with
 * TaProgressDialog. Its views are found in the constructor, so the setters for text, colours and
 * backgrounds can be used right after construction. Either button dismisses the dialog first and
 * then tells the RemindListener, if one is set. Outside touches do not close it, but the back key
 * still cancels it, and that notifies no listener.
 */
package com.cysaro.plugin.body.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysaro.plugin.R;

public class RemindDialog extends Dialog {

    private Context mContext;
    private LinearLayout tipLayout;
    private ImageView tipIcon;
    private TextView tipText;
    private TextView cancelText;
    private TextView confirmText;
    private RemindListener listener;

    public RemindDialog(Context context) {
        super(context, R.style.TaProgressDialog);
        mContext = context;

        // setCancelable is left at its default, so the back key can still close the dialog without
        // any listener call.
        setCanceledOnTouchOutside(false);

        initViews(context);

        bindClickListeners();
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.remind_dialog_layout, null);
        setContentView(view);

        Window window = getWindow();
        // Full width, content height, centred on screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        tipLayout = (LinearLayout) view.findViewById(R.id.remind_dialog_tip_layout);
        tipIcon = (ImageView) view.findViewById(R.id.remind_dialog_tip_icon);
        tipText = (TextView) view.findViewById(R.id.remind_dialog_tip_text);

        cancelText = (TextView) view.findViewById(R.id.remind_dialog_cancel_tv);
        confirmText = (TextView) view.findViewById(R.id.remind_dialog_confirm_tv);

    }

    private void bindClickListeners() {
        cancelText.setOnClickListener(this::onCancelClick);
        confirmText.setOnClickListener(this::onConfirmClick);
    }

    private void onCancelClick(View view) {
        // With no listener set, the button only closes the dialog.
        dismiss();
        if (listener != null) {
            listener.onCancelled();
        }
    }

    private void onConfirmClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onConfirmed();
        }
    }

    /**
     * Takes a drawable resource id for the tip row's background.
     */
    public void setTipBackground(int resId) {
        tipLayout.setBackgroundResource(resId);
    }

    /**
     * Expects a View constant such as View.VISIBLE or View.GONE.
     */
    public void setTipIconVisibility(int visibility) {
        tipIcon.setVisibility(visibility);
    }

    public void setTipIconResource(int resId) {
        tipIcon.setImageResource(resId);
    }

    public void setTipText(String value) {
        tipText.setText(value);
    }

    /**
     * Takes a colour int, not a colour resource id; setConfirmTextColor works the same way.
     */
    public void setTipTextColor(int color) {
        tipText.setTextColor(color);
    }

    public void setCancelText(String value) {
        cancelText.setText(value);
    }

    public void setConfirmText(String value) {
        confirmText.setText(value);
    }

    public void setConfirmTextColor(int color) {
        confirmText.setTextColor(color);
    }

    /**
     * Takes a drawable resource id for the confirm button's background.
     */
    public void setConfirmBackground(int resId) {
        confirmText.setBackgroundResource(resId);
    }

    public void setListener(RemindListener listener) {
        this.listener = listener;
    }

    /**
     * Each button press makes exactly one of these calls, and cancelling by the back key makes
     * neither.
     */
    public interface RemindListener {
        void onConfirmed();

        void onCancelled();
    }
}
