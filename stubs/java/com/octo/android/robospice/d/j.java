/*
 * Stand-in for the obfuscated robospice request base (d.j): a request knows its result class and
 * loads its data from the network in e().
 */
package com.octo.android.robospice.d;

public abstract class j {
    private final Class resultType;

    public j(Class resultType) {
        this.resultType = resultType;
    }

    public abstract Object e() throws Exception;
}
