/*
 * Wraps Glide loads so that each request is tied to the ImageView's lifecycle and its result is
 * put into that view. The URL loads fall back to the given resource when loading fails.
 */
package com.dorletro.platform.manager;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads classroom images (avatars, ads, @ icons) into ImageViews through Glide.
 */
public class ImageLoadManager {

    public static void loadCircleImage(String url, ImageView imageView, int placeholderResId) {
        // The placeholder resource also serves as the error image, and circleCrop trims the result
        // to a circle.
        Glide.with(imageView).load(url).placeholder(placeholderResId).error(placeholderResId).circleCrop().into(imageView);
    }

    public static void loadImage(int resId, ImageView imageView) {
        Glide.with(imageView).load(resId).into(imageView);
    }

    public static void loadImage(String url, ImageView imageView, int errorResId) {
        Glide.with(imageView).load(url).error(errorResId).into(imageView);
    }

    public static void loadGif(String url, ImageView imageView, int errorResId) {
        // asGif requests an animated GIF, so data at url that is not a GIF ends in errorResId.
        Glide.with(imageView).asGif().load(url).error(errorResId).into(imageView);
    }
}
