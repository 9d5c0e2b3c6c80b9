/*
 * Default image loader the SDK config installs, passing both loadImage variants unchanged to one
 * DefaultImageLoader.
 */
package com.jaldavan.sdk.core;

import android.content.Context;
import android.widget.ImageView;

import com.jaldavan.sdk.config.ADXiluImageLoader;
import com.jaldavan.sdk.core.image.DefaultImageLoader;
import com.jaldavan.sdk.listener.ADImageLoaderCallback;

public class ImageLoaderImp implements ADXiluImageLoader {

    /**
     * Created once in the constructor, so every call on this instance shares the same delegate.
     */
    private final DefaultImageLoader mImpl;

    public ImageLoaderImp() {
        mImpl = new DefaultImageLoader();
    }

    @Override
    public void loadImage(Context context, String path, ImageView imageView) {
        mImpl.loadImage(context, path, imageView);
    }

    @Override
    public void loadImage(Context context, String path, ImageView imageView, ADImageLoaderCallback callback) {
        mImpl.loadImage(context, path, imageView, callback);
    }
}
