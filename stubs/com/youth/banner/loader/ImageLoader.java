// Stand-in for the banner library's image loader, com.youth.banner.loader.ImageLoader (the library
// is not served by any registry here). The app subclasses it to put one banner image into an
// ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
