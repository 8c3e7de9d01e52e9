/*
 * Declares an empty checked exception with no members of its own.
 */
package com.renletro.nfc.session;

public final class ReaderException extends Exception {

}
