// PENDING stand-in for the map SDK
package com.tianditu.android.maps;

public class TGeoAddress {
    public String getCity() {
        return null;
    }
}
