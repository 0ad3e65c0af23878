/*
 * Stand-in for the device's location (GPS / network positioning, not available here): the
 * current place is always the same fixed point.
 */
package com.standin.location;

import com.galvonex.location.data.YZJLocation;

public class LocationStandIn {
    public static YZJLocation getCurrentLocation() {
        YZJLocation location = new YZJLocation();
        location.setLatitude(22.5431);
        location.setLongitude(114.0579);
        location.setAddress("深圳市福田区深南大道");
        return location;
    }
}
