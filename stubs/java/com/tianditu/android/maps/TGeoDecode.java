// Stand-in for the map SDK's reverse geocoder (the SDK is not served): hands the point on to the platform's
// android.location.Geocoder off the main thread and reports on the main thread: status 0 and the locality, else 1.
package com.tianditu.android.maps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TGeoDecode {
    public interface OnGeoResultListener {
        void onGeoDecodeResult(TGeoAddress address, int status);
    }

    private final OnGeoResultListener listener;

    /** The listener is the calling Activity, which gives the Geocoder its context. */
    public TGeoDecode(OnGeoResultListener listener) {
        this.listener = listener;
    }

    public void search(final GeoPoint point) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String city = null;
                try {
                    List<Address> found = new Geocoder((Context) listener)
                            .getFromLocation(point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6, 1);
                    if (found != null && !found.isEmpty()) city = found.get(0).getLocality();
                } catch (Exception e) {
                    // no service or no answer: not found
                }
                final String result = city;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) listener.onGeoDecodeResult(new TGeoAddress(result), 0);
                        else listener.onGeoDecodeResult(null, 1);
                    }
                });
            }
        }).start();
    }
}
