/*
 * Binder that gives bound clients the ForegroundService instance it was built with.
 */
package app.geolocation;

import android.os.Binder;

import capabilities.backgroundGeo.ForegroundService;

public final class ServiceBinder extends Binder {
    public final ForegroundService service;

    public ServiceBinder(ForegroundService foregroundService) {
        this.service = foregroundService;
    }
}
