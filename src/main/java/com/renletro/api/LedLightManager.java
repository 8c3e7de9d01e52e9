/*
 * Declares no members; LedLightManagerImpl implements it for the LED service.
 */
package com.renletro.api;

public interface LedLightManager {
}
