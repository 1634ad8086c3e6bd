package org.bririto.lite.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.bririto.lite.android.fragments.SightSimFragment;
import org.bririto.lite.android.util.DisplayUtil;

/**
 * Draws a resource image scaled to cover the view and centred. The whole image or only its left
 * half can be blurred.
 */
public class BlurredImageView extends View {
    private int imageId;
    private Bitmap imageScaled;
    private Bitmap imageBlurred;
    private boolean fullscreen;
    private SightSimFragment.BlurLevel blurLevel;

    public BlurredImageView(Context context) {
        super(context);
    }

    public BlurredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurredImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlurredImageView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        // Every measure pass decodes the resource again and rebuilds both bitmaps.
        rescaleImage();
    }

    /**
     * Set new image. This will do some processing to scale the image.
     * @param imageId The ID of the resource to use.
     */
    public void setImage(int imageId) {
        this.imageId = imageId;
        rescaleImage();
    }

    /**
     * Scales the image so that it fills the view.
     */
    private void rescaleImage() {
        // The old bitmap is freed before the size check, so a zero-size pass leaves nothing to
        // draw.
        if (imageScaled != null) {
            imageScaled.recycle();
            imageScaled = null;
        }

        final int targetWidth = getMeasuredWidth();
        final int targetHeight = getMeasuredHeight();
        if (targetWidth == 0 || targetHeight == 0) {
            // Not yet initialized.
            return;
        }

        final Bitmap inputImage = BitmapFactory.decodeResource(getResources(), imageId);
        if (inputImage == null) {
            return;
        }

        // The larger ratio makes the image cover the view and crop the overflow. For example, a
        // 100x50 image in a 200x200 view scales by 4 to 400x200.
        final int inputWidth = inputImage.getWidth();
        final int inputHeight = inputImage.getHeight();
        // Scale...
        final float scale = Math.max((float) targetWidth / inputWidth,
                (float) targetHeight / inputHeight);
        // Bitmap to draw...
        imageScaled = Bitmap.createScaledBitmap(inputImage, (int) (inputWidth * scale),
                (int) (inputHeight * scale), true);

        // Also need to regenerate the blurred image.
        reblurImage();
    }

    /**
     * Set fullscreen mode; the whole image is blurred.
     */
    public void setFullscreen() {
        fullscreen = true;
        reblurImage();
    }

    /**
     * Set splitscreen mode; only the left half of the image is blurred.
     */
    public void setSplitscreen() {
        fullscreen = false;
        reblurImage();
    }

    /**
     * A null level is accepted and shows the image unblurred.
     */
    public void setBlurLevel(SightSimFragment.BlurLevel blurLevel) {
        this.blurLevel = blurLevel;
        reblurImage();
    }

    /**
     * Our image is rescaled, or the blur level has changed? We need to redraw.
     */
    private void reblurImage() {
        // The stale blur is always dropped first, so onDraw falls back to the scaled image if this
        // returns early or OpenCV fails.
        if (imageBlurred != null) {
            imageBlurred.recycle();
            imageBlurred = null;
        }
        if (imageScaled == null) {
            return;
        }
        // A null or zero level skips OpenCV but still redraws, so a cleared blur disappears.
        if (blurLevel == null || blurLevel.getSize() == 0) {
            invalidate();
            return;
        }

        try {
            final int width = imageScaled.getWidth();
            final int height = imageScaled.getHeight();
            Size matSize = new Size(width, height);
            Mat sourceMat = new Mat(matSize, CvType.CV_8SC4);
            Utils.bitmapToMat(imageScaled, sourceMat);

            // Half-resolution blurring for speed
            performOpenCvBlur(getContext(), sourceMat, blurLevel, fullscreen);

            // Put it in the bitmap for use in the onDraw method.
            imageBlurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The blurred bitmap has the same size as imageScaled, so onDraw can centre either one
            // with the same offsets.
            Utils.matToBitmap(sourceMat, imageBlurred);
        } catch (UnsatisfiedLinkError e) {
            // OpenCV isn't available; the image is drawn without blur.
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (imageScaled != null) {
            final int displayWidth = canvas.getWidth();
            final int displayHeight = canvas.getHeight();
            final int imageWidth = imageScaled.getWidth();
            final int imageHeight = imageScaled.getHeight();
            if (imageBlurred != null) {
                // When the image is larger than the view, the offsets go negative and crop equally
                // on both sides. For example, 400 wide in 200 gives -100.
                canvas.drawBitmap(imageBlurred, (displayWidth - imageWidth) / 2,
                        (displayHeight - imageHeight) / 2, null);
            } else {
                canvas.drawBitmap(imageScaled, (displayWidth - imageWidth) / 2,
                        (displayHeight - imageHeight) / 2, null);
            }
        }
    }

    /**
     * Blurs an input image.
     * @param context Needed to calculate pixel size of blur radius.
     * @param sourceMat Input image (also the output image)
     * @param blurLevel Blur level to use; if zero, further processing will be skipped.
     * @param fullscreen If false, will only blur left side of image.
     * @return The input image.
     */
    public static Mat performOpenCvBlur(Context context, final Mat sourceMat,
                                        final SightSimFragment.BlurLevel blurLevel,
                                        final boolean fullscreen) {
        // blurSize is in mm. The kernel below uses half of it because the blur runs on a half-size
        // copy.
        final double blurSize = blurLevel.getSize();
        if (blurSize == 0) {
            return sourceMat;
        }

        Mat blurRegion;
        if (fullscreen) {
            blurRegion = sourceMat;
        } else {
            final int origWidth = sourceMat.width();
            final int origHeight = sourceMat.height();
            // submat shares pixels with sourceMat, so writing blurRegion later changes the left
            // half of sourceMat in place.
            blurRegion = sourceMat.submat(0, origHeight, 0, origWidth / 2);
        }
        final Size origSize = new Size(blurRegion.width(), blurRegion.height());

        // Halving truncates odd sizes. The resize back to origSize restores the exact region size.
        final Size smallSize = new Size(origSize.width / 2, origSize.height / 2);
        final Mat smallMat = new Mat(smallSize, CvType.CV_8SC4);
        Imgproc.resize(blurRegion, smallMat, smallSize);

        // gaussianBlur accepts odd sizes only.
        int px = DisplayUtil.mmToPixels(context, blurSize / 2);
        // The level's standard deviation is used as is. It is not scaled for the half-resolution
        // copy.
        Imgproc.GaussianBlur(smallMat, smallMat, new Size(px, px),
                blurLevel.getStandardDeviation());

        // Writing into blurRegion is what puts the result into sourceMat, which is why the input
        // is returned.
        Imgproc.resize(smallMat, blurRegion, origSize);
        return sourceMat;
    }
}
