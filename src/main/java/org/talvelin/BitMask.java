/*
 * Holds an integer feature mask that starts from Feature's default mask when constructed and lets
 * callers clear individual feature bits.
 */
package org.talvelin;

import org.talvelin.table.ConfigTable;
import org.talvelin.table.SafeHolder;

public final class BitMask {
    private static int defaultMask;
    private static int seedMask;
    private int mask;

    static {
        seedMask = AuxFeature.defaultMask();
        defaultMask = Feature.defaultMask();
        new ThreadLocal<Object>();
    }

    public BitMask() {
        this((byte) 0);
    }

    private BitMask(final byte b) {
        ConfigTable.copy();
        SafeHolder.create();
        this.mask = BitMask.defaultMask;
    }

    /**
     * Clears only the bits set in the feature's mask, e.g. mask 0b1011 with feature mask 0b0010
     * gives 0b1001; returns this so calls can be chained.
     */
    public final BitMask clear(final Feature feature) {
        this.mask &= ~feature.getMask();
        return this;
    }
}
