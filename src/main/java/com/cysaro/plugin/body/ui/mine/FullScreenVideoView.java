/*
 * VideoView whose measured size ignores the video. By default it is a square as wide as the width
 * spec allows. After setMeasure is called with two positive values, it takes exactly those values.
 */
package com.cysaro.plugin.body.ui.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {
    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int width;
    private int height;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a 1080px width spec gives 1080x1080. After setMeasure(1080, 600) it gives
        // 1080x600, while setMeasure(0, 600) keeps the square.
        int measureHeight = measuredWidth;
        if (width > 0 && height > 0) {
            measureHeight = height;
            measuredWidth = width;
        }
        setMeasuredDimension(measuredWidth, measureHeight);
    }

    public void setMeasure(int w, int h) {
        width = w;
        height = h;
    }
}
