// PENDING stand-in for the map SDK
package com.tianditu.android.maps;

public class TGeoDecode {
    public interface OnGeoResultListener {
        void onGeoDecodeResult(TGeoAddress address, int status);
    }

    public TGeoDecode(OnGeoResultListener listener) {
    }

    public void search(GeoPoint point) {
    }
}
