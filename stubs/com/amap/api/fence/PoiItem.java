package com.amap.api.fence;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the AMap SDK's point of interest (not served): a named place with its address and
 * position, handed between screens.
 */
public class PoiItem implements Parcelable {
    private String poiName;
    private String address;
    private double latitude;
    private double longitude;

    public PoiItem(String poiName, String address, double latitude, double longitude) {
        this.poiName = poiName;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiName);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            return new PoiItem(in.readString(), in.readString(), in.readDouble(), in.readDouble());
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
