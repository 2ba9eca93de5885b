// PENDING stand-in for the map SDK
package com.tianditu.android.maps;

public class GeoPoint {
    public GeoPoint(int latitudeE6, int longitudeE6) {
    }
}
