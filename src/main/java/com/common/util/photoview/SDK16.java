/*
 * Runs the given Runnable on the view's next animation frame by calling View.postOnAnimation.
 */
package com.common.util.photoview;

import android.view.View;

public class SDK16 {
    static public void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
