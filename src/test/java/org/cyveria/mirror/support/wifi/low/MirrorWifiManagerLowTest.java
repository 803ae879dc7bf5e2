/*
 * Drives MirrorWifiManagerLow at SDK level Q through either Robolectric's WifiManager or a Mockito
 * mock. The tests cover reading the AP configuration and channel and writing its band. They also
 * cover the 5 GHz support check built from dual-band support and a country code, the switch to the
 * 5 GHz band, and the forwarding of soft AP callbacks to the MirrorWifiTool mock that all tests
 * share. Callback delivery is checked by capturing the callback the manager registers in
 * initWifiTetherSoftApManager and calling its methods directly.
 */
package org.cyveria.mirror.support.wifi.low;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import org.cyveria.mirror.support.wifi.MirrorWifiTool;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = Build.VERSION_CODES.Q)
public class MirrorWifiManagerLowTest {
    private final MirrorWifiTool tool = mock(MirrorWifiTool.class);

    @Test
    public void softApConfigurationIsReadAndItsBandWritten() {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        MirrorWifiManagerLow low = new MirrorWifiManagerLow(wm, tool);

        // Before any configuration is stored, the manager reports none, a channel of 1, and
        // refuses to set the band.
        assertNull(low.getWifiApConfiguration());
        assertEquals(1, low.getWifiApChannel());
        assertFalse(low.setWifiSoftApBand(WifiConfiguration.AP_BAND_5GHZ));

        WifiConfiguration config = new WifiConfiguration();
        config.apChannel = 6;
        // Once a configuration with apChannel 6 is stored, the channel is read from it, and
        // setting the band succeeds and is written back into the stored configuration.
        wm.setWifiApConfiguration(config);

        assertEquals(6, low.getWifiApChannel());
        assertTrue(low.setWifiSoftApBand(WifiConfiguration.AP_BAND_5GHZ));
        assertEquals(WifiConfiguration.AP_BAND_5GHZ, wm.getWifiApConfiguration().apBand);
    }

    @Test
    public void is5GhzBandSupportedNeedsDualBandAndACountryCode() {
        WifiManager wm = mock(WifiManager.class);
        MirrorWifiManagerLow low = new MirrorWifiManagerLow(wm, tool);

        when(wm.isDualBandSupported()).thenReturn(true);
        // Dual-band alone is not enough: with no country code stubbed, the mock returns null and
        // support is reported false.
        assertFalse(low.is5GhzBandSupported());

        when(wm.getCountryCode()).thenReturn("DE");
        assertTrue(low.is5GhzBandSupported());

        when(wm.isDualBandSupported()).thenReturn(false);
        assertFalse(low.is5GhzBandSupported());
    }

    @Test
    public void switchWifiTo5GhzBandWritesTheBandOnlyWhenSupportedAndChanged() {
        WifiManager wm = mock(WifiManager.class);
        MirrorWifiManagerLow low = new MirrorWifiManagerLow(wm, tool);
        WifiConfiguration config = new WifiConfiguration();
        config.apBand = WifiConfiguration.AP_BAND_2GHZ;
        when(wm.getWifiApConfiguration()).thenReturn(config);

        // The mock answers false both for dual-band and for is5GHzBandSupported, so the switch
        // fails and no configuration is written.
        assertFalse(low.switchWifiTo5GhzBand());
        verify(wm, never()).setWifiApConfiguration(any());

        // The WifiManager's own answer is enough when the dual-band check fails.
        when(wm.is5GHzBandSupported()).thenReturn(true);
        assertTrue(low.switchWifiTo5GhzBand());
        assertEquals(WifiConfiguration.AP_BAND_5GHZ, config.apBand);
        verify(wm).setWifiApConfiguration(config);

        // The band is already 5 GHz after the previous switch, so a second call reports no change
        // and returns false.
        assertFalse(low.switchWifiTo5GhzBand());
    }

    @Test
    public void softApEventsReachTheTool() throws Exception {
        WifiManager wm = mock(WifiManager.class);
        new MirrorWifiManagerLow(wm, tool).initWifiTetherSoftApManager();

        ArgumentCaptor<WifiManager.SoftApCallback> captor = ArgumentCaptor.forClass(WifiManager.SoftApCallback.class);
        // registerSoftApCallback must be called once with a Handler, and the captured callback is
        // the object that receives the soft AP events.
        verify(wm).registerSoftApCallback(captor.capture(), any(Handler.class));
        WifiManager.SoftApCallback callback = captor.getValue();

        callback.onStateChanged(WifiManager.WIFI_AP_STATE_ENABLED, 0);
        callback.onNumClientsChanged(2);
        // A vendor framework's extra station events; AOSP's SoftApCallback does not declare them.
        Method connected = callback.getClass().getMethod("onStaConnected", String.class, int.class);
        Method disconnected = callback.getClass().getMethod("onStaDisconnected", String.class, int.class);
        // setAccessible lets the reflective calls go through even when the callback's class is not
        // public.
        connected.setAccessible(true);
        disconnected.setAccessible(true);
        connected.invoke(callback, "02:00:00:00:00:01", 7);
        disconnected.invoke(callback, "02:00:00:00:00:01", 7);

        verify(tool).onSoftApStateChanged(WifiManager.WIFI_AP_STATE_ENABLED, 0);
        verify(tool).onSoftApNumClientsChanged(2);
        verify(tool).onStaConnected("02:00:00:00:00:01", 7);
        verify(tool).onStaDisconnected("02:00:00:00:00:01", 7);
    }
}
