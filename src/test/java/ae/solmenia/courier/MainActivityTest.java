/*
 * Checks what MainActivity sets up at start: both plugins on the bridge and the urgent order
 * notification channel, and that a channel already present keeps its settings.
 */
package ae.solmenia.courier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.RingtoneManager;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {
    private final NotificationManager notifications = application.getSystemService(NotificationManager.class);

    @Test
    public void startRegistersBothPluginsAndCreatesTheOrderChannel() {
        startApp();
        assertNotNull(activity.getBridge().getPlugin("CourierMapLauncher"));
        assertNotNull(activity.getBridge().getPlugin("CourierBackgroundLocation"));

        NotificationChannel channel = notifications.getNotificationChannel("courier_orders_urgent_v2");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // The pattern alternates wait and vibrate in milliseconds: no wait, then 600 on, 180 off,
        // 600 on, 180 off, 1000 on.
        assertArrayEquals(new long[] { 0, 600, 180, 600, 180, 1000 }, channel.getVibrationPattern());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), channel.getSound());
    }

    @Test
    public void startLeavesAnExistingChannelAsTheUserChangedIt() {
        // Created before start with its own name and low importance, which start must leave
        // unchanged.
        notifications.createNotificationChannel(
            new NotificationChannel("courier_orders_urgent_v2", "Orders", NotificationManager.IMPORTANCE_LOW));
        startApp();
        NotificationChannel channel = notifications.getNotificationChannel("courier_orders_urgent_v2");
        assertEquals("Orders", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
    }
}
