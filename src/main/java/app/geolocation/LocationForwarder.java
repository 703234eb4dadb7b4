/*
 * Relays each location fix from BackgroundGeolocationService to the plugin as a local broadcast,
 * and only logs provider changes. The fix goes into a Bundle under location, carried in the
 * locationBundle extra of a capabilities.backgroundGeo.LOCATION_UPDATE intent, which is the action
 * StartUpdatesLambda registers the location receiver for.
 */
package app.geolocation;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import capabilities.backgroundGeo.BackgroundGeolocationService;

import com.bf.app9cfed3.MainActivity;

import java.lang.ref.Reference;

import kotlin.jvm.internal.Intrinsics;

import root.RootHolder;

public final class LocationForwarder implements LocationListener {
    public final BackgroundGeolocationService service;

    public LocationForwarder(BackgroundGeolocationService backgroundGeolocationService) {
        this.service = backgroundGeolocationService;
    }

    @Override
    public final void onLocationChanged(Location location) {
        Intrinsics.checkNotNullParameter(location, "location");
        Bundle bundle = new Bundle();
        bundle.putParcelable("location", location);
        Intent intent = new Intent("capabilities.backgroundGeo.LOCATION_UPDATE");
        intent.putExtra("locationBundle", bundle);
        // Throws if the root activity reference was never set, and fails the not-null check on a
        // cleared reference, so fixes need a live root activity.
        Reference reference = RootHolder.rootActivityRef;
        if (reference == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_rootActivityRef");
            throw null;
        }
        Object activity = reference.get();
        Intrinsics.checkNotNull(activity);
        LocalBroadcastManager.getInstance((MainActivity) activity).sendBroadcast(intent);
    }

    @Override
    public final void onProviderDisabled(String provider) {
        Intrinsics.checkNotNullParameter(provider, "provider");
        // Logged under the service's tag only; no event reaches the plugin.
        Log.d(service.logTag, "Provider disabled: ".concat(provider));
    }

    @Override
    public final void onProviderEnabled(String provider) {
        Intrinsics.checkNotNullParameter(provider, "provider");
        Log.d(service.logTag, "Provider enabled: ".concat(provider));
    }
}
