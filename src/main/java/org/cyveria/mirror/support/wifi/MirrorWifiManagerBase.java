package org.cyveria.mirror.support.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Soft AP operations on a WifiManager; events go to the given MirrorWifiTool.
 */
public abstract class MirrorWifiManagerBase {
    protected WifiManager mWifiManager;
    protected MirrorWifiTool mMirrorWifiTool;

    public MirrorWifiManagerBase(WifiManager wifiManager, MirrorWifiTool mirrorWifiTool) {
        mWifiManager = wifiManager;
        mMirrorWifiTool = mirrorWifiTool;
    }

    public abstract boolean setWifiSoftApBand(int wifiSoftApBand);

    public abstract int getWifiApChannel();

    public abstract WifiConfiguration getWifiApConfiguration();

    public abstract void initWifiTetherSoftApManager();

    public abstract boolean is5GhzBandSupported();

    public abstract boolean switchWifiTo5GhzBand();

    /**
     * The WifiManager's own answer to whether 5 GHz is supported.
     */
    public boolean isSupport5Ghz() {
        return mWifiManager.is5GHzBandSupported();
    }
}
