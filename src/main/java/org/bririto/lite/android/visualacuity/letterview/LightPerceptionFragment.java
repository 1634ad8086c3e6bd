/*
 * Light-perception test built on the camera base fragment, with a preview view, two answer buttons
 * and the flash in torch mode. On first creation it records the start time and requests camera
 * permission, remembering whether the permission was missing so onStart does not warn while that
 * request is open. onStart and onResume show a dialog when the flash cannot be used, either
 * without permission or, in onResume, when hasFlash is false. After sending the elapsed time to
 * analytics, both buttons report success to the listener, carrying a pass score or a fail score.
 */
package org.bririto.lite.android.visualacuity.letterview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.bririto.library.android.acuity.Score;
import org.bririto.library.android.fragments.AbstractCameraFragment;
import org.bririto.library.android.view.CameraPreviewView;
import org.bririto.lite.android.R;
import org.bririto.lite.android.util.AnalyticsUtil;
import org.bririto.lite.android.util.PermissionsUtil;

public class LightPerceptionFragment extends AbstractCameraFragment {

    private static final String STATE_START_TIME = "STATE_START_TIME";

    private LetterFragmentListener listener;
    private CameraPreviewView cameraPreview;
    private long startTime;
    private boolean permissionRequested;

    @Override
    public void onCreate(Bundle recoveryState) {
        super.onCreate(recoveryState);
        if (recoveryState == null) {
            startTime = System.currentTimeMillis();
            // True only when the permission is missing at this point; onStart reads it once to
            // skip its warning while the request is pending.
            permissionRequested = !PermissionsUtil.havePermission(requireActivity(), Manifest.permission.CAMERA);
            PermissionsUtil.getPermission(requireActivity(), Manifest.permission.CAMERA);
        } else {
            startTime = recoveryState.getLong(STATE_START_TIME);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without camera permission the flash cannot be used, so the no-flash dialog is shown,
        // though not while the request made in onCreate still awaits the user's answer.
        if (!permissionRequested && !PermissionsUtil.havePermission(requireActivity(), Manifest.permission.CAMERA)) {
            showNoFlashDialog();
        }
        // Cleared after the first start, so any later start without the permission shows the
        // dialog.
        permissionRequested = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check runs on every resume, so with permission granted and no flash the dialog can
        // appear again each time the fragment resumes.
        if (PermissionsUtil.havePermission(requireActivity(), Manifest.permission.CAMERA) && !hasFlash()) {
            showNoFlashDialog();
        }
    }

    private void showNoFlashDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.light_perception_no_flash_heading).setMessage(R.string.light_perception_no_flash_message).
                setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                });
        builder.show();
    }

    @Override
    public void onSaveInstanceState(Bundle saveState) {
        super.onSaveInstanceState(saveState);
        saveState.putLong(STATE_START_TIME, startTime);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener comes from the host activity, or else from a parent fragment; if neither
        // implements it, a tap on either button would throw.
        if (activity instanceof LetterFragmentListener) {
            listener = (LetterFragmentListener) activity;
        } else {
            final Fragment parent = getParentFragment();
            if (parent instanceof LetterFragmentListener) {
                listener = (LetterFragmentListener) parent;
            }
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final Context context = container.getContext();
        final View view = inflater.inflate(R.layout.fragment_light_perception, container, false);

        cameraPreview = view.findViewById(R.id.view_preview);

        view.findViewById(R.id.view_correct).setOnClickListener(v -> {
            sendTiming(context);
            listener.notifyLetterTestSucceeded(getPassScore());
        });

        view.findViewById(R.id.view_incorrect).setOnClickListener(v -> {
            sendTiming(context);
            // The incorrect button still ends the test through notifyLetterTestSucceeded, carrying
            // the fail score instead of signalling failure.
            listener.notifyLetterTestSucceeded(getFailScore());
        });

        // Posted to the view's queue, so it runs after this method returns; from then on the
        // screen follows the user's rotation preference.
        view.post(() -> requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER));

        return view;
    }

    @Override
    public CameraPreviewView getCameraPreview() {
        return cameraPreview;
    }

    @Override
    public String getFlashMode() {
        // In the Camera API, torch mode keeps the flash lit continuously instead of firing once
        // per capture.
        return Camera.Parameters.FLASH_MODE_TORCH;
    }

    public Score getPassScore() {
        // Decimal score sent when the correct button is tapped; getFailScore supplies 4.0 for the
        // other button.
        return new Score.DecimalScore(3.0);
    }

    public Score getFailScore() {
        return new Score.DecimalScore(4.0);
    }

    private void sendTiming(Context context) {
        final long elapsed = System.currentTimeMillis() - startTime;
        AnalyticsUtil.sendTiming(context, this, "TestTiming", "LightPerception", elapsed);
    }

}
