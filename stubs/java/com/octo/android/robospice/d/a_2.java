/*
 * Stand-in for the obfuscated robospice request type d.a_2 (not served), named by the status
 * listener d.b.f; no member of it is called.
 */
package com.octo.android.robospice.d;

public class a_2 {
}
