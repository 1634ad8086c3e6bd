package org.bririto.library.android.fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.fragment.app.Fragment;

/**
 * Headless fragment that watches the accelerometer and tells its host, a Listener, of a shake.
 */
public class ShakeDetectorFragment extends Fragment implements SensorEventListener {

    public interface Listener {
        void onShake();
    }

    /**
     * Acceleration, in multiples of gravity, that counts as a shake.
     */
    private static final float SHAKE_THRESHOLD = 2.5f;

    /**
     * Readings this soon after a shake belong to the same shake.
     */
    private static final long SHAKE_INTERVAL_MS = 500;

    private SensorManager sensorManager;
    private long lastShake;

    @Override
    public void onResume() {
        super.onResume();
        sensorManager = (SensorManager) requireContext().getSystemService(Context.SENSOR_SERVICE);
        final Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        final float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        final float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        final float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        final long now = System.currentTimeMillis();
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD && now - lastShake > SHAKE_INTERVAL_MS) {
            lastShake = now;
            if (getActivity() instanceof Listener) {
                ((Listener) getActivity()).onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        // Accuracy does not change what counts as a shake.
    }
}
