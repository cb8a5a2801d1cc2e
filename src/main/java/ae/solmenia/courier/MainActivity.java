/*
 * Starts the Capacitor bridge with two native plugins and makes sure a high-importance
 * notification channel for new order alerts exists, with sound, lights, vibration and lock-screen
 * visibility.
 */
package ae.solmenia.courier;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    private static final String ORDER_CHANNEL_ID = "courier_orders_urgent_v2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Plugins are registered before super.onCreate, which builds the bridge that looks them
        // up.
        registerPlugin(CourierBackgroundLocationPlugin.class);
        registerPlugin(CourierMapLauncherPlugin.class);
        super.onCreate(savedInstanceState);
        createCourierOrderNotificationChannel();
    }

    private void createCourierOrderNotificationChannel() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The system fixes a channel's importance and sound once it is created, so an existing
        // channel is left as is.
        if (manager == null || manager.getNotificationChannel(ORDER_CHANNEL_ID) != null) return;

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build();

        NotificationChannel channel = new NotificationChannel(
            ORDER_CHANNEL_ID,
            "Urgent delivery orders",
            NotificationManager.IMPORTANCE_HIGH
        );
        channel.setDescription("New delivery order assignments");
        channel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PUBLIC);
        channel.setShowBadge(true);
        channel.enableLights(true);
        channel.enableVibration(true);
        // Times in ms alternate off and on, starting with a delay: vibrate at once for 600, pause
        // 180, vibrate 600, pause 180, then vibrate 1000.
        channel.setVibrationPattern(new long[] { 0, 600, 180, 600, 180, 1000 });
        channel.setSound(soundUri, audioAttributes);
        manager.createNotificationChannel(channel);
    }
}
