/*
 * Declares no members; BeepManagerImpl implements it when binding the beep service.
 */
package com.renletro.api;

public interface BeepManager {
}
