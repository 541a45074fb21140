/*
 * Robolectric tests for ConfigActivity. It must show the stored defaults and store switch, radio
 * and seek bar changes. Turning on the compass switch must open CompassActivity. Its open controls
 * must refresh only for items whose source is mobile, and stop refreshing once destroyed. Values
 * are checked through Utils.getConfig after DataLayer.deliver has run the services that saving
 * starts.
 */
package com.priretec.spacestarswatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsScreenShowsAndSavesTheSettings() {
        ConfigActivity config = Robolectric.setupActivity(ConfigActivity.class);
        SeekBar stars = config.findViewById(R.id.seekBarStars);
        // A fresh store is expected to give the default star percentage and the analog option.
        assertEquals(Utils.STARS_DEFAULT_PERC, stars.getProgress());
        assertTrue(((RadioButton) config.findViewById(R.id.isAnalog)).isChecked());

        config.findViewById(R.id.showSteps).performClick();
        config.findViewById(R.id.isDigital).performClick();
        stars.setProgress(80);
        // Ends the drag as the user would. The stored starsNumber is then expected to be 80, the
        // seek bar's raw progress.
        config.onStopTrackingTouch(stars);
        DataLayer.deliver();

        HashMap<String, Object> stored = Utils.getConfig(app);
        assertEquals(true, stored.get("showSteps"));
        assertEquals(false, stored.get("isAnalog"));
        assertEquals(80, stored.get("starsNumber"));
    }

    @Test
    public void compassSwitchOpensCompassThatFollowsTheHeading() {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before any activity starts, so the getDefaultSensor call in
        // CompassActivity.onResume finds it.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensorManager).addSensor(rotation);
        ConfigActivity config = Robolectric.setupActivity(ConfigActivity.class);

        config.findViewById(R.id.showCompass).performClick();
        Intent started = shadowOf(config).getNextStartedActivity();
        assertEquals(CompassActivity.class.getName(), started.getComponent().getClassName());

        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class, started).setup().get();
        // Turned a quarter clockwise about the screen's normal: the watch's top faces east.
        float half = (float) Math.sin(Math.PI / 4);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(rotation).setTimestamp(1).setValues(new float[]{0, 0, -half}).build());
        assertEquals("90°", ((TextView) compass.findViewById(R.id.heading)).getText().toString());
    }

    @Test
    public void phoneItemsRefreshTheOpenSettingsAndWatchItemsDoNot() {
        ActivityController<ConfigActivity> controller = Robolectric.buildActivity(ConfigActivity.class).setup();
        ConfigActivity config = controller.get();
        SeekBar speed = config.findViewById(R.id.seekBarSpeed);

        // A watch-sourced change must be stored, while the open seek bar keeps its default.
        DataLayer.put(Utils.MAP_NAME, "starsSpeed", 30, "wear");
        DataLayer.deliver();
        assertEquals(30, Utils.getConfig(app).get("starsSpeed"));
        assertEquals(Utils.SPEED_DEFAULT_PERC, speed.getProgress());

        // A phone-sourced item refreshes the controls from the store, so the speed bar is also
        // expected to show the earlier 30.
        DataLayer.put(Utils.MAP_NAME, "showDate", true, "mobile");
        DataLayer.deliver();
        assertTrue(((Switch) config.findViewById(R.id.showDate)).isChecked());
        assertEquals(30, speed.getProgress());

        // A closed screen no longer follows them.
        controller.pause().stop().destroy();
        // Turning showDate off after destroy must leave the old screen's switch checked.
        DataLayer.put(Utils.MAP_NAME, "showDate", false, "mobile");
        DataLayer.deliver();
        assertTrue(((Switch) config.findViewById(R.id.showDate)).isChecked());
    }
}
