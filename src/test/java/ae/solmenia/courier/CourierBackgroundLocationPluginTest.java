/*
 * Drives the background location plugin end to end. A start without permission is refused. A
 * permitted start launches the service and forwards two simulated GPS fixes to a registered
 * listener. stop ends both the service and the events. Fixes go in through Robolectric's
 * LocationManager shadow, and results are read back from the WebView as JavaScript would get them.
 */
package ae.solmenia.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class CourierBackgroundLocationPluginTest extends AppTestCase {
    private static final String PLUGIN = "CourierBackgroundLocation";

    /** A GPS fix a minute after the last one, beyond the plugin's interval. */
    private void simulateFix(double lat, double lng, float accuracy, long time) {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        location.setTime(time);
        // The fix's elapsed time is read after the clock advance, so each fix is stamped a minute
        // after the previous one.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(application.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    @Test
    public void startsOnlyWithPermissionThenSendsEachFixUntilStopped() throws Exception {
        startApp();
        assertEquals("Location permission is required",
            call(PLUGIN, "start", "{}").getJSONObject("error").getString("message"));
        assertNull(shadowOf(application).getNextStartedService());

        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Posted without waiting, because listener events come back under this call's id, and
        // answer(listener) later picks up each fix by it.
        String listener = post(PLUGIN, "addListener", "{\"eventName\":\"location\"}");
        assertEquals(true, call(PLUGIN, "start", "{}").get("success"));

        // Android's part: it runs the service that the plugin started.
        Intent started = shadowOf(application).getNextStartedService();
        // Robolectric does not run a started service by itself. Building it from the captured
        // intent and calling startCommand runs onStartCommand, which posts the foreground
        // notification.
        Notification notification = shadowOf(Robolectric.buildService(CourierLocationService.class, started).create()
            .startCommand(0, 1).get()).getLastForegroundNotification();
        assertEquals(R.drawable.ic_stat_courier_location, notification.getSmallIcon().getResId());

        simulateFix(25.2, 55.27, 8.5f, 1765500000000L);
        assertEquals("{\"lat\":25.2,\"lng\":55.27,\"accuracy\":8.5,\"time\":1765500000000}", answer(listener).getString("data"));
        simulateFix(25.3, 55.4, 4f, 1765500060000L);
        // The 4f accuracy comes out as 4, with no fraction.
        assertEquals("{\"lat\":25.3,\"lng\":55.4,\"accuracy\":4,\"time\":1765500060000}", answer(listener).getString("data"));

        String stop = post(PLUGIN, "stop", "{}");
        assertEquals(true, answer(stop).get("success"));
        assertEquals(started.getComponent(), shadowOf(application).getNextStoppedService().getComponent());
        simulateFix(25.4, 55.5, 4f, 1765500120000L);
        // The last script is still the stop answer, which shows that the fix after stop reached no
        // listener.
        assertEquals(stop, lastAnswer().getString("callbackId"));
    }
}
