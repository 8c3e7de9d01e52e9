/*
 * Declares no members, so it serves only as a type marker.
 */
package com.renletro.api;

public interface Scanner {
}
