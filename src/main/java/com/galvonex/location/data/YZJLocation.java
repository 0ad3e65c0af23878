package com.galvonex.location.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** A place on the map. */
public class YZJLocation implements Serializable {
    private double latitude;
    private double longitude;
    private String address;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** The place as a page gets it: latitude, longitude, address. */
    public static JSONObject kdLocationToJson(YZJLocation location) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("latitude", location.latitude);
        json.put("longitude", location.longitude);
        json.put("address", location.address == null ? "" : location.address);
        return json;
    }
}
