package com.torviro.troopmessenger.CustomView;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the proximity sensor during a call and runs the given callback whenever the phone moves
 * to or from the ear. Devices without the sensor never report near.
 */
public class AppRTCProximitySensor implements SensorEventListener {

    private final SensorManager sensorManager;
    private final Sensor sensor;
    private final Runnable onStateChange;
    private boolean near;

    public AppRTCProximitySensor(Context context, Runnable onStateChange) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        this.onStateChange = onStateChange;
    }

    public boolean start() {
        return sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        if (sensor != null) sensorManager.unregisterListener(this, sensor);
    }

    public boolean sensorReportsNearState() {
        return near;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        near = event.values[0] < sensor.getMaximumRange();
        onStateChange.run();
    }

    @Override
    public void onAccuracyChanged(Sensor s, int accuracy) {
    }
}
