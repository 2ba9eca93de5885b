// Stand-in for the map SDK's reverse-geocoding result (the SDK is not served): the locality TGeoDecode found.
package com.tianditu.android.maps;

public class TGeoAddress {
    private final String city;

    TGeoAddress(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
