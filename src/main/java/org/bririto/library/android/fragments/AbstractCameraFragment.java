/*
 * Opens a camera while the fragment is resumed and shows its preview in the subclass's view, then
 * releases it on pause. onResume finds a camera with CameraUtil, sets its display orientation and
 * preview size, applies the subclass's flash mode when the camera supports it, and hands the
 * camera to the preview view. The camera field is shared by onResume, onPause and hasFlash, so
 * hasFlash only gives a real answer between a successful open and the next pause.
 */
package org.bririto.library.android.fragments;

import android.hardware.Camera;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.bririto.library.android.util.CameraUtil;
import org.bririto.library.android.view.CameraPreviewView;

/**
 * Opens the camera CameraUtil finds while the fragment is resumed, sets the subclass's flash mode
 * and previews into its view.
 */
public abstract class AbstractCameraFragment extends Fragment {

    /**
     * Non-null only from a successful open in onResume until onPause releases it.
     */
    private Camera camera;

    @Override
    public void onResume() {
        super.onResume();
        final int cameraId = CameraUtil.findCamera();
        // A negative id means no camera was found, so the fragment shows no preview and camera
        // stays null.
        if (cameraId < 0) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // In use elsewhere, or no permission.
            Log.w("AbstractCameraFragment", "camera could not open", e);
            return;
        }
        final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        camera.setDisplayOrientation(CameraUtil.findCameraOrientation(
                CameraUtil.findScreenOrientation(requireContext()), cameraInfo));

        final Camera.Parameters parameters = camera.getParameters();
        final Camera.Size size = CameraUtil.findCameraPreviewSize(parameters);
        // When CameraUtil finds no size, the camera keeps its own default preview size.
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        // hasFlash reads the camera just assigned above, so an unsupported flash mode is never
        // set.
        if (hasFlash()) {
            parameters.setFlashMode(getFlashMode());
        }
        // Changes to the parameters object take effect only through this call, so size and flash
        // must be set first.
        camera.setParameters(parameters);
        getCameraPreview().setCamera(camera);
    }

    @Override
    public void onPause() {
        if (camera != null) {
            // Detaching the view first means it will not start a preview on a camera that is about
            // to be released.
            getCameraPreview().setCamera(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    /**
     * @return true when the open camera supports the flash mode
     */
    public boolean hasFlash() {
        if (camera == null) {
            return false;
        }
        final List<String> flashModes = camera.getParameters().getSupportedFlashModes();
        // getSupportedFlashModes returns null for a camera with no flash modes, which gives false.
        return flashModes != null && flashModes.contains(getFlashMode());
    }

    public abstract CameraPreviewView getCameraPreview();

    public abstract String getFlashMode();
}
