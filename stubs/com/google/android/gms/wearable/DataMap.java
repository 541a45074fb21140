/*
 * Keeps named values in a private Bundle, and fromBundle and toBundle each copy it, so later puts
 * on a map and on the Bundle it came from or gave out do not reach each other.
 */
package com.google.android.gms.wearable;

import android.os.Bundle;

/**
 * Stand-in for Google Play services' DataMap, which no registry here serves: named values, kept in
 * a Bundle so that they travel in an Intent.
 */
public class DataMap {
    private final Bundle bundle;

    public DataMap() {
        this(new Bundle());
    }

    private DataMap(Bundle bundle) {
        this.bundle = bundle;
    }

    public static DataMap fromBundle(Bundle bundle) {
        return new DataMap(new Bundle(bundle));
    }

    public Bundle toBundle() {
        return new Bundle(bundle);
    }

    public Object get(String key) {
        return bundle.get(key);
    }

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public String getString(String key, String defaultValue) {
        return bundle.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        bundle.putInt(key, value);
    }

    public int getInt(String key) {
        return bundle.getInt(key);
    }

    public void putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    public boolean getBoolean(String key) {
        return bundle.getBoolean(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return bundle.getBoolean(key, defaultValue);
    }
}
