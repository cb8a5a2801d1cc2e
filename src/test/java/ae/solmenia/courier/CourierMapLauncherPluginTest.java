/*
 * Checks the map launcher plugin through the bridge. It covers which installed navigation apps the
 * plugin reports, the deep link, package and task flag of the activity it opens for each provider,
 * and the message for each request it turns down. An app counts as installed once its package is
 * added to the shadow package manager.
 */
package ae.solmenia.courier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;

public class CourierMapLauncherPluginTest extends AppTestCase {
    private static final String PLUGIN = "CourierMapLauncher";
    /**
     * Only the tail of an options object: it closes the JSON, so callers supply the opening brace
     * and any earlier fields.
     */
    private static final String ROUTE = "\"lat\":25.2,\"lng\":55.27}";

    @Before
    public void start() {
        startApp();
    }

    private void install(String packageName) {
        shadowOf(application.getPackageManager()).addPackage(packageName);
    }

    private String rejection(String options) throws Exception {
        return call(PLUGIN, "open", options).getJSONObject("error").getString("message");
    }

    @Test
    public void getAvailableAppsListsTheInstalledAppsInTheirOrder() throws Exception {
        assertEquals("{\"apps\":[]}", call(PLUGIN, "getAvailableApps", "{}").getString("data"));
        install("com.waze");
        install("ru.dublgis.dgismobile");
        // Waze was installed first yet is listed second, so the list follows the plugin's own
        // order, not the install order.
        assertEquals("{\"apps\":[{\"key\":\"2gis\",\"label\":\"2GIS\",\"packageName\":\"ru.dublgis.dgismobile\"},"
            + "{\"key\":\"waze\",\"label\":\"Waze\",\"packageName\":\"com.waze\"}]}",
            call(PLUGIN, "getAvailableApps", "{}").getString("data"));
    }

    @Test
    public void openStartsTheProvidersRouteInItsOwnApp() throws Exception {
        String[][] providers = {
            { "2gis", "ru.dublgis.dgismobile", "dgis://2gis.ru/routeSearch/rsType/car/to/55.270000,25.200000/go" },
            { "waze", "com.waze", "waze://?ll=25.200000,55.270000&navigate=yes" },
            { "google", "com.google.android.apps.maps", "google.navigation:q=25.200000,55.270000&mode=d" },
        };
        for (String[] provider : providers) {
            install(provider[1]);
            assertEquals("{\"opened\":true,\"provider\":\"" + provider[0] + "\"}",
                call(PLUGIN, "open", "{\"provider\":\"" + provider[0] + "\"," + ROUTE).getString("data"));
            Intent intent = shadowOf(application).getNextStartedActivity();
            assertEquals(provider[2], intent.getDataString());
            assertEquals(provider[1], intent.getPackage());
            // Masked so that only the new-task bit is compared and other flags are ignored.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    @Test
    public void openRejectsWhatItCannotOpen() throws Exception {
        assertEquals("Route coordinates are required", rejection("{\"provider\":\"waze\",\"lat\":25.2}"));
        // An empty object gets the coordinates message rather than the provider one, so
        // coordinates are checked first.
        assertEquals("Route coordinates are required", rejection("{}"));
        assertEquals("Unsupported map provider", rejection("{\"provider\":\"here\"," + ROUTE));
        assertEquals("Waze is not installed", rejection("{\"provider\":\"waze\"," + ROUTE));

        install("com.waze");
        // From here, a startActivity with nothing to resolve its intent fails, so Waze, added only
        // as a bare package, cannot take the route.
        shadowOf(application).checkActivities(true);
        assertEquals("Waze cannot open this route", rejection("{\"provider\":\"waze\"," + ROUTE));
    }
}
