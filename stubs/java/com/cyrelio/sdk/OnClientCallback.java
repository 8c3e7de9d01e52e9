/*
 * Stand-in for the Kaer SDK's read-progress listener (not served by any registry), written from
 * KaerReadClient.
 */
package com.cyrelio.sdk;

public interface OnClientCallback {
    /** A read starts; time in milliseconds. */
    void preExcute(long time);

    /** Read progress, 1 to 100. */
    void updateProgress(int progress);
}
