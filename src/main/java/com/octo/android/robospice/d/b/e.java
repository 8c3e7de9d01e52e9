/*
 * Five status values, declared in this order, so ordinals run from 0 for PENDING to 4 for
 * COMPLETE.
 */
package com.octo.android.robospice.d.b;

public enum e {
    PENDING,
    READING_FROM_CACHE,
    LOADING_FROM_NETWORK,
    WRITING_TO_CACHE,
    COMPLETE
}
