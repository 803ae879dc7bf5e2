/*
 * Exercises the AmsHelperManager singleton against Robolectric's shadows of framework services:
 * force-stopping packages, starting a foreground service, posting a notification, clearing user
 * and cache data, and pushing locales. Most tests call the manager and then read back what a
 * shadow or a Mockito mock recorded, so the checks go through the system services rather than
 * through the manager's return values. setNotification is the exception, since its returned
 * Notification is also compared with the posted one. Locale updates are caught by the nested
 * shadow registered in @Config, whose static field keeps the last list passed in and is never
 * reset, so a test reading it must make its own call first.
 */
package org.cyveria.mirror.support.ams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.LocaleList;

import com.android.internal.app.LocalePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AmsHelperManagerTest.ShadowLocalePicker.class)
public class AmsHelperManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AmsHelperManager ams = AmsHelperManager.getInstance();

    /** Stands in for the framework's system-wide locale update, which Robolectric does not keep. */
    @Implements(LocalePicker.class)
    public static class ShadowLocalePicker {
        static LocaleList updated;

        @Implementation
        protected static void updateLocales(LocaleList locales) {
            updated = locales;
        }
    }

    @Test
    public void forceStopPackageStopsOnlyANamedPackage() {
        ActivityManager am = app.getSystemService(ActivityManager.class);
        ShadowActivityManager shadow = Shadow.extract(am);

        // An empty package name goes in first; the assertFalse on "" below shows that no
        // force-stop was recorded for it.
        ams.forceStopPackage(am, "");
        ams.forceStopPackage(am, "com.example.target");

        assertFalse(shadow.isPackageForceStopped(""));
        assertTrue(shadow.isPackageForceStopped("com.example.target"));
    }

    @Test
    public void startForegroundServiceStartsTheIntent() {
        ShadowContextWrapper shadow = Shadow.extract(app);
        // A null intent must start nothing, so the shadow's queue is still empty before the real
        // intent is sent.
        ams.startForegroundService(app, null);
        assertNull(shadow.getNextStartedService());

        Intent intent = new Intent("com.example.START").setPackage("com.example.target");
        ams.startForegroundService(app, intent);
        assertEquals(intent, shadow.getNextStartedService());
    }

    @Test
    public void setNotificationPostsOnItsChannel() {
        // With a null context no notification is built and null comes back.
        assertNull(ams.setNotification(null));

        Notification notification = ams.setNotification(app);

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager shadow = Shadow.extract(nm);
        assertNotNull(notification);
        // assertSame checks that the notification posted under id 2090 is the very object that was
        // returned, not an equal copy.
        assertSame(notification, shadow.getNotification(2090));
        assertNotNull(nm.getNotificationChannel(notification.getChannelId()));
        assertNotNull(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertNotNull(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        // FLAG_AUTO_CANCEL must be set in the flags bit mask, so the notification is dismissed
        // when tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // The content intent is unwrapped through its shadow to check that it opens an activity of
        // this app whose class name ends in .MainActivity.
        ShadowPendingIntent content = Shadow.extract(notification.contentIntent);
        assertTrue(content.isActivityIntent());
        Intent intent = content.getSavedIntent();
        assertEquals(app.getPackageName(), intent.getComponent().getPackageName());
        assertTrue(intent.getComponent().getClassName().endsWith(".MainActivity"));
    }

    @Test
    public void clearApplicationUserDataClearsOnlyANamedPackage() {
        ShadowApplicationPackageManager shadow = Shadow.extract(app.getPackageManager());

        // The single-element list below shows that the empty name added no entry and that only the
        // named package was cleared.
        ams.clearApplicationUserData(app, "");
        ams.clearApplicationUserData(app, "com.example.target");

        assertEquals(java.util.Arrays.asList("com.example.target"),
                shadow.getClearedApplicationUserDataPackages());
    }

    @Test
    public void clearApplicationCacheDataAsksThePackageManager() {
        PackageManager pm = mock(PackageManager.class);
        // Overrides getPackageManager so the manager receives the mock and the call can be
        // verified; Robolectric's own package manager is bypassed here.
        Context context = new ContextWrapper(app) {
            @Override
            public PackageManager getPackageManager() {
                return pm;
            }
        };

        ams.clearApplicationCacheData(context, "com.example.target");

        // any() matches the second argument, because the test checks only the package name that is
        // passed.
        verify(pm).deleteApplicationCacheFiles(eq("com.example.target"), any());
    }

    @Test
    public void updateLocaleAndLocalesReachTheFramework() {
        // A single Locale must reach the framework as a one-element LocaleList equal to new
        // LocaleList(Locale.GERMANY).
        ams.updateLocale(Locale.GERMANY);
        assertEquals(new LocaleList(Locale.GERMANY), ShadowLocalePicker.updated);

        LocaleList list = LocaleList.forLanguageTags("fr-FR,en-US");
        ams.updateLocales(list);
        assertEquals(list, ShadowLocalePicker.updated);
    }
}
