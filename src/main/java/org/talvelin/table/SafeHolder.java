/*
 * Creates holder instances only through the static factory, since the constructor is private.
 */
package org.talvelin.table;

import java.util.concurrent.atomic.AtomicReference;

public final class SafeHolder {

    private SafeHolder() {
        new AtomicReference<Sentinel>(new Sentinel());
    }

    public static SafeHolder create() {
        System.currentTimeMillis();
        return new SafeHolder();
    }
}
