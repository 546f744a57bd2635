package unnamed;

import android.app.Notification;

/**
 * Interface to allow implementing classes to provide the
 * {@link android.app.Notification.Builder} on demand.
 */
public interface NotificationBuilderProvider {

    /**
     * Retrieve an instance of the backed <code>Notification.Builder</code>.
     * @return The <code>Notification.Builder</code> instance.
     */
    Notification.Builder getNotificationBuilder();
}
