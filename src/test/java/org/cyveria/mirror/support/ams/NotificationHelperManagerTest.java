/*
 * Checks that NotificationHelperManager grants and then revokes notification listener access for
 * one component, reading each result back from the platform NotificationManager that Robolectric
 * backs.
 */
package org.cyveria.mirror.support.ams;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperManagerTest {

    @Test
    public void listenerAccessFollowsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        ComponentName listener = new ComponentName(app, "com.example.Listener");

        NotificationHelperManager.getInstance().setNotificationListenerAccessGranted(app, listener, true);
        assertTrue(nm.isNotificationListenerAccessGranted(listener));

        // Revoking right after granting shows that the false flag removes access rather than
        // leaving the earlier grant in place.
        NotificationHelperManager.getInstance().setNotificationListenerAccessGranted(app, listener, false);
        assertFalse(nm.isNotificationListenerAccessGranted(listener));
    }
}
