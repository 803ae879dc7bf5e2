/*
 * Grants or revokes a notification listener component's access through NotificationManager,
 * reached through a lazily created, lock-guarded singleton that holds no other state.
 */
package org.cyveria.mirror.support.ams;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

public class NotificationHelperManager {
    private static NotificationHelperManager mInstance;

    private static final Object mLock = new Object();

    private NotificationHelperManager() {
    }
    public static NotificationHelperManager getInstance() {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new NotificationHelperManager();
                }
            }
        }
        return mInstance;
    }
    public void setNotificationListenerAccessGranted(
            Context context, ComponentName listener, boolean granted) {
        // Unlike most helpers here, the context is not checked, so passing null throws a
        // NullPointerException.
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        nm.setNotificationListenerAccessGranted(listener, granted);
    }
}
