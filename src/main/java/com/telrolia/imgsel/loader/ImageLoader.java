/*
 * Contract for loading the image at a path into an ImageView.
 */
package com.telrolia.imgsel.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void load(Context context, String path, ImageView imageView);
}
