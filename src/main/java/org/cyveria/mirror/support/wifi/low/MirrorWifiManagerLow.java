/*
 * Manages the device's Wi-Fi hotspot settings and events by reading and writing its
 * WifiConfiguration through WifiManager. getWifiApConfiguration is the shared entry point: it
 * calls WifiManager directly and, if that yields null, retries by reflection. setWifiSoftApBand,
 * getWifiApChannel and switchWifiTo5GhzBand all read the configuration through it and write
 * changes back with setWifiApConfiguration. initWifiTetherSoftApManager wires hotspot events from
 * WifiTetherSoftApManagerLow into mMirrorWifiTool. Failures are logged and reported as false, null
 * or a default value rather than thrown.
 */
package org.cyveria.mirror.support.wifi.low;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

import org.cyveria.mirror.support.wifi.MirrorWifiManagerBase;
import org.cyveria.mirror.support.wifi.MirrorWifiTool;

public class MirrorWifiManagerLow extends MirrorWifiManagerBase {

    public MirrorWifiManagerLow(WifiManager wifiManager, MirrorWifiTool mirrorWifiTool) {
        super(wifiManager, mirrorWifiTool);
    }

    @Override
    public boolean setWifiSoftApBand(int wifiSoftApBand) {
        // The whole configuration is written back with only apBand changed. True means the write
        // was issued, since the result of setWifiApConfiguration is not checked; false means no
        // configuration could be read.
        WifiConfiguration wifiConfiguration = getWifiApConfiguration();
        if (wifiConfiguration != null) {
            wifiConfiguration.apBand = wifiSoftApBand;
            mWifiManager.setWifiApConfiguration(wifiConfiguration);
            return true;
        }
        return false;
    }

    @Override
    public int getWifiApChannel() {
        WifiConfiguration config = getWifiApConfiguration();
        if (config != null) {
            return config.apChannel;
        }
        // With no readable configuration the channel falls back to 1, so a caller cannot tell a
        // real channel 1 from a failed read.
        return 1;
    }

    @Override
    public WifiConfiguration getWifiApConfiguration() {
        WifiConfiguration wifiConfiguration = null;
        // The two branches make the same call and differ only in their log text; any exception
        // leaves wifiConfiguration null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                //<7.0 版本
                wifiConfiguration = mWifiManager.getWifiApConfiguration();
                Log.d("wifi", "ap channel: " + wifiConfiguration.apChannel);
            } catch (Exception e) {
                Log.e("wifi", "getWifiApConfiguration before 7.0 exception: " + e.getMessage());
            }
        } else {
            try {
                //>=7.0 版本
                wifiConfiguration = mWifiManager.getWifiApConfiguration();
            } catch (Exception e) {
                Log.e("wifi", "getWifiApConfiguration after 7.0 exception: " + e.getMessage());
            }
        }
        // A null from either branch, whether returned or left by an exception, triggers the
        // reflective lookup, which can itself return null.
        if (wifiConfiguration == null) {
            return getWifiApConfigurationByReflect();
        } else {
            return wifiConfiguration;
        }
    }

    private WifiConfiguration getWifiApConfigurationByReflect() {
        WifiConfiguration wifiConfiguration;
        try {
            // getDeclaredMethod searches only the methods declared on mWifiManager's runtime
            // class, not inherited ones; a failed lookup or invoke is caught and yields null.
            Method method = mWifiManager.getClass().getDeclaredMethod("getWifiApConfiguration");
            if (method != null) {
                wifiConfiguration = (WifiConfiguration) method.invoke(mWifiManager);
                Log.d("wifi", "reflect wifi SSID: " + wifiConfiguration.SSID);
                return wifiConfiguration;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("wifi", "reflect wifi config exception: " + e.getMessage());
        }
        return null;
    }

    @Override
    public void initWifiTetherSoftApManager() {
        // Each event is logged and then forwarded to mMirrorWifiTool only when it is set. If it
        // is null, events are just logged. The manager is not kept after registration.
        WifiTetherSoftApManagerLow wifiTetherSoftApManagerLow = new WifiTetherSoftApManagerLow(mWifiManager, new WifiTetherSoftApManagerLow.WifiTetherSoftApCallback() {
            @Override
            public void onStateChanged(int state, int failureReason) {
                Log.d("wifi", "WifiTetherSoftApCallback,onStateChanged,state: " + state + "  failureReason: " + failureReason);
                if (mMirrorWifiTool != null) {
                    mMirrorWifiTool.onSoftApStateChanged(state, failureReason);
                }
            }

            @Override
            public void onNumClientsChanged(int numClients) {
                Log.d("wifi", "WifiTetherSoftApCallback,onNumClientsChanged,numClients: " + numClients);
                if (mMirrorWifiTool != null) {
                    mMirrorWifiTool.onSoftApNumClientsChanged(numClients);
                }
            }

            @Override
            public void onStaConnected(String macAddress, int id) {
                Log.d("wifi", "WifiTetherSoftApCallback,onStaConnected: " + macAddress + "  " + id);
                if (mMirrorWifiTool != null) {
                    mMirrorWifiTool.onStaConnected(macAddress, id);
                }
            }

            @Override
            public void onStaDisconnected(String macAddress, int id) {
                Log.d("wifi", "WifiTetherSoftApCallback,onStaDisconnected: " + macAddress + "  " + id);
                if (mMirrorWifiTool != null) {
                    mMirrorWifiTool.onStaDisconnected(macAddress, id);
                }
            }
        });
        // The Handler is created in the constructor called just above, so this method must run on
        // a thread with a Looper.
        wifiTetherSoftApManagerLow.registerSoftApCallback();

    }

    @Override
    public boolean is5GhzBandSupported() {
        try {
            String countryCode = mWifiManager.getCountryCode();
            // Both conditions are required: dual-band support and a non-null country code. An
            // exception from either call is logged and treated as unsupported.
            if (mWifiManager.isDualBandSupported() && countryCode != null) {
                Log.d("wifi", "is5GhzBandSupported true");
                return true;
            }
        } catch (Exception e) {
            Log.d("wifi", "is5GhzBandSupported false: " + e.getMessage());
        }
        Log.d("wifi", "is5GhzBandSupported false");
        return false;
    }

    @Override
    public boolean switchWifiTo5GhzBand() {
        try {
            // Either this class's check or the inherited isSupport5Ghz can allow the switch. If
            // apBand is already AP_BAND_5GHZ, nothing is written and the method returns false; any
            // other band gets OPEN auth added, is set to 5 GHz, is written back and returns true.
            if (is5GhzBandSupported() || isSupport5Ghz()) {
                WifiConfiguration wifiConfiguration = getWifiApConfiguration();
                if (wifiConfiguration.apBand != WifiConfiguration.AP_BAND_5GHZ) {
                    wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                    wifiConfiguration.apBand = WifiConfiguration.AP_BAND_5GHZ;
                    mWifiManager.setWifiApConfiguration(wifiConfiguration);
                    Log.d("wifi", "switchWifiTo5GhzBand");
                    return true;
                }
            }
        } catch (Exception e) {

        }
        // Any exception above is swallowed and ends here as false, the same result as unsupported
        // or already on 5 GHz.
        return false;
    }

}
