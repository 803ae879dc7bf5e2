package org.cyveria.mirror.support.wifi;

/**
 * Receives the soft AP events; the library's caller hands one in to the wifi manager.
 */
public interface MirrorWifiTool {
    void onSoftApStateChanged(int state, int failureReason);

    void onSoftApNumClientsChanged(int numClients);

    void onStaConnected(String macAddress, int id);

    void onStaDisconnected(String macAddress, int id);
}
