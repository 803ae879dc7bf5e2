/*
 * Passes requests and releases of call audio focus to a given AudioManager through a lazily
 * created, lock-guarded singleton, doing nothing when the manager is null.
 */
package org.cyveria.mirror.support.audio;

import android.media.AudioManager;

public class SupportAudioManager {

    private static SupportAudioManager mInstance;
    private static final Object mLock = new Object();

    private SupportAudioManager() {}

    public static SupportAudioManager getInstance() {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new SupportAudioManager();
                }
            }
        }
        return mInstance;
    }

    public void abandonAudioFocusForCall(AudioManager audioManager) {
        if (audioManager == null) return;
        audioManager.abandonAudioFocusForCall();
    }

    /**
     * streamType and durationHint pass through unchecked, so their valid values are whatever
     * AudioManager accepts for call focus.
     */
    public void requestAudioFocusForCall(AudioManager audioManager, int streamType, int durationHint) {
        if (audioManager == null) return;
        audioManager.requestAudioFocusForCall(streamType, durationHint);
    }
}
