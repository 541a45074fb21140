package com.priretec.spacestarswatchface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the system's part for the data layer: runs each service start that the stand-in asked for.
 */
class DataLayer {

    /** Puts a config item as the phone's app would, with source "mobile", or as another source. */
    static void put(String path, String name, Object value, String source) {
        Context app = RuntimeEnvironment.getApplication();
        PutDataMapRequest request = PutDataMapRequest.create(path);
        request.getDataMap().putString("name", name);
        request.getDataMap().putString("source", source);
        if (value instanceof Boolean) {
            request.getDataMap().putBoolean("value", (Boolean) value);
        } else {
            request.getDataMap().putInt("value", (Integer) value);
        }
        Wearable.DataApi.putDataItem(new GoogleApiClient.Builder(app).addApi(Wearable.API).build(),
                request.asPutDataRequest());
    }

    /** Starts ListenerService with every item put so far, then delivers the local broadcasts. */
    static void deliver() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertEquals(ListenerService.class.getName(), intent.getComponent().getClassName());
            Robolectric.buildService(ListenerService.class, intent).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
