package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Stand-in for Google Play services' PutDataRequest, which no registry here serves: a data item
 * ready to be put on the data layer.
 */
public class PutDataRequest extends DataItem {
    PutDataRequest(Uri uri, DataMap dataMap) {
        super(uri, dataMap);
    }
}
