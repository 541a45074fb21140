/*
 * Helpers for the star watch face: converting settings between percentages and real ranges, random
 * numbers, battery level and compass heading, and settings storage. Settings travel as Wearable
 * data items with a "name" and "value" entry. saveSharedConfig sends one setting to the phone
 * under MAP_NAME. saveConfig writes a received item into the "starsPref" preferences, and
 * getConfig reads them back with defaults. Palette colours come from the palettes.json asset,
 * looked up by id.
 */
package com.priretec.spacestarswatchface;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.BatteryManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Star count bounds; the count itself is stored as a percentage and mapped back with perRange.
     */
    public static final int STARS_MIN_NUMBER = 10;
    public static final int STARS_MAX_NUMBER = 300;
    /**
     * (145 - 10) * 100 / 290 truncates to 46, and perRange(46, 10, 300) gives 143, so the round
     * trip loses a little.
     */
    public static final int STARS_DEFAULT_PERC = Utils.getPerc(145, STARS_MIN_NUMBER, STARS_MAX_NUMBER);
    public static final float SPEED_MIN_NUMBER = 0.1f;
    public static final float SPEED_MAX_NUMBER = 4f;
    /**
     * (1.95 - 0.1) * 100 / 3.9 is about 47.4 and is truncated to 47; perRangeF(47, 0.1, 4) then
     * gives about 1.93.
     */
    public static final int SPEED_DEFAULT_PERC = Utils.getPercF(1.95f, SPEED_MIN_NUMBER, SPEED_MAX_NUMBER);

    /**
     * Data item paths: settings, the phone's battery reply, and the battery request sent to the
     * phone.
     */
    public static final String MAP_NAME = "/space_stars-config";
    public static final String MAP_GET_BATTERY = "/space_stars-getbattery";
    public static final String MAP_ASK_BATTERY = "/space_stars-askbattery";

    private static final String SHARED_PREF = "starsPref";

    /**
     * Maps a percentage onto [min, max] linearly: 0 gives min and 100 gives max.
     */
    public static float perRangeF(int givenPerc, float min, float max){
        return (max - min) * givenPerc / 100 + min;
    }

    public static int perRange(int givenPerc, int min, int max){
        // Multiplying before dividing means integer truncation happens only once, at the end:
        // perRange(50, 10, 300) = 14500 / 100 + 10 = 155.
        return (max - min) * givenPerc / 100 + min;
    }
    /**
     * Inverse of perRange, truncating toward zero; min must differ from max.
     */
    private static int getPerc(int value, int min, int max){
        return (value - min) * 100 / (max - min);
    }
    private static int getPercF(float value, float min, float max){
        return (int) ((value - min) * 100 / (max - min));
    }

    public static int rand(int min, int max){
        // nextInt excludes its upper bound, so max + 1 makes max itself a possible result.
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }

    public static float randFloat(float min, float max) {
        // Uniform in [min, max), because nextFloat never returns 1.
        return new Random().nextFloat() * (max - min) + min;
    }

    public static int getBatteryLevel(Context ctx){
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver registers nothing; the call just returns the last sticky battery
        // broadcast.
        Intent batteryStatus = ctx.registerReceiver(null, ifilter);
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Level is scaled to a percentage and rounded: level 37 with scale 50 gives 74.
        return Math.round((float)level / scale * 100f);
    }

    /**
     * The compass heading in whole degrees, 0 to 359, from a rotation vector sensor's values.
     */
    public static int getHeading(float[] rotationVector) {
        float[] rotationMatrix = new float[9];
        float[] orientation = new float[3];
        SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector);
        SensorManager.getOrientation(rotationMatrix, orientation);
        // orientation[0] is the azimuth in radians in the range -pi to pi; adding 360 before the
        // modulo maps negatives into range, so -90 degrees becomes 270.
        return ((int) Math.round(Math.toDegrees(orientation[0])) + 360) % 360;
    }

    public static void getPhoneBatteryLevel(GoogleApiClient googleClient) {
        PutDataMapRequest putDataMapReq = PutDataMapRequest.create(MAP_ASK_BATTERY);
        putDataMapReq.getDataMap().putString("name", "getBatteryLevel");
        // The timestamp makes each request's data differ, so the Data API treats it as a change
        // and the phone is notified again.
        putDataMapReq.getDataMap().putString("value", String.valueOf(System.currentTimeMillis()));
        PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
        Wearable.DataApi.putDataItem(googleClient, putDataReq);
    }

    public static void saveSharedConfig(GoogleApiClient googleClient, String name, Object value) {
        PutDataMapRequest putDataMapReq = PutDataMapRequest.create(MAP_NAME);
        putDataMapReq.getDataMap().putString("name", name);
        // Marks the item as coming from the watch, so saveConfig can tell it apart from the
        // phone's items.
        putDataMapReq.getDataMap().putString("source", "wear");
        // Only Boolean and Integer values are stored; for any other type the item is sent with no
        // "value".
        if (value instanceof Boolean) {
            putDataMapReq.getDataMap().putBoolean("value", (Boolean) value);
        } else if (value instanceof Integer) {
            putDataMapReq.getDataMap().putInt("value", (Integer) value);
        }
        PutDataRequest putDataReq = putDataMapReq.asPutDataRequest();
        Wearable.DataApi.putDataItem(googleClient, putDataReq);
    }

    /**
     * Stores one received setting under its "name" key. Returns true when the item came from the
     * phone, or carries no source.
     */
    public static boolean saveConfig(Context ctx, DataItem item) {
        DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
        SharedPreferences prefs = ctx.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Items whose value is neither int nor boolean write nothing, but the commit and the
        // source check still run.
        if (dataMap.get("value") instanceof Integer) {
            editor.putInt(dataMap.getString("name"), dataMap.getInt("value"));
        } else if (dataMap.get("value") instanceof Boolean) {
            editor.putBoolean(dataMap.getString("name"), dataMap.getBoolean("value"));
        }
        // commit writes synchronously, so a getConfig call made right after sees the new value.
        editor.commit();
        // A missing "source" counts as "mobile".
        return dataMap.getString("source", "mobile").equals("mobile");
    }

    /**
     * Returns every known setting, with a default for any key not yet saved. Star count and speed
     * are percentages for perRange and perRangeF.
     */
    public static HashMap<String, Object> getConfig(Context ctx){
        HashMap<String,Object> myMap = new HashMap<>();
        SharedPreferences prefs = ctx.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        myMap.put("source", prefs.getString("source", "wear"));
        myMap.put("starsNumber", prefs.getInt("starsNumber", STARS_DEFAULT_PERC));
        myMap.put("starsSpeed", prefs.getInt("starsSpeed", SPEED_DEFAULT_PERC));
        myMap.put("premiumEnabled", prefs.getBoolean("premiumEnabled", true));
        myMap.put("isAnalog", prefs.getBoolean("isAnalog", true));
        myMap.put("showSteps", prefs.getBoolean("showSteps", false));
        myMap.put("showBattery", prefs.getBoolean("showBattery", false));
        myMap.put("showBatteryPhone", prefs.getBoolean("showBatteryPhone", false));
        myMap.put("showCompass", prefs.getBoolean("showCompass", false));
        myMap.put("showDate", prefs.getBoolean("showDate", false));
        myMap.put("batteryPhone", prefs.getInt("batteryPhone", 0));
        myMap.put("wLayout", prefs.getInt("wLayout", 1));
        myMap.put("widgetBorderPaletteId", prefs.getInt("widgetBorderPaletteId", 0));
        myMap.put("widgetIconPaletteId", prefs.getInt("widgetIconPaletteId", 0));
        myMap.put("widgetTextPaletteId", prefs.getInt("widgetTextPaletteId", 0));
        myMap.put("widgetBackgroundPaletteId", prefs.getInt("widgetBackgroundPaletteId", 12));
        myMap.put("timePaletteId", prefs.getInt("timePaletteId", 0));
        myMap.put("datePaletteId", prefs.getInt("datePaletteId", 0));
        return myMap;
    }

    /**
     * Returns the "palettes" array from the asset's top-level object, or null if the file can't be
     * read or parsed.
     */
    public static JSONArray loadPalettes(Context ctx){
        String json = null;
        JSONArray palettes = null;
        try {
            InputStream is = ctx.getAssets().open("palettes.json");
            // available() is taken as the asset's full length, and a single read fills the buffer.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        try {
            JSONObject jObj = new JSONObject(json);
            palettes = jObj.getJSONArray("palettes");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return palettes;
    }

    /**
     * The palette file is read and parsed again on every call. Entries are scanned in order, and
     * the first id match wins.
     */
    public static int getColorPalette(Context ctx, int paletteId){
        JSONArray jarr = loadPalettes(ctx);
        for(int i = 0; i < jarr.length(); i++){
            try {
                JSONObject palette = jarr.getJSONObject(i);
                if(palette.getInt("id") == paletteId) return Color.parseColor(palette.getString("color"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // White is the fallback when no palette has the requested id.
        return Color.WHITE;
    }
}
