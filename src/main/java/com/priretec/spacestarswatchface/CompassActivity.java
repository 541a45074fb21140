/*
 * Shows a heading that follows the rotation vector sensor only between onResume and onPause.
 * onCreate finds the text view and the sensor manager, and onResume registers this activity as the
 * listener. Each event's values go through Utils.getHeading and are formatted into the view with
 * the heading string resource.
 */
package com.priretec.spacestarswatchface;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the compass heading while resumed, following the rotation vector sensor.
 */
public class CompassActivity extends Activity implements SensorEventListener {
    private SensorManager sensorManager;
    private TextView headingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_compass);

        headingView = findViewById(R.id.heading);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // The listener is added on each resume and removed on each pause, so readings arrive only
        // while the activity is in the foreground.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        headingView.setText(getString(R.string.heading, Utils.getHeading(event.values)));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //Do nothing.
    }
}
