/*
 * Lists which of three fixed navigation apps are installed and opens a chosen one with a driving
 * route to a coordinate, for the web layer. getAvailableApps and open both find a provider's
 * installed package through findInstalledPackage, so the apps listed and the app launched pass the
 * same check. open checks the coordinates, then the provider key, then installation, and rejects
 * at the first failure. buildIntent then turns the key into an app-specific URI bound to that
 * package.
 */
package ae.solmenia.courier;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.Locale;

@CapacitorPlugin(name = "CourierMapLauncher")
public class CourierMapLauncherPlugin extends Plugin {
    /**
     * This order is the order apps appear in getAvailableApps. Each key must match a case in
     * buildIntent, or that provider falls through to the Google URI.
     */
    private static final MapProvider[] PROVIDERS = new MapProvider[] {
        new MapProvider("2gis", "2GIS", new String[] { "ru.dublgis.dgismobile" }),
        new MapProvider("google", "Google Maps", new String[] { "com.google.android.apps.maps" }),
        new MapProvider("waze", "Waze", new String[] { "com.waze" }),
    };

    @PluginMethod
    public void getAvailableApps(PluginCall call) {
        JSArray apps = new JSArray();
        for (MapProvider provider : PROVIDERS) {
            String packageName = findInstalledPackage(provider.packageNames);
            // Providers with none of their packages installed are skipped, so the array may be
            // empty but the call still resolves.
            if (packageName == null) continue;

            JSObject app = new JSObject();
            app.put("key", provider.key);
            app.put("label", provider.label);
            app.put("packageName", packageName);
            apps.put(app);
        }

        JSObject result = new JSObject();
        result.put("apps", apps);
        call.resolve(result);
    }

    @PluginMethod
    public void open(PluginCall call) {
        String providerKey = call.getString("provider", "");
        Double latitude = call.getDouble("lat");
        Double longitude = call.getDouble("lng");
        // getDouble yields null for an absent field. Coordinates are checked before the provider,
        // so a call missing both is rejected for the coordinates.
        if (latitude == null || longitude == null) {
            call.reject("Route coordinates are required");
            return;
        }

        MapProvider provider = findProvider(providerKey);
        if (provider == null) {
            call.reject("Unsupported map provider");
            return;
        }

        // Installation is checked again here rather than relying on an earlier getAvailableApps
        // result, since the app may have been removed in between.
        String packageName = findInstalledPackage(provider.packageNames);
        if (packageName == null) {
            call.reject(provider.label + " is not installed");
            return;
        }

        Intent intent = buildIntent(provider.key, packageName, latitude, longitude);
        try {
            getContext().startActivity(intent);
            JSObject result = new JSObject();
            result.put("opened", true);
            result.put("provider", provider.key);
            call.resolve(result);
        } catch (ActivityNotFoundException exception) {
            call.reject(provider.label + " cannot open this route", exception);
        }
    }

    private MapProvider findProvider(String key) {
        for (MapProvider provider : PROVIDERS) {
            if (provider.key.equals(key)) return provider;
        }
        return null;
    }

    private String findInstalledPackage(String[] packageNames) {
        PackageManager packageManager = getContext().getPackageManager();
        for (String packageName : packageNames) {
            try {
                // Flags 0 requests no extra details; only whether the lookup throws matters.
                packageManager.getPackageInfo(packageName, 0);
                return packageName;
            } catch (PackageManager.NameNotFoundException ignored) {
                // Try the next known package name for this provider.
            }
        }
        return null;
    }

    private Intent buildIntent(String providerKey, String packageName, double latitude, double longitude) {
        String latValue = formatCoordinate(latitude);
        String lngValue = formatCoordinate(longitude);
        Uri uri;

        switch (providerKey) {
            case "2gis":
                // 2GIS takes longitude first: lat 25.2 and lng 55.27 give
                // .../to/55.270000,25.200000/go.
                uri = Uri.parse("dgis://2gis.ru/routeSearch/rsType/car/to/" + lngValue + "," + latValue + "/go");
                break;
            case "waze":
                uri = Uri.parse("waze://?ll=" + latValue + "," + lngValue + "&navigate=yes");
                break;
            case "google":
            default:
                uri = Uri.parse("google.navigation:q=" + latValue + "," + lngValue + "&mode=d");
                break;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Binding the package keeps another app that handles the same scheme from receiving the
        // route.
        intent.setPackage(packageName);
        // getContext() need not be an Activity, and starting an activity from a non-Activity
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private String formatCoordinate(double value) {
        // Locale.US forces a dot separator; a comma-decimal locale would emit 25,200000 and clash
        // with the comma between the two coordinates. Six places give about 0.1 m precision.
        return String.format(Locale.US, "%.6f", value);
    }

    private static class MapProvider {
        final String key;
        final String label;
        final String[] packageNames;

        MapProvider(String key, String label, String[] packageNames) {
            this.key = key;
            this.label = label;
            this.packageNames = packageNames;
        }
    }
}
