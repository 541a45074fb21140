/*
 * Receives Wearable data changes and passes each changed item on the config path or the
 * battery-request path, both defined in Utils, to Utils.saveConfig. When that call returns true,
 * it sends a local ACTION_SEND broadcast carrying the path as "message" and the item's "wakeUp"
 * flag. The settings screens use that broadcast as their cue to reload config. Events other than
 * TYPE_CHANGED, and other paths, are ignored.
 */
package com.priretec.spacestarswatchface;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.Iterator;

public class ListenerService extends WearableListenerService {

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        Iterator<DataEvent> itrEvents = dataEvents.iterator();
        while (itrEvents.hasNext()) {
            DataEvent event = itrEvents.next();

            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem item = event.getDataItem();
                String message = item.getUri().getPath();
                boolean isBatteryRequest = message.equals(Utils.MAP_GET_BATTERY);

                // Saving new configuration
                if (message.equals(Utils.MAP_NAME) || isBatteryRequest) {
                    // Saving the config
                    boolean update = Utils.saveConfig(getApplicationContext(), item);

                    // No broadcast is sent when saveConfig returns false, so the receiving screens
                    // refresh only when it reports an update.
                    if (update) {
                        // Sending local broadcast of Intent with the new message
                        DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                        Intent messageIntent = new Intent();
                        messageIntent.setAction(Intent.ACTION_SEND);
                        messageIntent.putExtra("message", message);
                        // Defaults to true when the data map has no "wakeUp" entry.
                        messageIntent.putExtra("wakeUp", dataMap.getBoolean("wakeUp", true));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(messageIntent);
                    }
                }
            }
        }

        dataEvents.release();
    }
}
