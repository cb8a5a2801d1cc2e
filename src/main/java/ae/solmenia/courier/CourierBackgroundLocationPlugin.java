/*
 * Exposes start and stop calls to the web layer that switch GPS tracking on and off, and pushes
 * each fix to JavaScript as a "location" event. start refuses unless the "location" alias is
 * granted. It then starts the foreground service and registers a single listener for GPS updates,
 * delivered on the main thread. stop removes that same listener and stops the service. Each fix
 * goes through sendLocation to the JavaScript listeners of the event.
 */
package ae.solmenia.courier;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;

@CapacitorPlugin(
    name = "CourierBackgroundLocation",
    permissions = @Permission(
        alias = "location",
        strings = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION }
    )
)
public class CourierBackgroundLocationPlugin extends Plugin {
    // GPS fixes come no closer than this many milliseconds and metres apart.
    private static final long UPDATE_INTERVAL_MS = 10000;
    private static final float UPDATE_DISTANCE_M = 10;

    // Held in a field so start and stop pass the same object, because removeUpdates matches by
    // listener and a fresh method reference would be a different object.
    private final LocationListener locationListener = this::sendLocation;

    @PluginMethod
    public void start(PluginCall call) {
        // Checked before anything starts, so a refused call leaves no service running and no
        // updates registered.
        if (getPermissionState("location") != PermissionState.GRANTED) {
            call.reject("Location permission is required");
            return;
        }

        // The foreground service keeps the updates going while the app is in the background.
        getContext().startForegroundService(new Intent(getContext(), CourierLocationService.class));
        getLocationManager().requestLocationUpdates(
            LocationManager.GPS_PROVIDER, UPDATE_INTERVAL_MS, UPDATE_DISTANCE_M, locationListener, Looper.getMainLooper());
        call.resolve();
    }

    @PluginMethod
    public void stop(PluginCall call) {
        getLocationManager().removeUpdates(locationListener);
        getContext().stopService(new Intent(getContext(), CourierLocationService.class));
        call.resolve();
    }

    private void sendLocation(Location location) {
        JSObject data = new JSObject();
        data.put("lat", location.getLatitude());
        data.put("lng", location.getLongitude());
        data.put("accuracy", location.getAccuracy());
        data.put("time", location.getTime());
        notifyListeners("location", data);
    }

    private LocationManager getLocationManager() {
        return (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
