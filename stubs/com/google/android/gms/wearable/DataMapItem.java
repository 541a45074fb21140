package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' DataMapItem, which no registry here serves: the DataMap of a
 * DataItem.
 */
public class DataMapItem {
    private final DataMap dataMap;

    private DataMapItem(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem(item.getDataMap());
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
