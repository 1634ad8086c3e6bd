package org.bririto.lite.android.fragments;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.fragment.app.Fragment;

/**
 * Headless fragment that averages the light sensor's readings while the test runs.
 */
public class LightSensorInstructionFragment extends Fragment implements SensorEventListener {

    private SensorManager sensorManager;
    private double luxTotal;
    private int readings;

    @Override
    public void onResume() {
        super.onResume();
        sensorManager = (SensorManager) requireContext().getSystemService(Context.SENSOR_SERVICE);
        final Sensor light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (light != null) {
            sensorManager.registerListener(this, light, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onPause() {
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        luxTotal += event.values[0];
        readings++;
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        // Every reading counts the same.
    }

    /**
     * @return the average of the readings in lux, or -1 when there was none
     */
    public float getAverageLux() {
        return readings == 0 ? -1 : (float) (luxTotal / readings);
    }
}
