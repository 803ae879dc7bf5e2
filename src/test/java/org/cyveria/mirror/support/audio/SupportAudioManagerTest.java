/*
 * Checks that SupportAudioManager passes call audio focus requests and releases on to the
 * AudioManager it is given, and that calls with a null AudioManager do not throw.
 */
package org.cyveria.mirror.support.audio;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportAudioManagerTest {

    @Test
    public void callFocusIsPassedToTheAudioManager() {
        SupportAudioManager support = SupportAudioManager.getInstance();
        support.requestAudioFocusForCall(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
        support.abandonAudioFocusForCall(null);

        AudioManager am = mock(AudioManager.class);
        // AUDIOFOCUS_GAIN_TRANSIENT differs from the gain used in the null call, so the verify
        // below shows that the arguments reach the mock as given.
        support.requestAudioFocusForCall(am, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        support.abandonAudioFocusForCall(am);

        verify(am).requestAudioFocusForCall(AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        verify(am).abandonAudioFocusForCall();
    }
}
