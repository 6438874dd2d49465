/*
 * Holds a location for MainX5Activity, which only sets its fields and serializes it with Gson, so
 * the JSON keys are address, latitude and longitude.
 */
package com.qualevik.model;

import java.io.Serializable;

public class LocationModel implements Serializable {

    private String address;
    private double latitude;
    private double longitude;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
