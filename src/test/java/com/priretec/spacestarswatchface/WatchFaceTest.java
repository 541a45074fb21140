/*
 * Robolectric tests that drive StarsWatchFace.StarsEngine through the calls the system makes and
 * inspect its frames. start builds a visible engine on a 320x320 surface. frame draws onto a
 * Canvas subclass that records each text, line and rounded box with its paint colour. Settings
 * stored before start are read by the engine's first updateConfig. Later phone-sourced changes
 * reach it through its broadcast receiver. The @After hook destroys the engine each test assigns.
 */
package com.priretec.spacestarswatchface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "round")
public class WatchFaceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StarsWatchFace.StarsEngine engine;

    /** The engine's broadcast receiver would outlive the test in the support library's singleton. */
    @After
    public void destroy() {
        engine.onDestroy();
    }

    /** Creates the watch face and its engine as the system does, on a 320x320 surface, visible. */
    static StarsWatchFace.StarsEngine start() {
        StarsWatchFace service = Robolectric.setupService(StarsWatchFace.class);
        StarsWatchFace.StarsEngine engine = (StarsWatchFace.StarsEngine) service.onCreateEngine();
        // The engine is driven by hand in the system's order: create, surface size, then
        // visibility.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 320, 320);
        // Becoming visible reloads the config and draws a first frame, which posts the next one on
        // the main looper.
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** Draws one frame, noting what was drawn and in which colour. */
    private static List<String> frame(StarsWatchFace.StarsEngine engine) {
        List<String> drawn = new ArrayList<>();
        // These overrides do not call super, so text, lines and boxes are only recorded, while
        // other draw calls still reach the bitmap.
        engine.draw(new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text + " " + paint.getColor());
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                drawn.add("line " + paint.getColor());
            }

            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                drawn.add("box " + paint.getColor());
            }
        });
        return drawn;
    }

    @Test
    public void starFieldFollowsTheSettingsAndMovesOutward() {
        // Watch-sourced items are only stored, and start then reads them, so the stars are built
        // from starsNumber 20 and starsSpeed 60.
        DataLayer.put(Utils.MAP_NAME, "starsNumber", 20, "wear");
        DataLayer.put(Utils.MAP_NAME, "starsSpeed", 60, "wear");
        DataLayer.deliver();
        engine = start();
        assertEquals(Utils.perRange(20, Utils.STARS_MIN_NUMBER, Utils.STARS_MAX_NUMBER), engine.stars.size());
        float speed = Utils.perRangeF(60, Utils.SPEED_MIN_NUMBER, Utils.SPEED_MAX_NUMBER);
        // Every star is built with the mapped speed, so the first star's baseSpeed must equal it
        // exactly.
        assertEquals(speed, engine.stars.get(0).baseSpeed, 0f);

        Star star = engine.stars.get(0);
        float distance = star.currentDistance;
        frame(engine);
        // One frame must move the star outward, increasing its currentDistance.
        assertTrue(star.currentDistance > distance);

        Star leaving = engine.stars.get(1);
        // Placing a star at its maximum distance must make the next frame replace it in its slot.
        leaving.currentDistance = leaving.maxDistance;
        frame(engine);
        assertFalse(engine.stars.contains(leaving));

        // A phone-sourced item makes the engine reload, and 100 is expected to map to
        // STARS_MAX_NUMBER stars.
        DataLayer.put(Utils.MAP_NAME, "starsNumber", 100, "mobile");
        DataLayer.deliver();
        assertEquals(Utils.STARS_MAX_NUMBER, engine.stars.size());
    }

    @Test
    public void timeIsHandsOrTextInTheTimeColourAndTheDateInItsColour() {
        DataLayer.put(Utils.MAP_NAME, "timePaletteId", 1, "wear");
        DataLayer.put(Utils.MAP_NAME, "datePaletteId", 4, "wear");
        DataLayer.put(Utils.MAP_NAME, "showDate", true, "wear");
        DataLayer.deliver();
        int timeColor = Utils.getColorPalette(app, 1);
        engine = start();
        List<String> analog = frame(engine);
        // The analog face must draw exactly two lines, the hour and minute hands, both in palette
        // 1's colour.
        assertEquals(2, analog.stream().filter(("line " + timeColor)::equals).count());

        DataLayer.put(Utils.MAP_NAME, "isAnalog", false, "wear");
        DataLayer.deliver();
        // A watch-sourced item triggers no reload, so visibility is raised again for the engine to
        // read the stored isAnalog.
        engine.onVisibilityChanged(true);
        List<String> digital = frame(engine);
        assertFalse(digital.stream().anyMatch(s -> s.startsWith("line")));
        // The time is expected as one hh:mm text in the time colour. The date is expected as a
        // weekday word and a day number in palette 4's colour.
        assertTrue(digital.stream().anyMatch(s -> s.matches("\\d\\d:\\d\\d " + timeColor)));
        assertTrue(digital.stream().anyMatch(s -> s.matches("\\S+ \\d+ " + Utils.getColorPalette(app, 4))));
    }

    @Test
    public void widgetsShowTheirValuesInTheWidgetColours() {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensorManager).addSensor(stepCounter);
        shadowOf(sensorManager).addSensor(rotation);
        // The sticky broadcast reports 45 of 100, which the battery widget is expected to show as
        // 45%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        for (String setting : new String[]{"showSteps", "showBattery", "showCompass"}) {
            DataLayer.put(Utils.MAP_NAME, setting, true, "wear");
        }
        DataLayer.put(Utils.MAP_NAME, "widgetTextPaletteId", 3, "wear");
        DataLayer.deliver();
        // Turns on the phone battery switch through the settings screen, and the second deliver
        // stores that change.
        Robolectric.setupActivity(ConfigActivity.class).findViewById(R.id.showBatteryPhone).performClick();
        DataLayer.deliver();

        engine = start();
        // With that switch on, becoming visible must start a request whose data path is
        // MAP_ASK_BATTERY. It is taken from the queue before deliver runs the remaining starts.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Utils.MAP_ASK_BATTERY, ask.getData().getPath());
        // The phone's reply of 80 is stored as batteryPhone, and its mobile source makes the
        // engine reload.
        DataLayer.put(Utils.MAP_GET_BATTERY, "batteryPhone", 80, "mobile");
        DataLayer.deliver();
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(stepCounter).setTimestamp(1).setValues(new float[]{1234}).build());
        float half = (float) Math.sin(Math.PI / 4);
        // The same quarter turn as in the compass test, expected to appear as a 90° heading.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(rotation).setTimestamp(2).setValues(new float[]{0, 0, -half}).build());

        List<String> drawn = frame(engine);
        int textColor = Utils.getColorPalette(app, 3);
        for (String value : new String[]{"1234", "45%", "80%", "90°"}) {
            // Each of the four widgets must show its value in palette 3's colour, the widget text
            // colour.
            assertTrue(value, drawn.contains(value + " " + textColor));
        }
        // One fill per widget is expected in palette 12's colour, the background palette id left
        // at its default.
        assertEquals(4, drawn.stream().filter(("box " + Utils.getColorPalette(app, 12))::equals).count());
    }
}
