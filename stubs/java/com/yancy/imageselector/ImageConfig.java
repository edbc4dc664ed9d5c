// Small replacement for yancy ImageSelector's ImageConfig: the picker's settings, made with ImageConfig.Builder.
package com.yancy.imageselector;

import android.graphics.Color;

import java.io.Serializable;

public class ImageConfig implements Serializable {
    final ImageLoader loader;
    final int steepToolBarColor, titleBgColor, titleTextColor, titleSubmitTextColor, maxSize;
    final boolean mutiSelect;

    private ImageConfig(Builder b) {
        loader = b.loader;
        steepToolBarColor = b.steepToolBarColor;
        titleBgColor = b.titleBgColor;
        titleTextColor = b.titleTextColor;
        titleSubmitTextColor = b.titleSubmitTextColor;
        maxSize = b.maxSize;
        mutiSelect = b.mutiSelect;
    }

    public static class Builder {
        private final ImageLoader loader;
        private int steepToolBarColor = Color.BLACK, titleBgColor = Color.DKGRAY, titleTextColor = Color.WHITE,
                titleSubmitTextColor = Color.WHITE, maxSize = 9;
        private boolean mutiSelect;

        public Builder(ImageLoader loader) {
            this.loader = loader;
        }

        /** Status bar colour. */
        public Builder steepToolBarColor(int color) {
            steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        /** Colour of the "完成" button's text. */
        public Builder titleSubmitTextColor(int color) {
            titleSubmitTextColor = color;
            return this;
        }

        public Builder mutiSelect() {
            mutiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int max) {
            maxSize = max;
            return this;
        }

        /** Folder for camera pictures: accepted, but this picker offers no camera. */
        public Builder filePath(String path) {
            return this;
        }

        /** Accepted, but this picker offers no camera; it lists the pictures already on the device. */
        public Builder showCamera() {
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
