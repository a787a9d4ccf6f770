/*
 * Assigns the given RemoteViews to the Notification's public headsUpContentView field, replacing
 * any earlier value.
 */
package alnolia;

import android.app.Notification;
import android.widget.RemoteViews;

public abstract class NotificationCompatUtils {

    public static void setHeadsUpContentView(Notification notification,
            RemoteViews headsUpContentView) {
            notification.headsUpContentView = headsUpContentView;
    }
}
