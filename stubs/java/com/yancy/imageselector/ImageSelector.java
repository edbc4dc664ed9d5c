// Small replacement for yancy ImageSelector's ImageSelector: starts the picker; its result comes back under IMAGE_REQUEST_CODE.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {
    public static final int IMAGE_REQUEST_CODE = 1002;

    public static void open(Activity activity, ImageConfig config) {
        Intent it = new Intent(activity, ImageSelectorActivity.class);
        it.putExtra(ImageSelectorActivity.EXTRA_CONFIG, config);
        activity.startActivityForResult(it, IMAGE_REQUEST_CODE);
    }
}
