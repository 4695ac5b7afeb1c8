/*
 * Holds four crop settings that only the nested Builder can set, since the constructor is private.
 * Each setter writes straight into one shared instance and build returns that same instance, so
 * setters called after build change the object already returned. Unset values stay 0.
 */
package com.tellaza.pad.mine.takephoto.model;

/**
 * How a taken or picked photo is cropped: the aspect ratio of the crop and the size of the output.
 */
public final class CropOptions {

    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;

    private CropOptions() {
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static final class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public CropOptions build() {
            return options;
        }
    }
}
