// Stand-in for the host app's library: shows images through Fresco.
package com.cysaro.host.utils.common.imageloader;

import com.facebook.drawee.view.SimpleDraweeView;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(SimpleDraweeView view, String url) {
        view.setImageURI(url);
    }

    public void displayHeadPhoto(SimpleDraweeView view, String url) {
        displayImage(view, url);
    }
}
