/*
 * Stand-in for the JSON factory's auxiliary feature flags (not in the tree), written from
 * its caller BitMask. The flags themselves are not known, so the set is empty and the default mask 0.
 */
package org.talvelin;

public enum AuxFeature {
    ;

    private final boolean enabledByDefault;

    AuxFeature(boolean enabledByDefault) {
        this.enabledByDefault = enabledByDefault;
    }

    public int getMask() {
        return 1 << ordinal();
    }

    /** The mask of every flag that is on by default. */
    public static int defaultMask() {
        int mask = 0;
        for (AuxFeature f : values()) {
            if (f.enabledByDefault) {
                mask |= f.getMask();
            }
        }
        return mask;
    }
}
