/*
 * Declares an empty package-private class with only a public no-argument constructor.
 */
package org.talvelin.table;

final class Sentinel {
    public Sentinel() {
    }
}
