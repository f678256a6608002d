/*
 * A plain ViewPager subclass whose attribute constructor lets the photo layout inflate it.
 */
package com.cysaro.plugin.body.utils.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager's ViewPager.
 */
public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
