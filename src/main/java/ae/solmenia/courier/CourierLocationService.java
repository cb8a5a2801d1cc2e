package ae.solmenia.courier;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by CourierBackgroundLocationPlugin: while it runs, location updates go on in the background.
 */
public class CourierLocationService extends Service {
    private static final String CHANNEL_ID = "courier_location_tracking";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating the channel on every start is harmless: an existing channel keeps its settings.
        manager.createNotificationChannel(
            new NotificationChannel(CHANNEL_ID, "Location tracking", NotificationManager.IMPORTANCE_LOW)
        );

        // The same NOTIFICATION_ID on every start replaces the one notification instead of adding
        // another.
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_courier_location)
            .setContentTitle("Sharing your location")
            .setContentText("Your location is sent while you deliver")
            .setOngoing(true)
            .build();
        // The manifest gives the service its foreground type, location.
        startForeground(NOTIFICATION_ID, notification);
        // Without the plugin's location request a restarted service would track nothing.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started and stopped, never bound.
        return null;
    }
}
