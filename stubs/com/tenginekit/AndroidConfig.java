// Stand-in for TengineKit (com.tenginekit, a face-landmark SDK, not served), under the obfuscated
// names the app calls: the settings of the kit (c() creates; a(w,h)/b(w,h) set the input/output
// image size; b() and a() pick the mode and functions, which this stand-in has only one of).
package com.tenginekit;

public class AndroidConfig {

    public enum ImageFormat { RGBA }

    ImageFormat format = ImageFormat.RGBA;
    public int inputWidth;
    public int inputHeight;
    public int outputWidth;
    public int outputHeight;

    public static AndroidConfig c() {
        return new AndroidConfig();
    }

    public AndroidConfig b() {
        return this;
    }

    public AndroidConfig a() {
        return this;
    }

    public AndroidConfig a(ImageFormat format) {
        this.format = format;
        return this;
    }

    public AndroidConfig a(int width, int height) {
        inputWidth = width;
        inputHeight = height;
        return this;
    }

    public AndroidConfig b(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        return this;
    }
}
