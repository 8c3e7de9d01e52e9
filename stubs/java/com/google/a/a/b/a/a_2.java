/*
 * Stand-in for the obfuscated google-http-client JSON factory (com.google.a.a.b.a.a_2, not served),
 * built by robospice's persistence.c.a.a_2; no member is called.
 */
package com.google.a.a.b.a;

public class a_2 extends com.google.a.a.b.a_2 {
}
