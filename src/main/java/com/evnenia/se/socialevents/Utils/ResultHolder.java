/*
 * Keeps the latest camera result in static fields so one screen can store it and another can read
 * it without passing it along: raw image bytes, a video file, a bitmap, the native capture size
 * and a callback time. Each getter returns whatever was last set, which is null or 0 before any
 * set.
 */
package com.evnenia.se.socialevents.Utils;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.wonderkiln.camerakit.Size;

import java.io.File;

/**
 * Class used to retrieve photo and video from the camera.
 */
public class ResultHolder {

    private static byte[] image;
    private static File video;
    private static Bitmap bitmapImage;
    private static Size nativeCaptureSize;
    private static long timeToCallback;

    /**
     * Resets only the image bytes, the capture size and the time, to null or 0. The video and the
     * bitmap keep their last values until they are set again.
     */
    public static void dispose() {
        setImage(null);
        setNativeCaptureSize(null);
        setTimeToCallback(0);
    }

    public static @Nullable
    byte[] getImage() {
        return image;
    }

    public static @Nullable
    File getVideo() {
        return video;
    }

    public static @Nullable
    Size getNativeCaptureSize() {
        return nativeCaptureSize;
    }

    public static long getTimeToCallback() {
        return timeToCallback;
    }

    public static Bitmap getBitmapImage() {
        return bitmapImage;
    }

    public static void setImage(@Nullable byte[] image) {
        ResultHolder.image = image;
    }

    public static void setVideo(@Nullable File video) {
        ResultHolder.video = video;
    }

    public static void setNativeCaptureSize(@Nullable Size nativeCaptureSize) {
        ResultHolder.nativeCaptureSize = nativeCaptureSize;
    }

    public static void setTimeToCallback(long timeToCallback) {
        ResultHolder.timeToCallback = timeToCallback;
    }

    public static void setBitmapImage(Bitmap bitmapImage) {
        ResultHolder.bitmapImage = bitmapImage;
    }
}
