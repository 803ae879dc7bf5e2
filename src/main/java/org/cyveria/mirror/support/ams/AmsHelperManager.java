/*
 * Gathers thin wrappers around privileged platform calls: force-stopping a package, clearing
 * another package's user data or cache, changing the system locale, starting a foreground service
 * and posting a notification. Most methods return quietly on a null context, null manager or empty
 * package name instead of throwing. One lazily created, lock-guarded instance is shared, and its
 * only state is the three notification channel strings. setNotification both registers the channel
 * and posts the notification, then also returns it.
 */
package org.cyveria.mirror.support.ams;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.os.Build;
import android.os.LocaleList;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.internal.app.LocalePicker;

import java.util.Locale;

public class AmsHelperManager {
    private static AmsHelperManager mInstance;
    private static final Object mLock = new Object();

    private String mChannelId = "channel_speedplay";
    private String mChannelName = "SpeedPlay";
    private String mChannelDescription = "SpeedPlay Notifications";

    private AmsHelperManager() {
    }

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static AmsHelperManager getInstance() {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new AmsHelperManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Callback for clearApplicationUserData; it only logs the outcome, so nothing reports success
     * back to the caller.
     */
    class ClearUserDataObserver extends IPackageDataObserver.Stub {
        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) {
            Log.d("AMS", "user onRemoveCompleted: " + succeeded);
        }
    }

    class ClearCacheObserver extends IPackageDataObserver.Stub {
        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) {
            Log.d("AMS", "cache onRemoveCompleted: " + succeeded);
        }
    }

    public UserHandle getSystemUser() {
        return UserHandle.SYSTEM;
    }

    public UserHandle getAllUser() {
        return UserHandle.ALL;
    }

    /**
     * Ignores a null manager or empty package name.
     */
    public void forceStopPackage(ActivityManager am, String pkgName) {
        if (am == null || TextUtils.isEmpty(pkgName)) {
            return;
        }
        am.forceStopPackage(pkgName);
    }

    /**
     * NewApi is suppressed because startForegroundService exists only from API 26, and no version
     * check guards this call.
     */
    @SuppressLint("NewApi")
    public void startForegroundService(Context context, Intent intent) {
        if ((context == null) || (intent == null)) return;

        context.startForegroundService(intent);
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    public Notification setNotification(Context context) {
        // Returns null below Android O, where NotificationChannel does not exist, and for a null
        // context, so callers must handle null.
        if ((context == null) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) return null;

        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // Registering a channel whose id already exists does not add a second one, so repeated
        // calls are harmless.
        NotificationChannel channel = new NotificationChannel(mChannelId, mChannelName, importance);
        channel.setDescription(mChannelDescription);

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);

        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        // The tap target is a fixed class name inside the running package, so the intent resolves
        // only if that activity exists there.
        intent.setClassName(context.getPackageName(), "com.suding.speedplay.ui.MainActivity");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // getIdentifier returns 0 when no drawable of that name is found.
        int iconId = context.getResources().getIdentifier("carplay_home", "drawable",
                context.getPackageName());
        Notification notification = new NotificationCompat.Builder(context, mChannelId)
                .setSmallIcon(iconId)
                .setContentTitle("SpeedPlay")
                .setContentText("Welcome use SpeedPlay!")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true) // cancel the notification after its selected
                .build();

        // The fixed id 2090 means each call replaces the previous notification instead of adding
        // another.
        notificationManager.notify(2090, notification);
        return notification;
    }

    public void clearApplicationUserData(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return;
        }

        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // The outcome arrives later through ClearUserDataObserver, not as a return value.
        am.clearApplicationUserData(pkgName, new ClearUserDataObserver());
    }

    public void clearApplicationCacheData(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return;
        }

        context.getPackageManager().deleteApplicationCacheFiles(pkgName, new ClearCacheObserver());
    }

    public void updateLocales(LocaleList locales) {
        // Delegates straight to the framework's internal LocalePicker, with no null check of its
        // own.
        LocalePicker.updateLocales(locales);
    }

    public void updateLocale(Locale locale) {
        LocalePicker.updateLocale(locale);
    }
}
