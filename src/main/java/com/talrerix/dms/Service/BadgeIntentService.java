/*
 * Updates the launcher badge count, taking requests on the IntentService worker thread. Each
 * request cancels the previous placeholder notification and builds a new blank one. ShortcutBadger
 * then attaches the count from the intent, and the notification is posted under the next id. The
 * notification manager is fetched in onStart before the work is queued. notificationId lives as
 * long as the service instance, so each cancel targets the id the previous intent posted.
 */
package com.talrerix.dms.Service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talrerix.dms.R;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeIntentService extends IntentService {
    /**
     * Id of the last posted badge notification, 0 before any intent. The first intent cancels 0
     * and posts 1; the second cancels 1 and posts 2.
     */
    private int notificationId = 0;

    private NotificationManager mNotificationManager;

    public BadgeIntentService() {
        super("BadgeIntentService");
    }

    @Override public void onStart(Intent intent, int startId) {
        // Set before super.onStart hands the intent to the worker thread, which uses it.
        mNotificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        super.onStart(intent, startId);
    }

    @Override protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // A missing badgeCount extra gives 0.
        int badgeCount = intent.getIntExtra("badgeCount", 0);

        // Cancel comes before the increment so it hits the old id, not the one about to be posted.
        mNotificationManager.cancel(notificationId);
        notificationId += 1;

        Notification notification = null;

        Notification.Builder notificationBuilder =
                new Notification.Builder(getApplicationContext()).setContentTitle("")
                        .setContentText("")
                        .setSmallIcon(R.mipmap.ic_launcher);
        // Below Jelly Bean, build() is not called and notification stays null for the two calls
        // that follow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = notificationBuilder.build();
        }
        ShortcutBadger.applyNotification(getApplicationContext(), notification, badgeCount);

        mNotificationManager.notify(notificationId, notification);
    }
}
