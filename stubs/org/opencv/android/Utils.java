/*
 * Stand-in for OpenCV's Android helper class org.opencv.android.Utils, which no served package
 * runs on the JVM. It copies pixels between ARGB_8888 bitmaps and CV_8UC4 mats (R, G, B, A bytes),
 * for the two calls BlurredImageView makes.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    /**
     * Makes mat a CV_8UC4 mat of the bitmap's size holding its pixels.
     */
    public static void bitmapToMat(final Bitmap bitmap, final Mat mat) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        final byte[] bytes = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            bytes[4 * i] = (byte) (pixels[i] >> 16);
            bytes[4 * i + 1] = (byte) (pixels[i] >> 8);
            bytes[4 * i + 2] = (byte) pixels[i];
            bytes[4 * i + 3] = (byte) (pixels[i] >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, bytes);
    }

    /**
     * Copies a CV_8UC4 mat of the bitmap's size into the bitmap.
     */
    public static void matToBitmap(final Mat mat, final Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final byte[] bytes = new byte[width * height * 4];
        mat.get(0, 0, bytes);
        final int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (bytes[4 * i + 3] & 0xff) << 24 | (bytes[4 * i] & 0xff) << 16
                    | (bytes[4 * i + 1] & 0xff) << 8 | (bytes[4 * i + 2] & 0xff);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
