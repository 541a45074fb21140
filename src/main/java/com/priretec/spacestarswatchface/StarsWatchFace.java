/*
 * Runs a watch face whose engine redraws itself on a handler loop while visible. Each frame paints
 * black, moves and replaces the stars, and draws the enabled widgets, the optional date, and the
 * time as hands or digits. The settings map from Utils.getConfig drives all of this. It is
 * reloaded on create, on each local ACTION_SEND broadcast and on each return to visibility. Each
 * reload re-registers the sensor listeners, refreshes colours and the battery level, and rebuilds
 * the stars when their count or speed changed. Sensor callbacks only store the latest step count
 * and heading for the next frame to show.
 */
package com.priretec.spacestarswatchface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The watch face: stars flying out from the centre, the time, the date and the widgets, drawn about
 * 30 times a second while visible.
 */
public class StarsWatchFace extends WallpaperService {
    /**
     * 1000 / 33 gives about 30.3 frames a second.
     */
    private static final long FRAME_DELAY_MS = 33;

    @Override
    public Engine onCreateEngine() {
        return new StarsEngine();
    }

    /**
     * config is set in onCreate before any surface or visibility callback runs, and the frame and
     * widget code unboxes its values without null checks. That code therefore relies on every key
     * it reads being present in the map.
     */
    class StarsEngine extends Engine implements SensorEventListener {
        /**
         * A star that leaves is replaced in its own slot, so the list's size changes only in
         * onSurfaceChanged and updateStars.
         */
        final List<Star> stars = new ArrayList<>();
        private final Handler handler = new Handler();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Holds one colour per config key ending in PaletteId. setColor unboxes these, so every
         * colour key that draw and drawWidgets read must come from the config.
         */
        private final HashMap<String, Integer> colors = new HashMap<>();
        private HashMap<String, Object> config;
        private GoogleApiClient googleClient;
        private SensorManager sensorManager;
        private boolean visible;
        private int width;
        private int height;
        /**
         * The speed the current stars were built with, compared in updateStars to decide whether a
         * rebuild is due.
         */
        private float starsSpeed;
        /**
         * batteryLevel is read only during a config reload, while steps and heading are set by
         * onSensorChanged.
         */
        private int batteryLevel;
        private int steps;
        private int heading;

        /**
         * drawFrame posts this runnable again after each frame, which forms the draw loop.
         */
        private final Runnable frame = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        // ListenerService broadcasts ACTION_SEND after storing a change that came from the phone.
        private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateConfig();
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setStrokeCap(Paint.Cap.ROUND);

            // Connected here and disconnected in onDestroy; the client is handed to
            // Utils.getPhoneBatteryLevel whenever the phone battery widget is on.
            googleClient = new GoogleApiClient.Builder(StarsWatchFace.this)
                    .addApi(Wearable.API)
                    .build();
            googleClient.connect();

            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            // The receiver is registered before the first reload so every later broadcast reloads
            // the settings, and onDestroy removes it.
            LocalBroadcastManager.getInstance(StarsWatchFace.this)
                    .registerReceiver(messageReceiver, new IntentFilter(Intent.ACTION_SEND));

            // width is still 0 at this point, so the updateStars call inside returns without
            // building any stars.
            updateConfig();
        }

        @Override
        public void onDestroy() {
            // Cancels the pending frame so the loop does not run again.
            handler.removeCallbacks(frame);
            sensorManager.unregisterListener(this);
            LocalBroadcastManager.getInstance(StarsWatchFace.this).unregisterReceiver(messageReceiver);
            googleClient.disconnect();
            super.onDestroy();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.width = width;
            this.height = height;
            // The stars were placed for the old size, so clearing them makes updateStars rebuild
            // even when the count and speed are unchanged, unless the count is 0.
            stars.clear();
            updateStars();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // The watch's own changes come back with no broadcast, so they are read here.
                updateConfig();
                // This call only asks the phone for its level. drawWidgets shows whatever the
                // config's batteryPhone value holds when the frame is drawn.
                if ((boolean) config.get("showBatteryPhone")) {
                    Utils.getPhoneBatteryLevel(googleClient);
                }
                // Draws at once, and drawFrame keeps re-posting itself while visible stays true.
                drawFrame();
            } else {
                // Cancelling the posted frame stops the loop; drawFrame would also stop
                // re-posting, since visible is now false.
                handler.removeCallbacks(frame);
            }
        }

        private void updateConfig() {
            config = Utils.getConfig(getApplicationContext());
            for (String key : config.keySet()) {
                // Each palette id is resolved to a colour once per reload, and frames then read
                // the cached colour.
                if (key.endsWith("PaletteId")) {
                    colors.put(key, Utils.getColorPalette(getApplicationContext(), (int) config.get(key)));
                }
            }

            // Removing every listener first means each reload ends with exactly the sensors its
            // switches ask for. Nothing is registered twice, and nothing stays registered for a
            // switch that was turned off.
            sensorManager.unregisterListener(this);
            if ((boolean) config.get("showSteps")) {
                Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
            if ((boolean) config.get("showCompass")) {
                Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
            // The level shown therefore stays at the value from the last reload until the next
            // one.
            if ((boolean) config.get("showBattery")) {
                batteryLevel = Utils.getBatteryLevel(getApplicationContext());
            }

            updateStars();
        }

        /**
         * Rebuilds the stars when their count or speed changed, once the surface has a size.
         */
        private void updateStars() {
            // The stored settings become a star count and a speed through Utils.perRange and
            // perRangeF with the min and max constants.
            int count = Utils.perRange((int) config.get("starsNumber"), Utils.STARS_MIN_NUMBER, Utils.STARS_MAX_NUMBER);
            float speed = Utils.perRangeF((int) config.get("starsSpeed"), Utils.SPEED_MIN_NUMBER, Utils.SPEED_MAX_NUMBER);
            // Returns while the surface has no size yet, or when neither count nor speed changed.
            // A speed change alone rebuilds every star so that none keeps the old speed.
            if (width == 0 || (count == stars.size() && speed == starsSpeed)) {
                return;
            }

            starsSpeed = speed;
            stars.clear();
            while (stars.size() < count) {
                stars.add(newStar());
            }
        }

        private Star newStar() {
            // Every star takes the surface size, the screen shape and starsSpeed, so starsSpeed
            // must be assigned before stars are made.
            return new Star(width, height, getResources().getConfiguration().isScreenRound(), starsSpeed);
        }

        private void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            // lockCanvas returns null when the surface is not ready. In that case the frame is
            // skipped, but the next one is still scheduled.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                draw(canvas);
                holder.unlockCanvasAndPost(canvas);
            }

            // Removing first leaves at most one pending frame, even when onVisibilityChanged calls
            // this while a frame is already posted.
            handler.removeCallbacks(frame);
            if (visible) {
                handler.postDelayed(frame, FRAME_DELAY_MS);
            }
        }

        /**
         * Layers are painted in the order background, stars, widgets, date, then time, so later
         * layers cover earlier ones.
         */
        void draw(Canvas canvas) {
            canvas.drawColor(Color.BLACK);
            for (int i = 0; i < stars.size(); i++) {
                stars.get(i).draw(canvas);
                // A star that is no longer visible after being drawn is swapped for a fresh one in
                // the same slot, so the count stays constant.
                if (!stars.get(i).isVisible()) {
                    stars.set(i, newStar());
                }
            }

            drawWidgets(canvas);

            float centerX = width / 2f;
            float centerY = height / 2f;
            Calendar now = Calendar.getInstance();
            // The paint is shared across every draw call, so each use sets the style, colour and
            // size it needs.
            paint.setStyle(Paint.Style.FILL);

            if ((boolean) config.get("showDate")) {
                paint.setColor(colors.get("datePaletteId"));
                // Sizes scale with height. On a 320 px face the date is 26.7 px tall at y 96, and
                // the digital time is 64 px tall at y 160 + 21.3 = 181.3.
                paint.setTextSize(height / 12f);
                canvas.drawText(new SimpleDateFormat("EEE d", Locale.getDefault()).format(now.getTime()),
                        centerX, height * 0.3f, paint);
            }

            paint.setColor(colors.get("timePaletteId"));
            if ((boolean) config.get("isAnalog")) {
                int minute = now.get(Calendar.MINUTE);
                // The hour hand turns 30 degrees per hour plus half a degree per minute: at 3:30,
                // (3 + 30 / 60) * 30 = 105 degrees, drawn 6 px wide over half the radius. The
                // minute hand turns 6 degrees per minute over 0.8 of the radius.
                drawHand(canvas, (now.get(Calendar.HOUR) + minute / 60f) * 30, centerX * 0.5f, 6);
                drawHand(canvas, minute * 6, centerX * 0.8f, 4);
            } else {
                paint.setTextSize(height / 5f);
                // HOUR_OF_DAY gives 24-hour text with two digits each, such as 09:05.
                canvas.drawText(String.format(Locale.getDefault(), "%02d:%02d",
                        now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)),
                        centerX, centerY + height / 15f, paint);
            }
        }

        /**
         * Angles run clockwise from twelve. sin gives the x offset and minus cos the y offset,
         * because screen y grows downward, so 90 degrees ends at (centre x + length, centre y).
         */
        private void drawHand(Canvas canvas, float degrees, float length, float strokeWidth) {
            double angle = Math.toRadians(degrees);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawLine(width / 2f, height / 2f, width / 2f + length * (float) Math.sin(angle),
                    height / 2f - length * (float) Math.cos(angle), paint);
        }

        /**
         * One widget for each setting that is on, side by side below the time.
         */
        private void drawWidgets(Canvas canvas) {
            // Icons and values are parallel lists, so both the widget count and the centring
            // follow only the switches that are on.
            List<Integer> icons = new ArrayList<>();
            List<String> values = new ArrayList<>();
            if ((boolean) config.get("showSteps")) {
                icons.add(R.drawable.ic_steps);
                values.add(String.valueOf(steps));
            }
            if ((boolean) config.get("showBattery")) {
                icons.add(R.drawable.ic_battery);
                values.add(batteryLevel + "%");
            }
            if ((boolean) config.get("showBatteryPhone")) {
                icons.add(R.drawable.ic_phone);
                values.add(config.get("batteryPhone") + "%");
            }
            if ((boolean) config.get("showCompass")) {
                icons.add(R.drawable.ic_compass);
                values.add(getString(R.string.heading, heading));
            }

            float size = width / 6f;
            float gap = size / 6;
            // Centres the row as n boxes plus n - 1 gaps. On a 320 px face, size is 53.3 and gap
            // is 8.9, so four widgets span 4 * 62.2 - 8.9 = 240 px and start at left 40.
            float left = (width - icons.size() * (size + gap) + gap) / 2;
            float top = height * 0.64f;
            for (int i = 0; i < icons.size(); i++) {
                RectF box = new RectF(left, top, left + size, top + size);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colors.get("widgetBackgroundPaletteId"));
                // Each box is filled in the background colour, then outlined 2 px wide in the
                // border colour, with corner radius equal to the gap.
                canvas.drawRoundRect(box, gap, gap, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(colors.get("widgetBorderPaletteId"));
                canvas.drawRoundRect(box, gap, gap, paint);

                Drawable icon = getDrawable(icons.get(i));
                // SRC_IN tints only the icon's shape. The icon spans 30% to 70% of the box width
                // and 10% to 50% of its height.
                icon.setColorFilter(colors.get("widgetIconPaletteId"), PorterDuff.Mode.SRC_IN);
                icon.setBounds((int) (left + size * 0.3f), (int) (top + size * 0.1f),
                        (int) (left + size * 0.7f), (int) (top + size * 0.5f));
                icon.draw(canvas);

                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(size / 4);
                paint.setColor(colors.get("widgetTextPaletteId"));
                // The value is centred under the icon, with its baseline at 85% of the box height
                // and a text size of a quarter of the box.
                canvas.drawText(values.get(i), box.centerX(), top + size * 0.85f, paint);
                left += size + gap;
            }
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only the step counter and the rotation vector are ever registered, so any other
            // event is treated as rotation. The step counter's first value is the total since the
            // last reboot.
            if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                steps = (int) event.values[0];
            } else {
                heading = Utils.getHeading(event.values);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            //Do nothing.
        }
    }
}
