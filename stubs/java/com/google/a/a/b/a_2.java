/*
 * Stand-in for the obfuscated google-http-client JSON factory base (com.google.a.a.b.a_2, not
 * served), named by robospice's persistence.c.a.b_2, which does not keep it; no member is called.
 */
package com.google.a.a.b;

public abstract class a_2 {
}
