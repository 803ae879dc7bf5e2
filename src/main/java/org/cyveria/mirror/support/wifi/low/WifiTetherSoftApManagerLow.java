/*
 * Passes WifiManager hotspot events on to a WifiTetherSoftApCallback supplied by the caller. The
 * constructor builds one MirrorSoftApCallback and one Handler. registerSoftApCallback hands both
 * to WifiManager, and unRegisterSoftApCallback removes that same callback instance. Each event is
 * logged and then passed on unchanged.
 */
package org.cyveria.mirror.support.wifi.low;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

public class WifiTetherSoftApManagerLow {

    private WifiManager.SoftApCallback mSoftApCallback;
    private WifiTetherSoftApCallback mWifiTetherSoftApCallback;
    private WifiManager mWifiManager;
    private Handler mHandler;

    WifiTetherSoftApManagerLow(WifiManager wifiManager, WifiTetherSoftApCallback wifiTetherSoftApCallback) {
        this.mSoftApCallback = new MirrorSoftApCallback();
        this.mWifiManager = wifiManager;
        this.mWifiTetherSoftApCallback = wifiTetherSoftApCallback;
        // A Handler built with no arguments binds to the Looper of the constructing thread, so
        // construction needs a thread with a Looper, and events are then delivered on that thread.
        this.mHandler = new Handler();
    }

    public void registerSoftApCallback() {
        mWifiManager.registerSoftApCallback(mSoftApCallback, mHandler);
    }

    public void unRegisterSoftApCallback() {
        // Removal works because mSoftApCallback is the same object that registerSoftApCallback
        // passed in; a new instance would not match the registration.
        mWifiManager.unregisterSoftApCallback(mSoftApCallback);
    }

    private class MirrorSoftApCallback implements WifiManager.SoftApCallback {

        public void onStateChanged(int state, int failureReason) {
            Log.d("wifi", "onStateChanged: " + state);
            mWifiTetherSoftApCallback.onStateChanged(state, failureReason);
        }

        public void onNumClientsChanged(int numClients) {
            Log.d("wifi", "onNumClientsChanged: " + numClients);
            mWifiTetherSoftApCallback.onNumClientsChanged(numClients);
        }

        public void onStaConnected(String macAddress, int id) {
            Log.d("wifi", "onStaConnected: " + macAddress + "  " + id);
            mWifiTetherSoftApCallback.onStaConnected(macAddress, id);
        }

        public void onStaDisconnected(String macAddress, int id) {
            Log.d("wifi", "onStaDisconnected: " + macAddress + "  " + id);
            mWifiTetherSoftApCallback.onStaDisconnected(macAddress, id);
        }
    }

    public interface WifiTetherSoftApCallback {
        void onStateChanged(int state, int failureReason);

        void onNumClientsChanged(int numClients);

        void onStaConnected(String macAddress, int id);

        void onStaDisconnected(String macAddress, int id);
    }

}
