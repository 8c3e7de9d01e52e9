package com.renletro.reader;

import com.renletro.icardreader.model.IdentityCardZ;

/**
 * Receives results and raw traffic from a card read.
 */
public interface CardCallback {
    /**
     * Notifies that an identity card was detected and read.
     *
     * @param card The card detail.
     */
    void onCardRead(final IdentityCardZ card);

    void onDataSent(final byte[] data);

    void onDataReceived(final byte[] data);
}
