package com.cysaro.plugin;

/**
 * Attribute sets read by the plug-in's custom views.
 */
public final class Styles {
    public static final class TextLayoutStyles {
        /** HorizontalMarqueeView's attributes, in the index order it reads them. */
        public static final int[] AndTextViewLayout = R.styleable.AndTextViewLayout;
    }
}
