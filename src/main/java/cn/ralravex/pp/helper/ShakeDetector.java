/*
 * Turns accelerometer readings into shake events. start registers this listener and stop
 * unregisters it, so the two calls should be made in pairs. onSensorChanged converts each reading
 * to g, compares its magnitude with the threshold and debounces the result through lastShake.
 */
package cn.ralravex.pp.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Tells the listener when the accelerometer feels a shake, at most once a second. */
public class ShakeDetector implements SensorEventListener {
    /** Acceleration, in g, that counts as a shake. */
    private static final float SHAKE_G = 2.5f;
    /**
     * Minimum gap between two reported shakes. A reading of 3 g that arrives 600 ms after the last
     * reported shake is dropped.
     */
    private static final long MIN_INTERVAL_MS = 1000;

    private final SensorManager sensorManager;
    private final OnShakeListener listener;
    /**
     * Starts at 0, so the first strong reading always passes the interval test.
     */
    private long lastShake;

    public ShakeDetector(Context context, OnShakeListener listener) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
    }

    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // A device with no accelerometer registers nothing, and the listener is simply never
        // called.
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * This unregisters every sensor this listener was registered for. Registration holds this
     * object, so stop should be called to let the sensor go.
     */
    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Dividing each axis by GRAVITY_EARTH expresses the reading in g. A phone lying still
        // reads about 1 g in total and never triggers.
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // The magnitude is the vector length of the three axes. For example, x=0, y=2, z=1.5 gives
        // sqrt(4+2.25)=2.5, which is not above SHAKE_G, so that reading does not count.
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_G && now - lastShake > MIN_INTERVAL_MS) {
            lastShake = now;
            listener.onShakeTriggered();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
