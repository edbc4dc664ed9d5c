// Small replacement for yancy ImageSelector's ImageLoader: how the picker shows a picture; travels with the config, so Serializable.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
