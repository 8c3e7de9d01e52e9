/*
 * Stand-in for the Kaer SDK's read time-out (not served by any registry), written from
 * KaerReadClient.startSelect: when the reader has not answered in time the read ends with 65, the
 * code the SDK uses for a reader that gave no result.
 */
package com.cyrelio.sdk;

final class ReadTimeoutTask implements Runnable {
    private final KaerReadClient client;

    ReadTimeoutTask(KaerReadClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.readResult(65, null);
    }
}
