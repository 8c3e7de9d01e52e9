/*
 * Stand-in for the Kaer SDK's server-connect job (not served by any registry), written from
 * KaerReadClient.init, which runs it on a new thread.
 */
package com.cyrelio.sdk;

final class ConnectTask implements Runnable {
    private final KaerReadClient client;
    private final String host;
    private final int port;
    private final boolean enableSSL;

    ConnectTask(KaerReadClient client, String host, int port, boolean enableSSL) {
        this.client = client;
        this.host = host;
        this.port = port;
        this.enableSSL = enableSSL;
    }

    @Override
    public void run() {
        client.STATE = client.Connecting;
        try {
            client.connectSocket(host, port, enableSSL);
        } catch (RuntimeException e) {
            com.cyrelio.sdk.utils.LogUtils.e("connect " + host + ":" + port + " failed: " + e);
            client.STATE = client.Disconnect;
            client.cancelLatch();
        }
    }
}
