// Stand-in for Google Play services' com.google.android.gms.maps.MapsInitializer (not served by any
// registry): fails as the real one does when Play services are missing.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
        int state = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (state != ConnectionResult.SUCCESS) {
            throw new GooglePlayServicesNotAvailableException(state);
        }
    }
}
