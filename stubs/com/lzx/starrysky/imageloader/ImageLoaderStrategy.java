// Stand-in for StarrySky's ImageLoaderStrategy: the app's hook that loads cover images.
package com.lzx.starrysky.imageloader;

import android.content.Context;

public interface ImageLoaderStrategy {
    void loadImage(Context context, String url, ImageLoaderCallBack callBack);
}
