/*
 * Watches the proximity sensor while started and forwards cover and uncover changes to the call
 * screen's handler held in HandlerHolder. onStartCommand registers this service as the listener.
 * onSensorChanged turns each reading into message 133 or 132, but only during a call and only when
 * that handler is set. onDestroy unregisters the listener.
 */
package com.torviro.troopmessenger.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Message;

import com.torviro.troopmessenger.Constants.HandlerHolder;
import com.torviro.troopmessenger.Constants.Helper;

public class MotionControlService extends Service implements SensorEventListener {

    private static final String TAG = "MotionControlService";
    // Our Sensor manager
    SensorManager mSensorManager;
    // Sensor variables
    private float mGZ;

    private final static int MAX_COUNT_GZ_CHANGE = 10;

    private Sensor mProximity;


    private int mEventCountSinceGZChanged = 0;

    boolean mStarted;
    public MotionControlService() {
        mGZ = 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on every start request, so the listener is registered again each time.
        // START_STICKY lets the system recreate the service after killing it.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        mSensorManager.registerListener(this, mProximity, SensorManager.SENSOR_DELAY_NORMAL);

         return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This is a started-only service: returning null means clients cannot bind to it.
        return null;
    }

    @Override
    public void onDestroy() {
        // The manager is null when onStartCommand never ran. unregisterListener(this) removes
        // every sensor registration for this listener.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_PROXIMITY)
        {
            float distance = event.values[0];
            // Only an exact 0 counts as covered. Any other reading, including the sensor's far
            // value, takes the uncovered branch.
            if(distance==0)
            {
                // sensor covered: tell the call screen (message 133)
                if(Helper.Companion.isInCall() && HandlerHolder.callerView!=null)
                {
                    Message msg = HandlerHolder.callerView.obtainMessage(133);
                    msg.sendToTarget();
                }
            }
            else
                {
                // sensor uncovered: tell the call screen (message 132)
                if(Helper.Companion.isInCall() && HandlerHolder.callerView!=null)
                {
                    Message msg = HandlerHolder.callerView.obtainMessage(132);
                    msg.sendToTarget();
                }

            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
