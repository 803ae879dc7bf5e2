/*
 * Keeps three Settings.Secure entries filled in. registerUriObserver stores the ContentResolver,
 * attaches one shared ContentObserver to each key, and then fills any key that is already empty.
 * Later changes to those keys arrive on the main thread, and an empty value is rewritten with a
 * fixed component string, so clearing a key elsewhere is undone. registerUriObserver must run
 * first, since cr stays null until then and the callbacks read through it.
 */
package org.cyveria.mirror.support.ams;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

/**
 * Restores the Google assistant, voice interaction and voice recognition
 * settings whenever they become empty.
 */
public class SettingsObserver  {
    /**
     * onChange compares the incoming uri with these three to tell which key changed.
     */
    private final Uri ASSIST_URI = Settings.Secure.getUriFor("assistant");
    private final Uri VOICE_INTERACTION_URI = Settings.Secure.getUriFor("voice_interaction_service");
    private final Uri VOICE_RECOGNITION_URI = Settings.Secure.getUriFor("voice_recognition_service");

    private SettingsObserver() {}

    private static final Object mLock = new Object();
    private static SettingsObserver mInstance;
    /**
     * Set only by registerUriObserver; shared by the observer callbacks and maybeDefaultConfig.
     */
    private ContentResolver cr;

    public static SettingsObserver getInstance() {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new SettingsObserver();
                }
            }
        }
        return mInstance;
    }

    /**
     * The assistant and voice_interaction_service keys both receive this component, while
     * voice_recognition_service receives SERVICE_RECOGNIZER_NAME.
     */
    private static final String SERVICE_COMPONENT_NAME = "com.google.android"
            + ".googlequicksearchbox/com.google.android.voiceinteraction."
            + "GsaVoiceInteractionService";
    private static final String SERVICE_RECOGNIZER_NAME = "com.google.android"
            + ".googlequicksearchbox/com.google.android.voicesearch."
            + "serviceapi.GoogleRecognitionService";

    /**
     * The Handler is bound to the main looper, so onChange runs on the main thread whichever
     * thread changed the setting.
     */
    private SettingsValueObserver mObserver = new SettingsValueObserver(new Handler(Looper.getMainLooper()));

    private class SettingsValueObserver extends ContentObserver {

        public SettingsValueObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // A rewrite made below fires onChange again, but the value is then non-empty, so no
            // further write follows.
            if (!selfChange) {
                if (ASSIST_URI.equals(uri)) {
                    String value = Settings.Secure.getString(cr, "assistant");
                    Log.d("DesonAssist", "onChange,assistant: " + value);
                    // Only a null or empty value is replaced; any other component someone sets is
                    // kept.
                    if (TextUtils.isEmpty(value)) {
                        Settings.Secure.putString(cr, "assistant", SERVICE_COMPONENT_NAME);
                    }
                } else if (VOICE_INTERACTION_URI.equals(uri)) {
                    String value = Settings.Secure.getString(cr, "voice_interaction_service");
                    Log.d("DesonAssist", "onChange,interaction: " + value);
                    if (TextUtils.isEmpty(value)) {
                        Settings.Secure.putString(cr, "voice_interaction_service", SERVICE_COMPONENT_NAME);
                    }
                } else if (VOICE_RECOGNITION_URI.equals(uri)) {
                    String value = Settings.Secure.getString(cr, "voice_recognition_service");
                    Log.d("DesonAssist", "onChange,recognition: " + value);
                    if (TextUtils.isEmpty(value)) {
                        Settings.Secure.putString(cr, "voice_recognition_service", SERVICE_RECOGNIZER_NAME);
                    }
                }
            }
        }
    }

    public void registerUriObserver(Context context) {
        cr = context.getContentResolver();
        // notifyForDescendants is false, so only changes to these exact uris are reported.
        cr.registerContentObserver(ASSIST_URI, false, mObserver);
        cr.registerContentObserver(VOICE_INTERACTION_URI, false, mObserver);
        cr.registerContentObserver(VOICE_RECOGNITION_URI, false, mObserver);
        // Runs after registration, so its own writes also reach onChange, which finds them
        // non-empty and stops.
        maybeDefaultConfig();
    }

    /**
     * Applies the same empty-value checks as onChange to all three keys in one pass, covering keys
     * that were empty before the observer existed.
     */
    private void maybeDefaultConfig() {
        String value = Settings.Secure.getString(cr, "assistant");
        Log.d("DesonAssist", "onChange,assistant: " + value);
        if (TextUtils.isEmpty(value)) {
            Settings.Secure.putString(cr, "assistant", SERVICE_COMPONENT_NAME);
        }

        value = Settings.Secure.getString(cr, "voice_interaction_service");
        Log.d("DesonAssist", "onChange,interaction: " + value);
        if (TextUtils.isEmpty(value)) {
            Settings.Secure.putString(cr, "voice_interaction_service", SERVICE_COMPONENT_NAME);
        }

        value = Settings.Secure.getString(cr, "voice_recognition_service");
        Log.d("DesonAssist", "onChange,recognition: " + value);
        if (TextUtils.isEmpty(value)) {
            Settings.Secure.putString(cr, "voice_recognition_service", SERVICE_RECOGNIZER_NAME);
        }
    }
}
