/*
 * Adapts Glide to the music player's image loader interface: each call loads the URL as a Bitmap
 * and reports the result through the given callback. Loading, failure and a null URL all show the
 * same picture drawable, and the target holds no reference to the bitmap after passing it on.
 */
package com.veldanix.youth.model.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lzx.starrysky.imageloader.ImageLoaderCallBack;
import com.lzx.starrysky.imageloader.ImageLoaderStrategy;
import com.veldanix.youth.R;

public class GlideLoader implements ImageLoaderStrategy {
    @Override
    public void loadImage(Context context, String url, final ImageLoaderCallBack callBack) {
        // The CustomTarget below is built without dimensions, so Glide requests the bitmap at its
        // original size.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .placeholder(R.drawable.image_picture)
                .error(R.drawable.image_picture)
                .fallback(R.drawable.image_picture)
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        callBack.onBitmapLoaded(resource);
                    }

                    // There is nothing to release because the bitmap went straight to the callback
                    // and is not kept here.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        callBack.onBitmapFailed(errorDrawable);
                    }
                });
    }

}
