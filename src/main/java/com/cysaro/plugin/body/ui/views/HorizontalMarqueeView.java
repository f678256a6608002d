/*
 * Scrolls a single line of text across a fixed box by animating the translation of a child
 * TextView. Colours, text size, duration, direction and text come from styled attributes. The
 * constructor reads the attributes, setupViews builds the child and blocks scrolling by hand, and
 * each size change restarts an endlessly repeating linear animation; detaching from the window
 * cancels it. createAnimator picks the direction from loopScroll first and then from three reverse
 * or vertical flags.
 */
package com.cysaro.plugin.body.ui.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.cysaro.plugin.R;

public class HorizontalMarqueeView extends HorizontalScrollView
{
    private int backgroundColor;
    private int animDuration;
    private boolean scrollVertical;
    private boolean scrollVerticalReverse;
    private boolean scrollHorizontalReverse;
    private boolean loopScroll;
    private String marqueeText;
    private TextView marqueeTextView;
    private int textColor;
    private int textSize;
    private ObjectAnimator animator;

    public HorizontalMarqueeView(Context context)
    {
        this(context, null);
    }

    public HorizontalMarqueeView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HorizontalMarqueeView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Values come from the layout and then the def_and_text_layout style. Only indices that
        // are actually present are visited, so unset ones keep Java defaults: 0 for colours, size
        // and duration, and false for the flags, including loopScroll despite its default of true
        // below.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AndTextViewLayout, defStyleAttr, R.style.def_and_text_layout);
        int n = a.getIndexCount();
        for(int i = 0; i < n; i++)
        {
            int attr = a.getIndex(i);
            if(attr == R.styleable.AndTextViewLayout_textColor)
            {
                textColor = a.getColor(attr, 0);
            } else if(attr == R.styleable.AndTextViewLayout_textSize)
            {
                // Read as a plain integer and later applied as sp.
                textSize = a.getInteger(attr, 0);
            } else if(attr == R.styleable.AndTextViewLayout_backgroundColor)
            {
                backgroundColor = a.getColor(attr, 0);
            } else if(attr == R.styleable.AndTextViewLayout_animDuration)
            {
                // The attribute is in seconds, so 5 becomes 5000 ms for the animator.
                animDuration = a.getInteger(attr, 0) * 1000;
            } else if(attr == R.styleable.AndTextViewLayout_scrollVertical)
            {
                scrollVertical = a.getBoolean(attr, false);
            } else if(attr == R.styleable.AndTextViewLayout_scrollVerticalReverse)
            {
                scrollVerticalReverse = a.getBoolean(attr, false);
            } else if(attr == R.styleable.AndTextViewLayout_scrollHorizontalReverse)
            {
                scrollHorizontalReverse = a.getBoolean(attr, false);
            } else if(attr == R.styleable.AndTextViewLayout_loopScroll)
            {
                loopScroll = a.getBoolean(attr, true);
            } else if(attr == R.styleable.AndTextViewLayout_marqueeText)
            {
                marqueeText = a.getString(attr);
            }
        }
        a.recycle();
        setupViews();
    }

    private void setupViews()
    {
        setHorizontalScrollBarEnabled(false);

        marqueeTextView = new TextView(getContext());
        LayoutParams marqueeTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        marqueeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        marqueeTextView.setTextColor(textColor);
        marqueeTextView.setText(marqueeText);
        marqueeTextView.setMaxLines(1);
        marqueeTextView.setBackgroundColor(backgroundColor);

        marqueeTextParams.gravity = Gravity.CENTER_VERTICAL;
        marqueeTextView.setLayoutParams(marqueeTextParams);

        addView(marqueeTextView);
        // swallow all touches so the marquee can't be scrolled by hand
        setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                return true;
            }
        });
    }

    public void setAnimDuration(int animDuration)
    {
        // Also in seconds; the new value takes effect on the next startAnimation, not on an
        // animation already running.
        this.animDuration = animDuration * 1000;
    }

    public void setMarqueeTv(String marqueeTv)
    {
        if(null != marqueeTextView)
        {
            marqueeTextView.setText(marqueeTv);
        }
    }

    public void startAnimation()
    {
        // Without a measured size the start and end points would be 0, so nothing runs before
        // layout; onSizeChanged calls this again once the view has dimensions.
        if(getWidth() != 0 && getHeight() != 0)
        {
            ObjectAnimator oa = createAnimator();
            // The animator is null when loopScroll is false and none of the three direction flags
            // is set; any running animator is then left as it is.
            if(oa == null)
            {
                return;
            }
            oa.setDuration(animDuration);
            oa.setInterpolator(new LinearInterpolator());
            oa.setRepeatCount(ObjectAnimator.INFINITE);
            // A new start replaces the running animator instead of running beside it.
            if(animator != null)
            {
                animator.cancel();
            }
            animator = oa;
            oa.start();
        }
    }

    private ObjectAnimator createAnimator()
    {
        ObjectAnimator oa = null;
        if(loopScroll)
        {
            // Left to right: with a 300 px box and 500 px of text, X runs from -500, fully off the
            // left edge, to 300, just past the right edge, then repeats.
            oa = ObjectAnimator.ofFloat(marqueeTextView, "translationX", -marqueeTextView.getMeasuredWidth(), getWidth());
        } else
        {
            if(scrollHorizontalReverse)
            {
                // Right to left, the mirror of the loop case.
                oa = ObjectAnimator.ofFloat(marqueeTextView, "translationX", getWidth(), -marqueeTextView.getMeasuredWidth());
            } else if(scrollVertical)
            {
                // Vertical runs use the box height above and the box plus text height below as
                // their off-screen ends. scrollVertical moves downward and scrollVerticalReverse
                // upward, and scrollHorizontalReverse is checked before both.
                oa = ObjectAnimator.ofFloat(marqueeTextView, "translationY", -getHeight(), getHeight() + marqueeTextView.getMeasuredHeight());
            } else if(scrollVerticalReverse)
            {
                oa = ObjectAnimator.ofFloat(marqueeTextView, "translationY", getHeight() + marqueeTextView.getMeasuredHeight(), -getHeight());
            }
        }
        return oa;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every resize builds a fresh animator from the new size, and startAnimation replaces the
        // old one with it.
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Stops the endless repeat when the view leaves the window.
        if(animator != null)
        {
            animator.cancel();
        }
    }
}
