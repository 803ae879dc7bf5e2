/*
 * Tests that SettingsObserver, once registered, fills empty voice-related Secure settings at once
 * and fills them again after one of them is cleared and a change is notified. The voice
 * recognition value set before registering must survive unchanged. The assistant and voice
 * interaction settings must end up with the same non-empty value.
 */
package org.cyveria.mirror.support.ams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsObserverTest {

    @Test
    public void emptySettingsAreFilledAtOnceAndAgainAfterAChange() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver cr = app.getContentResolver();
        Settings.Secure.putString(cr, "voice_recognition_service", "com.example/.Recognizer");

        SettingsObserver.getInstance().registerUriObserver(app);

        String assistant = Settings.Secure.getString(cr, "assistant");
        assertFalse(TextUtils.isEmpty(assistant));
        assertEquals(assistant, Settings.Secure.getString(cr, "voice_interaction_service"));
        assertEquals("com.example/.Recognizer", Settings.Secure.getString(cr, "voice_recognition_service"));

        Settings.Secure.putString(cr, "voice_interaction_service", "");
        // The change is delivered through the main looper here, so idling it lets the observer run
        // before the final check; without the idle the cleared value would still be read.
        cr.notifyChange(Settings.Secure.getUriFor("voice_interaction_service"), null);
        ((ShadowLooper) Shadow.extract(Looper.getMainLooper())).idle();

        assertEquals(assistant, Settings.Secure.getString(cr, "voice_interaction_service"));
    }
}
