/*
 * Keeps one static template table, built at class load with a 64-slot name array and a 32-slot
 * entry array, and hands out copies of it. A copy receives the template's array references rather
 * than new arrays, so every copy shares storage with the template.
 */
package org.talvelin.table;

public final class ConfigTable {
    private static ConfigTable template;
    private int count;
    private SafeHolder[] entries;
    private int limit;
    private String[] names;

    static {
        ConfigTable.template = new ConfigTable();
    }

    private ConfigTable() {
        this.limit = 0;
        this.names = new String[64];
        this.entries = new SafeHolder[32];
        this.count = 0;
        this.limit = 0;
    }

    private ConfigTable(final String[] names, final SafeHolder[] entries, final int count, final int limit) {
        this.names = names;
        this.entries = entries;
        this.count = count;
        this.limit = limit;
    }

    /**
     * The returned table points at the same names and entries arrays as the template, so a change
     * made through either is visible in both.
     */
    public static ConfigTable copy() {
        System.currentTimeMillis();
        final ConfigTable template = ConfigTable.template;
        return new ConfigTable(template.names, template.entries, template.count, template.limit);
    }
}
