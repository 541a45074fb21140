package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' DataApi, which no registry here serves. Google Play services
 * runs the data layer on the device; here putDataItem delivers the item on this device only, by
 * starting each WearableListenerService of the app whose intent filter takes it.
 */
public class DataApi {
    static final String ACTION_DATA_CHANGED = "com.google.android.gms.wearable.DATA_CHANGED";

    public void putDataItem(GoogleApiClient client, PutDataRequest request) {
        Context context = client.getContext();
        Intent intent = new Intent(ACTION_DATA_CHANGED, request.getUri())
                .setPackage(context.getPackageName())
                .putExtras(request.getDataMap().toBundle());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            context.startService(new Intent(intent).setClassName(info.serviceInfo.packageName, info.serviceInfo.name));
        }
    }
}
