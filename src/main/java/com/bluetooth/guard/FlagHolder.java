package com.bluetooth.guard;

/**
 * Flag check; always reports the flag as unset.
 */
public final class FlagHolder {
    private static Sentinel sentinel = new Sentinel();

    /**
     * Always returns false; nothing here reads or changes the sentinel.
     */
    public static boolean isFlagSet() {
        return false;
    }
}
