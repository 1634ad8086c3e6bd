package org.bririto.library.android.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.WindowManager;

import java.util.List;

public abstract class CameraUtil {
    /**
     * Compared against width * height; e.g. 1280x720 = 921600 lies 38400 from it.
     */
    private static final int CAMERA_PREVIEW_TARGET = 960000; // Preview resolution


    /**
     * Returns the last back-facing camera, otherwise camera 0, and -1 when the device reports no
     * cameras.
     */
    public static int findCamera() {
        final int count = Camera.getNumberOfCameras();

        final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        int camera = -1;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (camera == -1
                    // Pick back ("rear") camera in dual camera models
                    // For single camera the only possible value is back
                    || cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                camera = i;
            }
        }

        return camera;
    }

    /**
     * Earlier sizes win ties; returns null when the list is empty.
     */
    public static Camera.Size findCameraPreviewSize(final Camera.Parameters parameters) {
        Camera.Size selectedSize = null;
        int selectedArea = 0;

        // Find the supported size that is most similar to the target size
        final List<Camera.Size> supportedSizes = parameters.getSupportedPreviewSizes();
        for (final Camera.Size size : supportedSizes) {
            final int area = size.width * size.height;
            if (selectedSize == null) {
                selectedSize = size;
                selectedArea = area;
            } else {
                final int delta = Math.abs( CAMERA_PREVIEW_TARGET - area);
                final int selectedDelta = Math.abs(CAMERA_PREVIEW_TARGET - selectedArea);
                if (delta < selectedDelta) {
                    selectedSize = size;
                    selectedArea = area;
                }
            }
        }
        return selectedSize;
    }

    /**
     * @param context
     * @return the WindowManager orientation as one of Surface.ROTATION_0 (0)
     * Surface.ROTATION_90 (1), Surface.ROTATION_180 (2), or Surface.ROTATION_270 (3)
     */
    static public int findScreenOrientation(final Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getRotation();
    }

    /**
     * @param screenOrientation one of Surface.ROTATION_0 (0) Surface.ROTATION_90 (1), Surface.ROTATION_180 (2),
     *                          or Surface.ROTATION_270 (3)
     * @param cameraInfo the Camera.CameraInfo
     * @return an orientation in degrees (0, 90, 180, or 270)
     * @see android.hardware.Camera#setDisplayOrientation(int)
     * @see android.hardware.Camera.Parameters#setRotation(int)
     */
    static public int findCameraOrientation(final int screenOrientation, final Camera.CameraInfo cameraInfo) {
        // Between the camera and the screen, which is rotated?
        // The camera may be 0, 90, 180 or 270 degrees and the screen may be normal or abnormal.
        // cameraInfo.orientation describes how the camera is "held" relative to the screen.
        // We just need to subtract the screen orientation from the camera's
        // Remember Surface.ROTATION_90 is 1 and Surface.ROTATION_270 is 3 ..
        // Front-facing cameras require an additional accounting step.
        final int screenOrientationDegrees = screenOrientation * 90;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the sum is negated. E.g. orientation 270 with screen
            // 0 gives 90, and with screen 90 the outer modulo turns 360 into 0.
            return (360 - (cameraInfo.orientation + screenOrientationDegrees) % 360) % 360;
        }

        // Adding 360 keeps the operand non-negative before the modulo; e.g. 90 - 270 + 360 = 180.
        return (cameraInfo.orientation - screenOrientationDegrees + 360) % 360;
    }
}
