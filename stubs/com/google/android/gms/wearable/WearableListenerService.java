package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Google Play services' WearableListenerService, which no registry here serves. The
 * data layer stand-in (DataApi.putDataItem) starts this service with an item; the start is turned
 * into onDataChanged with one TYPE_CHANGED event.
 */
public class WearableListenerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DataItem item = new DataItem(intent.getData(), DataMap.fromBundle(intent.getExtras()));
        onDataChanged(new DataEventBuffer(new DataEvent(DataEvent.TYPE_CHANGED, item)));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }
}
